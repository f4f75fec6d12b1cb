/*
 * Shows the comment list for one video and sends the user on to write a new comment or a reply.
 * One shared instance is returned by instance(), which also sets the static video that every load
 * and publish uses. A load asks CommentsManager to fetch a page on a background thread, and the
 * handler receives the reply. The handler first hides all four state views (loading, list, no
 * data, network error); finishLoadData, finishLoadMoreData or handleException then shows the right
 * one. The adapter reads the manager's shared comment list, so adapter.update() must run after
 * each reply that has data.
 */
package com.fenlerel.sxrrt.ui.video.business;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlerel.sxrrt.EducationApplication;
import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.RecoveryCommentBean;
import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.domain.VideoInfo;
import com.fenlerel.sxrrt.ui.LoginActivity;
import com.fenlerel.sxrrt.ui.business.AppUserInfo;
import com.fenlerel.sxrrt.ui.view.SuperListView;

import java.util.List;

import roboguice.fragment.RoboFragment;

/**
 * Comment list for one video, shown as one of four states: loading, list, no data or network
 * error. The instance is reused across onCreateView calls; the view is released in onDestroyView.
 */
public class CommentFragment extends RoboFragment implements
		View.OnClickListener, SuperListView.OnRefreshListener, AdapterView.OnItemClickListener {

	/**
	 * The single shared fragment. instance() creates it once, and every later call returns the
	 * same object.
	 */
	private static CommentFragment instance;
	/** 当前的fragment的视图 */
	private View view;

	/** 数据的适配器 **/
	private CommentsAdapter adapter;

	/** 当前视频 */
	private static VideoInfo videoInfo;

	/** 评论列表 */
	public SuperListView superListView;
	/**
	 * 正在加载数据的提示
	 */
	private RelativeLayout loading;
	/** 没有数据的提示 */
	private RelativeLayout noData;
	/** 网络异常的提示 */
	private LinearLayout networkError;
	/** 没有数据的提示信息 */
	private TextView noDataMessage;

	/** 评论框 */
	private TextView etComments;

	/** 程序的实例 */
	private EducationApplication application;

	/**
	 * Each call replaces the static videoInfo, even when the instance already exists, so the
	 * shared fragment always loads and comments on the most recently passed video.
	 */
	public static synchronized CommentFragment instance(VideoInfo vInfo) {
		if (instance == null) {
			instance = new CommentFragment();
		}
		videoInfo=vInfo;
		return instance;
	 
	}

	/**
	 * Runs loadInitData on every call, including when the view is reused, so page one is fetched
	 * again each time the fragment is shown.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	 
		// The view is inflated and wired once per view lifetime. Later calls reuse it but still
		// reload the first page below.
		if(view==null) {
			view = inflater.inflate(R.layout.comment_layout,
					container, false);
			init();
		}
		
		// 加载数据
		loadInitData();

		// The reused view may still be attached to an earlier parent. It is detached here so the
		// new container can add it without Android throwing an exception.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}

		return view;
	}

	/**
	 * Drops every view reference. A late reply from the background thread then sees view == null
	 * in the handler and is ignored. The adapter and application are kept.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		view = null;
		superListView = null;
		loading = null;
		noData = null;
		networkError = null;
		noDataMessage = null;
		etComments = null;
	}

	private void init() {
		// 初始化模块
		initModule();
		// 为模块添加监听
		addListener();
	}

	private void initModule() {
		// 初始化应用
		application = (EducationApplication) getActivity().getApplication();

		// 初始化控件
		superListView = (SuperListView) view
				.findViewById(R.id.pulldown_refreshview);

		// 初始化控件
		noData = (RelativeLayout) view.findViewById(R.id.no_data);
		noDataMessage = (TextView) view.findViewById(R.id.no_data_message);
		loading = (RelativeLayout) view.findViewById(R.id.loading);
		networkError = (LinearLayout) view.findViewById(R.id.network_error);
		noDataMessage.setText("当前没有任何评论信息...");

		// 初始化评论输入框
		etComments = (TextView) view.findViewById(R.id.et_comments);

		// 初始化评论数据
		adapter = new CommentsAdapter(application);

		superListView.setAdapter(adapter);
	}

	private void addListener() {
		networkError.setOnClickListener(this);
		etComments.setOnClickListener(this);
		superListView.setOnRefreshListener(this);
		superListView.setOnItemClickListener(this);
		// All four back-to-top callbacks are empty, so scroll-position events have no effect here.
		superListView.setOnScrollPositionListener(new SuperListView.OnScrollPositionListener() {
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
	 * Shows only the loading view. The manager replies to handler with 1001 on success or 3 on an
	 * exception.
	 */
	private void loadInitData() {
		loading.setVisibility(View.VISIBLE);
		networkError.setVisibility(View.GONE);
		superListView.setVisibility(View.GONE);
		noData.setVisibility(View.GONE);
		CommentsManager.instance().loadInitCommentList(handler, videoInfo.getId(), false);
	}

	@Override
	public void onRefresh() {
		// Pull-down refresh fetches page one again but leaves the loading view hidden, because the
		// list's own refresh indicator is showing.
		CommentsManager.instance().loadInitCommentList(handler, videoInfo.getId(), false);
	}

	@Override
	public void onShowNextPage() {
		// Turns off load-more before asking for the next page. The 1002 reply turns it back on
		// only if that page comes back full.
		superListView.showMoreComplete(false);
		CommentsManager.instance().loadInitCommentList(handler, videoInfo.getId(), true);
	}

	/**
	 * 程序在接到服务器返回结果后显示或者更新数据
	 * 
	 * @param msg
	 */
	private void finishLoadData(Message msg) {
		@SuppressWarnings("unchecked")
		ResponseModel<List<RecoveryCommentBean>> model = (ResponseModel<List<RecoveryCommentBean>>) msg.obj;
		// Code 0 means the request succeeded, code 1 means there is no data, and any other code is
		// shown as a network error.
		if (model.getCode() == 0) {
			if (model.getData() == null || model.getData().size() == 0) {
				noData.setVisibility(View.VISIBLE);
			} else {
				// The manager requests pages of 10, so a full page means more may follow. For
				// example, 10 items enable load-more, while 7 items disable it.
				if (model.getData().size() >= 10) {
					superListView.setVisibility(View.VISIBLE);
					superListView.showMoreComplete(true);
					// Re-reads the manager's list, because loading page one replaces the list
					// object rather than clearing it.
					adapter.update();
				} else {
					superListView.setVisibility(View.VISIBLE);
					superListView.showMoreComplete(false);
					adapter.update();
				}
			}
		} else if (model.getCode() == 1) {
			noData.setVisibility(View.VISIBLE);
			superListView.showMoreComplete(false);
		} else {
			networkError.setVisibility(View.VISIBLE);
			superListView.showMoreComplete(false);
		}
		// Runs on every outcome so the pull-down indicator always stops.
		superListView.refreshComplete();
	}

	private void finishLoadMoreData(Message msg) {
		@SuppressWarnings("unchecked")
		ResponseModel<List<RecoveryCommentBean>> model = (ResponseModel<List<RecoveryCommentBean>>) msg.obj;
		// Keeps the list visible whatever the outcome, because earlier pages are already shown.
		// Problems on a next page appear as toasts rather than state views.
		superListView.setVisibility(View.VISIBLE);
		if (model.getCode() == 0) {
			if (model.getData() == null || model.getData().size() == 0) {
				Toast.makeText(getActivity(), "没有评论信息", Toast.LENGTH_SHORT)
						.show();
				superListView.showMoreComplete(false);
			} else {
				if (model.getData().size() >= 10) {
					superListView.showMoreComplete(true);
					adapter.update();
				} else {
					superListView.showMoreComplete(false);
					adapter.update();
				}
			}
		} else if (model.getCode() == 1) {
			Toast.makeText(getActivity(), "已经没有更多数据了...",
					Toast.LENGTH_SHORT).show();
			superListView.showMoreComplete(false);
		} else {
			Toast.makeText(getActivity(), model.getMessage(),
					Toast.LENGTH_SHORT).show();
			superListView.showMoreComplete(false);
		}
	}

	/**
	 * Hiding all four views first lets each finish method show exactly one of them. Message codes
	 * other than 1001, 1002 and 3 leave all four hidden.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (view == null) {
				return;
			}
			loading.setVisibility(View.GONE);
			superListView.setVisibility(View.GONE);
			noData.setVisibility(View.GONE);
			networkError.setVisibility(View.GONE);
			super.handleMessage(msg);
			switch (msg.what) {
			case 1001: // 首页数据
				finishLoadData(msg);
				break;
			case 1002: // 下一页数据
				finishLoadMoreData(msg);
				break;
			case 3: // 加载异常
				handleException(msg);
				break;
			}
		}

	};

	private void handleException(Message msg) {
		networkError.setVisibility(View.VISIBLE);
		noData.setVisibility(View.GONE);
		superListView.setVisibility(View.GONE);
		// 显示更多完成
		superListView.showMoreComplete(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the network-error view retries the first page.
		case R.id.network_error:
			loadInitData();
			break;
		case R.id.et_comments:
			if (AppUserInfo.instance().getUserData() == null) {
				Toast.makeText(getActivity(), "您还没有登录，请登录...",
						Toast.LENGTH_SHORT).show();
				Intent login = new Intent(getActivity(),LoginActivity.class);
				startActivity(login);
				return;
			}
			//判断是否允许评论
			if(videoInfo.getIs_comment() != null && videoInfo.getIs_comment().trim().equals("N")){
				Toast.makeText(getActivity(), "该视频被禁止评论！", Toast.LENGTH_SHORT).show();
				return;
			}
			
			Intent intent = new Intent(getActivity(),
					PublishCommentsActivity.class);
			// A new comment sends statu 0 and no comment extra. A reply from onItemClick sends
			// statu 1 plus the tapped comment.
			intent.putExtra("id", videoInfo.getId());
			intent.putExtra("type", "1");
			intent.putExtra("statu", 0);
			startActivityForResult(intent,0);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View arg1, int position,
			long arg3) {
		// getItem subtracts one from position before indexing the list.
		final RecoveryCommentBean comment = (RecoveryCommentBean) adapter.getItem(position);
		switch (adapterView.getId()) {
		case R.id.pulldown_refreshview:// 回复评论
			if (AppUserInfo.instance().getUserData() == null) {
				Toast.makeText(getActivity(), "您还没有登录，请登录...",
						Toast.LENGTH_SHORT).show();
				Intent login = new Intent(getActivity(),LoginActivity.class);
				startActivity(login);
				return;
			}
			//判断是否允许评论
			if(videoInfo.getIs_comment() != null && videoInfo.getIs_comment().trim().equals("N")){
				Toast.makeText(getActivity(), "该视频被禁止评论！", Toast.LENGTH_SHORT).show();
				return;
			}
			
			// The logged-in user's id is compared with the comment's commenter, so a user cannot
			// reply to their own comment.
			if (AppUserInfo.instance().getUserData().getId()
					.equals(comment.getCommenter())) {
				Toast.makeText(getActivity(), "自己不能回复自己...",
						Toast.LENGTH_SHORT).show();
				return;
			}
			final Intent intent = new Intent(getActivity(),
					PublishCommentsActivity.class);
			intent.putExtra("comment", comment);
			intent.putExtra("id", videoInfo.getId());
			intent.putExtra("statu", 1);
			intent.putExtra("type", "1");
			startActivityForResult(intent,0);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode, not requestCode. Only 10010 reloads page one; any other result
		// is ignored.
		switch (resultCode) {
		case 10010: // 评论发表成功
			loadInitData();
			break;
		default:
			break;
		}
	}
}
