/*
 * Shows the current user's comment list in a pull-to-refresh list and reuses one fragment and one
 * inflated view each time it is displayed. Loads go through MyCommentManager, which reports back
 * to the fragment's handler. The handler first hides the loading, list, empty and error views,
 * then the branch for the message code shows one of them and decides whether the list offers a
 * next page. Tapping an item opens its video or essay. A long press opens a delete popup, and its
 * delete button asks the manager to remove that comment; deleteItemID and deleteItemLocation carry
 * the chosen item from the press to the button.
 */
package com.fenlerel.sxrrt.ui.myspace;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlerel.sxrrt.EducationApplication;
import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.CountModel;
import com.fenlerel.sxrrt.domain.RecoveryCommentBean;
import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.ui.business.AppUserInfo;
import com.fenlerel.sxrrt.ui.myspace.business.DeletePopupWindow;
import com.fenlerel.sxrrt.ui.myspace.business.MyCommentManager;
import com.fenlerel.sxrrt.ui.myspace.business.RecoveryCommentAdapter;
import com.fenlerel.sxrrt.ui.video.VideoDetailsTabActivity;
import com.fenlerel.sxrrt.ui.view.SuperListView;
import com.fenlerel.sxrrt.ui.view.SuperListView.OnRefreshListener;
import com.fenlerel.sxrrt.ui.view.SuperListView.OnScrollPositionListener;

import java.util.List;

/**
 * 回复评论
 */
public class RecoveryCommentFragment extends Fragment implements
		OnClickListener, OnItemClickListener, OnRefreshListener,
		OnItemLongClickListener {

	private View view;
	private RecoveryCommentAdapter adapter;
	public SuperListView superListView;
	private RelativeLayout noData;
	private TextView noDataMessage;
	private RelativeLayout loading;
	private LinearLayout networkError;
	private EducationApplication application;
	private static RecoveryCommentFragment instance = null;
	/**
	 * Set in onItemLongClick and read by itemsOnClick, so a delete always targets the item last
	 * long-pressed.
	 */
	private String deleteItemID;
	private int deleteItemLocation;
	private DeletePopupWindow menuWindow;
	private String userId;

	/**
	 * Returns one shared fragment until it is destroyed, so the cached view and list state carry
	 * over between uses.
	 */
	public synchronized static RecoveryCommentFragment instance() {
		if (instance == null) {
			instance = new RecoveryCommentFragment();
		}
		return instance;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the shared reference only when it still points at this fragment, so a newer
		// instance handed out by instance() is not dropped.
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The layout is inflated and wired only on the first call; later calls reuse the same
		// views and listeners but still reload data below.
		if (view == null) {
			view = inflater.inflate(R.layout.hl_comment_list, container, false);
			this.init();
		}
		this.loadInitData();
		// A View can have only one parent. The cached view may still be attached to the previous
		// container, so it is removed from that container before it is returned again.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	/**
	 * 初始化数据
	 */
	private void init() {
		this.initModule();
		this.addListener();
	}

	/**
	 * 初如化组件
	 */
	private void initModule() {
		this.application = (EducationApplication) getActivity()
				.getApplication();
		this.superListView = (SuperListView) view
				.findViewById(R.id.pulldown_refreshview);
		this.noData = (RelativeLayout) view.findViewById(R.id.no_data);
		this.noDataMessage = (TextView) view.findViewById(R.id.no_data_message);
		this.loading = (RelativeLayout) view.findViewById(R.id.loading);
		this.networkError = (LinearLayout) view
				.findViewById(R.id.network_error);
		this.noDataMessage.setText("当前没有任何评论信息...");
		this.adapter = new RecoveryCommentAdapter(application);
		this.superListView.setAdapter(this.adapter);
	}

	/**
	 * 添加基本事件监听
	 */
	private void addListener() {
		this.networkError.setOnClickListener(this);
		this.noData.setOnClickListener(this);
		superListView.setOnItemClickListener(this);
		superListView.setOnItemLongClickListener(this);
		this.superListView.setOnRefreshListener(this);
		// All back-to-top callbacks are left empty, so scroll position changes have no visible
		// effect here.
		this.superListView
				.setOnScrollPositionListener(new OnScrollPositionListener() {

					@Override
					public void showBackTopButton() {
					}

					@Override
					public void hideBackTopButton() {
					}

					@Override
					public void backTopButtonFocuse() {
					}

					@Override
					public void backTopButtonBlur() {
					}
				});
	}

	private void loadInitData() {
		this.loading.setVisibility(View.VISIBLE);
		this.networkError.setVisibility(View.GONE);
		this.superListView.setVisibility(View.GONE);
		this.noData.setVisibility(View.GONE);
		// Without user data, userId keeps its earlier value, which is null if no user was ever
		// found; onRefresh and onShowNextPage reuse whatever is stored here.
		if(AppUserInfo.instance().getUserData() != null){
			userId = AppUserInfo.instance().getUserData().getId();
		}
		// The last argument is false for a first-page load and true only in onShowNextPage.
		MyCommentManager.instance().loadInitCommentList(handler,userId,false);
		//刷新各部分快捷显示数据
		CountModel.not_read_comment_number = 0;
		
		// Sets the show-more footer from the rows already in the list before the new result
		// arrives. The handler's load branches then set it again.
		this.superListView.showMoreComplete(setShowMoreVisibility());
	}

	@Override
	public void onRefresh() {
		MyCommentManager.instance().loadInitCommentList(handler,userId,false);
	}

	@Override
	public void onShowNextPage() {
		// Show-more is turned off while the next page is requested. finishLoadMoreData turns it
		// back on only if that page has at least 10 rows.
		this.superListView.showMoreComplete(false);
		MyCommentManager.instance().loadInitCommentList(handler,userId,true);
	}

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Every message starts from all four views hidden. A what value matching no case
			// leaves them all hidden.
			loading.setVisibility(View.GONE);
			superListView.setVisibility(View.GONE);
			noData.setVisibility(View.GONE);
			networkError.setVisibility(View.GONE);
			super.handleMessage(msg);
			switch (msg.what) {
			case 1001:
				finishLoadData(msg);
				break;
			case 1002:
				finishLoadMoreData(msg);
				break;
			case 3:
				handleException(msg);
				break;
			// 执行删除操作
			case 1005:
				finishDeleteItem(msg);
				break;
			}
		}
	};

	/**
	 * 显示初始页数据
	 * 
	 * @param msg
	 */
	@SuppressWarnings("unchecked")
	private void finishLoadData(Message msg) {
		ResponseModel<List<RecoveryCommentBean>> model = (ResponseModel<List<RecoveryCommentBean>>) msg.obj;
		// Code 0 with rows shows the list, code 0 with no rows or code 1 shows the empty view, and
		// any other code shows the network error view.
		if (model.getCode() == 0) {
			if (model.getData() == null || model.getData().size() == 0) {
				this.noData.setVisibility(View.VISIBLE);
			} else {
				// 如果达到10条，假设还有下一页
				if (model.getData().size() >= 10) {
					// A page of 10 rows turns show-more on, while 9 rows turns it off, because a
					// short page is taken as the last one.
					this.superListView.setVisibility(View.VISIBLE);
					this.superListView.showMoreComplete(true);
					
					this.adapter.update();
				} else {
					this.superListView.setVisibility(View.VISIBLE);
					this.superListView.showMoreComplete(false);
					
					this.adapter.update();
				}
			}
		} else if (model.getCode() == 1) {
			this.noData.setVisibility(View.VISIBLE);
			this.superListView.showMoreComplete(false);
		} else {
			this.networkError.setVisibility(View.VISIBLE);
			this.superListView.showMoreComplete(false);
		}
		// Runs in every branch to end the pull-down refresh indicator. The next-page path does not
		// call it.
		this.superListView.refreshComplete();
	}

	/**
	 * 显示加载下页数据
	 * 
	 * @param msg
	 */
	@SuppressWarnings("unchecked")
	private void finishLoadMoreData(Message msg) {
		ResponseModel<List<RecoveryCommentBean>> model = (ResponseModel<List<RecoveryCommentBean>>) msg.obj;
		// Unlike the first-page path, the list stays visible whatever the result, because rows
		// already loaded are kept on screen.
		this.superListView.setVisibility(View.VISIBLE);
		if (model.getCode() == 0) {
			if (model.getData() == null || model.getData().size() == 0) {
				Toast.makeText(getActivity(), "没有评论信息...", Toast.LENGTH_SHORT)
						.show();
				this.superListView.showMoreComplete(false);
			} else {
				// 如果达到10条，假设还有下一页
				if (model.getData().size() >= 10) {
					this.superListView.showMoreComplete(true);
					this.adapter.update();
				} else {
					this.superListView.showMoreComplete(false);
					this.adapter.update();
				}
			}
		} else if (model.getCode() == 1) {
			Toast.makeText(getActivity(), "已经没有更多数据了...",
					Toast.LENGTH_SHORT).show();
			this.superListView.showMoreComplete(false);
		} else {
			// Other codes toast the response's own message and stop further paging.
			Toast.makeText(getActivity(),
					model.getMessage(), Toast.LENGTH_SHORT)
					.show();
			this.superListView.showMoreComplete(false);
		}
	}

	/**
	 * 删除评论列表
	 */
	@SuppressWarnings("unchecked")
	private void finishDeleteItem(Message msg) {
		ResponseModel<String> baseModel = (ResponseModel<String>) msg.obj;
		if (baseModel.getCode() == 0) {
			Toast.makeText(getActivity(), "删除成功！", Toast.LENGTH_SHORT)
					.show();
			// After a successful delete, the show-more state and visibility follow the manager's
			// remaining list. loadInitData then shows the loading view and requests the first page
			// again, and that result replaces this state.
			superListView.showMoreComplete(setShowMoreVisibility());
			if (MyCommentManager.instance().getRecoveryCommentList().size() > 0) {
				superListView.setVisibility(View.VISIBLE);
			} else {
				noData.setVisibility(View.VISIBLE);
			}
			loadInitData();
		} else {
			Toast.makeText(getActivity(), "删除失败！",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The message content is not read; any failure of this kind shows the network error view and
	 * stops paging.
	 */
	private void handleException(Message msg) {
		this.networkError.setVisibility(View.VISIBLE);
		this.noData.setVisibility(View.GONE);
		this.superListView.setVisibility(View.GONE);
		this.superListView.showMoreComplete(false);
	}

	@Override
	public void onClick(View v) {
		// Tapping either the empty view or the error view retries the first-page load.
		switch (v.getId()) {
		case R.id.no_data:
			this.loadInitData();
			break;
		case R.id.network_error:
			this.loadInitData();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// Only clicks from the comment list are handled; clicks from any other adapter view are
		// ignored.
		switch (adapterView.getId()) {
		case R.id.pulldown_refreshview:
			final RecoveryCommentBean recoveryCommentBean = (RecoveryCommentBean) adapter
					.getItem(position);
			// Comments without an essay id open the video details screen. Otherwise the essay
			// detail screen opens on its comments tab (fromFlag 1).
			if (TextUtils.isEmpty(recoveryCommentBean.getEssay_id())) {
				Intent intent = new Intent(getActivity(),
						VideoDetailsTabActivity.class);
				intent.putExtra("videoId", recoveryCommentBean.getVideo_id());
				startActivity(intent);
			} else {
				Intent intent = new Intent(getActivity(),
						EssayDetailActivity.class);
				intent.putExtra("essayId", recoveryCommentBean.getEssay_id());
				intent.putExtra("fromFlag", 1);
				startActivity(intent);
			}

			break;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// 删除功能
		deleteItemLocation = position - 1;
		// The click position counts the list's pull-down header, so the manager's list index is
		// one less.
		deleteItemID = MyCommentManager.instance().getRecoveryCommentList()
				.get(deleteItemLocation).getId();
		// A new popup is built on each long press and shown at the bottom of the host activity's
		// R.id.main view, so the host activity must contain a view with that id.
		menuWindow = new DeletePopupWindow(getActivity(), itemsOnClick);
		menuWindow.showAtLocation((View) getActivity().findViewById(R.id.main),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		return true;
	}

	private OnClickListener itemsOnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The popup closes before the button is examined, so any button dismisses it, but only
			// the delete button sends a request.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_delete:
				// The outcome comes back through the handler as message 1005 and is handled by
				// finishDeleteItem.
				MyCommentManager.instance().deleteoneComment(handler,
						deleteItemID);
				break;
			default:
				break;
			}
		}
	};

	// 设置显示更多按钮显示状态。
	public boolean setShowMoreVisibility() {
		// True only when the list reports more than 10 entries, for example 11 gives true and 10
		// gives false.
		return superListView.getCount() > 10;
	}
}
