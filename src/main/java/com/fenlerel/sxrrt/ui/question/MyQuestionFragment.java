/*
 * Shows the current user's own questions as a pull-to-refresh list, with retry, paging, opening a
 * question, and long-press delete. The first page, the next page and deletes are all requested
 * through QuestionAnswerManager, whose results come back as messages on the handler; it picks a
 * finish method by msg.what, and each method then sets the loading, empty, error and list views.
 * The rows live in the manager's question list, which the long-press and delete steps index
 * directly. The views are looked up in init before any load, since loadInitData and the finish
 * methods use those fields.
 */
package com.fenlerel.sxrrt.ui.question;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.BasicQuestionBean;
import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.ui.business.AppUserInfo;
import com.fenlerel.sxrrt.ui.myspace.business.DeletePopupWindow;
import com.fenlerel.sxrrt.ui.question.business.MyQuestionAdapter;
import com.fenlerel.sxrrt.ui.question.business.QuestionAnswerManager;
import com.fenlerel.sxrrt.ui.view.SuperListView;

import java.util.List;

import roboguice.fragment.RoboFragment;

public class MyQuestionFragment extends RoboFragment implements
		SuperListView.OnRefreshListener, AdapterView.OnItemClickListener, View.OnClickListener, AdapterView.OnItemLongClickListener {
	/**
	 * One shared fragment object, so its fields live across uses.
	 */
	private static MyQuestionFragment instance;

	private View view = null;

	/** 没有数据 */
	private TextView noData;
	/** 正在加载 */
	private RelativeLayout loading;
	/** 网络错误 */
	private LinearLayout networkError;
	/** 列表 */
	private SuperListView superListView;

	/** 我的问答问题列表适配器 **/
	private MyQuestionAdapter adapter;
	/** 长按删除的题目的ID */
	private String deleteItemID;
	/** 长按删除的题目的位置 */
	private int deleteItemLocation;

	/** 长按删除的----弹出 */
	private DeletePopupWindow menuWindow;

	/**
	 * 得到实例化的一个对象
	 */
	public synchronized static MyQuestionFragment instance() {
		// Created lazily on first call; the synchronized method keeps two threads from each making
		// one.
		if (instance == null) {
			instance = new MyQuestionFragment();
		}
		return instance;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated and wired once per view lifetime, so init runs only when there is
		// no view.
		if (view == null) {
			view = inflater.inflate(R.layout.hl_myquestion_listview, container,
					false);
			init();
		}
		loadInitData();
		// A view can have only one parent, so if the kept view is still attached to an old
		// container it is detached before being returned again.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null)
			parent.removeAllViewsInLayout();
		return view;
	}

	@Override
	public void onResume() {
		loadInitData();
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing the view makes the next onCreateView inflate a new layout and run init again,
		// so the view fields point at the new widgets.
		view = null;
	}

	private void init() {
		// The views must be found before addListener sets listeners on them.
		initData();
		addListener();
	}

	/** 初始化数据 **/
	private void initData() {
		superListView = (SuperListView) view
				.findViewById(R.id.pulldown_refreshview);
		noData = (TextView) view.findViewById(R.id.no_data_message);
		loading = (RelativeLayout) view.findViewById(R.id.loading);
		networkError = (LinearLayout) view.findViewById(R.id.network_error);

		adapter = new MyQuestionAdapter(this.getActivity());
		superListView.setAdapter(adapter);
	}

	/** 获取初始化数据 **/
	private void loadInitData() {
		// Shows only the loading view until the handler gets a reply and hides it again.
		loading.setVisibility(View.VISIBLE);
		networkError.setVisibility(View.GONE);
		superListView.setVisibility(View.GONE);
		noData.setVisibility(View.GONE);

		// The false flag asks for the first page; onShowNextPage passes true for the next one.
		QuestionAnswerManager.instance().loadMyQuestionList(handler,
				AppUserInfo.instance().getUserData().getId(), false);
	}

	/** 添加监听 **/
	private void addListener() {
		networkError.setOnClickListener(this);
		noData.setOnClickListener(this);
		superListView.setOnItemClickListener(this);
		superListView.setOnRefreshListener(this);
		//添加长按监听
		superListView.setOnItemLongClickListener(this);
		
		
		superListView
				.setOnScrollPositionListener(new SuperListView.OnScrollPositionListener() {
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

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// A refresh starts over from the first page, so load-more is turned off until the reply
		// shows a full page.
		superListView.showMoreComplete(false);
		QuestionAnswerManager.instance().loadMyQuestionList(handler,
				AppUserInfo.instance().getUserData().getId(), false);
	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onShowNextPage() {
		superListView.showMoreComplete(true);
		QuestionAnswerManager.instance().loadMyQuestionList(handler,
				AppUserInfo.instance().getUserData().getId(), true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The raw position goes straight to the adapter here, while the long-press indexes the
		// manager's list with position minus one.
		BasicQuestionBean questionBean = (BasicQuestionBean) adapter
				.getItem(position);
		Intent intent = new Intent(getActivity(), MyQuestionDetailsActivity.class);
		intent.putExtra("questionBean", questionBean);
		
		// Opening a question with a nonzero count takes that count off the user's total. For
		// example, a total of 5 and a question count of 2 leaves 3; a total of 2 and a count of 3,
		// or 2 and 2, sets it to 0, so it never goes below zero.
		if(questionBean.getQa_size()!=0){
			int qa_size = AppUserInfo.instance().getUserData().getQa_size();
			if(qa_size > questionBean.getQa_size()){
				AppUserInfo.instance().getUserData().setQa_size(qa_size-questionBean.getQa_size());
			}else{
				AppUserInfo.instance().getUserData().setQa_size(0);
			}
			
			// The question's own count is then zeroed and the list redrawn before the detail
			// screen opens.
			questionBean.setQa_size(0);
			adapter.upData();
			superListView.invalidate();
		}
		
		startActivity(intent);
	}

	/** 处理加载数据后的结果信息 */
	@SuppressWarnings("unchecked")
	protected void finishLoadData(Message msg) {
		ResponseModel<List<BasicQuestionBean>> model = (ResponseModel<List<BasicQuestionBean>>) msg.obj;
		// Code 0 means success, code 1 is shown like an empty list, and any other code shows the
		// network error view.
		if (model.getCode() == 0) {
			if (model.getData() == null || model.getData().size() == 0) {
				noData.setVisibility(View.VISIBLE);
			} else {
				// A page of 10 or more passes true to showMoreComplete; a shorter page, say 7
				// rows, passes false, as no further page is expected.
				if (model.getData().size() >= 10) {
					superListView.setVisibility(View.VISIBLE);
					superListView.showMoreComplete(true);
					adapter.upData();
				} else {
					superListView.setVisibility(View.VISIBLE);
					superListView.showMoreComplete(false);
					adapter.upData();
				}
			}
		} else {// 错误
			if(model.getCode() == 1){
				noData.setVisibility(View.VISIBLE);
				superListView.setVisibility(View.GONE);
			}else{
				networkError.setVisibility(View.VISIBLE);
			superListView.showMoreComplete(false);
			}
		}
		// Runs on every result so the pull-down header always stops, even after an error.
		superListView.refreshComplete();
	}
	
	/** 处理刪除	后的结果信息 */
	@SuppressWarnings("unchecked")
	protected void finishDeleteItem(Message msg) {
		ResponseModel<String> baseModel = (ResponseModel<String>) msg.obj;
		
		if (baseModel.getCode() == 0) {
			Toast.makeText(getActivity(), "删除成功！", Toast.LENGTH_SHORT).show();
			
			// Removes by the index saved at long-press time, so the manager's list must not have
			// changed between the long-press and this reply.
			QuestionAnswerManager.instance().getQuestionBeans()	.remove(deleteItemLocation);
			adapter.upData();
			superListView.invalidate();
			// If that was the last row the list is hidden and the empty message shown.
			if(QuestionAnswerManager.instance().getQuestionBeans().size()>0){
				superListView.setVisibility(View.VISIBLE);
			}else{
				superListView.setVisibility(View.GONE);
				noData.setVisibility(View.VISIBLE);
			}
		} else {
			Toast.makeText(getActivity(), "删除失败！", Toast.LENGTH_SHORT).show();
		}
	}

	/** 异常----加载更多 */
	protected void handleException(Message msg) {
		superListView.showMoreComplete(false);
		// The error view appears only when no list is on screen, so rows already shown stay in
		// place after a failed refresh or page.
		if (superListView.getVisibility() != View.VISIBLE) {
			networkError.setVisibility(View.VISIBLE);
		}
		superListView.refreshComplete();
	}

	/** 处理加载更多数据后的结果信息 */
	@SuppressWarnings("unchecked")
	protected void finishLoadMoreData(Message msg) {

		ResponseModel<List<BasicQuestionBean>> model = (ResponseModel<List<BasicQuestionBean>>) msg.obj;
		// The list stays visible whatever the reply, since rows from earlier pages are still
		// there.
		superListView.setVisibility(View.VISIBLE);
		if (model.getCode() == 0) {
			if (model.getData() == null || model.getData().size() == 0) {
				Toast.makeText(getActivity(), "已经没有更多数据了...",
						Toast.LENGTH_SHORT).show();
				superListView.showMoreComplete(false);
			} else {
				// Same 10-row rule as the first page: a full page keeps load-more on.
				if (model.getData().size() >= 10) {
					superListView.showMoreComplete(true);
					adapter.upData();
				} else {
					superListView.showMoreComplete(false);
					adapter.upData();
				}
			}
		} else {
			if(model.getCode() == 1){
				Toast.makeText(getActivity(), "已经没有更多数据了...",
						Toast.LENGTH_SHORT).show();
				superListView.showMoreComplete(false);
			}else{
				// Any other error code shows the server's message as a toast.
				Toast.makeText(getActivity(), model.getMessage(), Toast.LENGTH_SHORT).show();
				superListView.showMoreComplete(false);
			}
			
		}
	}

	@Override
	public void onClick(View v) {
		// Both the error view and the empty message retry the first-page load.
		switch (v.getId()) {
		case R.id.network_error:
			loadInitData();
			break;

		case R.id.no_data_message:
			loadInitData();
			break;
		default:
			break;
		}
	}

	/** 长按删除 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v, int position,
			long id) {
		// The pull header is list position 0, so the row's index is position - 1.
		deleteItemLocation = position - 1;
		// The saved index and question ID are what the delete button and finishDeleteItem use
		// later.
		deleteItemID = ((BasicQuestionBean) QuestionAnswerManager.instance().getQuestionBeans().get(deleteItemLocation)).getQuestion_id();
		// 实例化删除弹出窗口
		menuWindow = new DeletePopupWindow(getActivity(), itemsOnClick);
		// 显示窗口
		menuWindow.showAtLocation(
				(View) MyQuestionFragment.this.view.findViewById(R.id.main),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		
		// Returning true consumes the long-press so no item click fires as well.
		return true;
	}
	
	// 为弹出窗口实现监听类
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			// The popup closes on any button; only the delete button sends a request.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_delete:// 删除
				QuestionAnswerManager.instance().deleteMyQuestionItem(handler,
						deleteItemID);
				break;
			default:
				break;
			}

		}

	};

	/** 处理加载与删除的结果消息 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// All three status views are hidden before each dispatch, so each finish method only
			// turns on the one it needs.
			loading.setVisibility(View.GONE);
			noData.setVisibility(View.GONE);
			networkError.setVisibility(View.GONE);
			switch (msg.what) {
			case 1002:
				finishLoadMoreData(msg);
				break;
			case 1001:
				finishLoadData(msg);
				break;
			case 505:
				handleException(msg);
				break;
			case 1005:
				finishDeleteItem(msg);
				break;	
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
}
