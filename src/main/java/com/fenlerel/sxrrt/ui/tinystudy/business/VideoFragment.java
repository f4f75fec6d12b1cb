/*
 * Shows a pull-to-refresh list of collection videos. onCreateView inflates the layout and calls
 * init: initModule finds the views and creates the adapter, initData asks VideoManager to load the
 * list with handler as the callback, and addListener wires the refresh, item-click and scroll
 * callbacks. initData and addListener rely on the views that initModule found, so that order
 * matters. Results arrive as messages to handler, which refreshes the adapter, switches between
 * the list and the empty view, and updates the list's loading footer.
 */
package com.fenlerel.sxrrt.ui.tinystudy.business;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.VideoInfo;
import com.fenlerel.sxrrt.ui.video.VideoDetailsTabActivity;
import com.fenlerel.sxrrt.ui.video.business.VideoManager;
import com.fenlerel.sxrrt.ui.view.SuperListView;
import com.fenlerel.sxrrt.ui.view.SuperListView.OnRefreshListener;
import com.fenlerel.sxrrt.ui.view.SuperListView.OnScrollPositionListener;

import roboguice.fragment.RoboFragment;

public class VideoFragment extends RoboFragment implements
		OnItemClickListener, OnRefreshListener {

	/**
	 * 实例化对象
	 */
	private static VideoFragment instance;

	/**
	 * Lazily creates one shared fragment under the class lock, so every caller gets the same
	 * object. Its view fields are refilled each time onCreateView runs.
	 */
	public static synchronized VideoFragment instance() {
		if (instance == null) {
			instance = new VideoFragment();
		}

		return instance;
	}

	/**
	 * 下拉控件
	 */
	public SuperListView superListView;

	/**
	 * 列表适配器
	 */
	private CollectVideoAdapter adapter;

	/**
	 * 暂时还没添加内容
	 */
	private LinearLayout noData;

	// 初始化一些View 加载布局文件

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.collect_video_listview_layout,
				container, false);
		init(view);
		return view;
	}

	/**
	 * 初始化
	 */
	private void init(View view) {
		initModule(view);
		initData();
		addListener();

	}

	/**
	 * 初始化组件
	 */
	private void initModule(View view) {
		superListView = (SuperListView) view
				.findViewById(R.id.pulldown_refreshview);
		
		noData = (LinearLayout) view.findViewById(R.id.no_data);
		
		adapter = new CollectVideoAdapter();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Passes false here, as onRefresh does; onShowNextPage passes true. The reply arrives
		// later through handler.
		VideoManager.instance().loadCollectionVideoList(handler, false);
		superListView.setAdapter(adapter);
	}

	/**
	 * 添加事件到视图模型
	 */
	private void addListener() {
		superListView.setOnRefreshListener(this);
		superListView.setOnItemClickListener(this);
		superListView.setOnScrollPositionListener(new OnScrollPositionListener() {
			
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
	 * 下拉控件刷新
	 */
	@Override
	public void onRefresh() {
		// The adapter is emptied before the reload, so the list stays blank until handler receives
		// a reply and calls adapter.update.
		adapter.clearData();
		superListView.showMoreComplete(true);
		VideoManager.instance().loadCollectionVideoList(handler, false);
	}

	/**
	 * 列表条目点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item is cast to VideoInfo and sent whole as an extra, which compiles only because
		// VideoInfo is Serializable or Parcelable.
		VideoInfo videoInfo = (VideoInfo) adapter.getItem(position);
		Intent intent = new Intent(getActivity(), VideoDetailsTabActivity.class);
		intent.putExtra("videoInfo", videoInfo);
		startActivity(intent);
	}

	/**
	 * 滑动到底部时加载更多数据
	 */
	@Override
	public void onShowNextPage() {
		superListView.showMoreComplete(false);
		VideoManager.instance().loadCollectionVideoList(handler, true);
	}

	/**
	 * 接收通知 更新视图
	 */
	private Handler handler = new Handler() {

		// Every case touches views set up in initModule, so messages must arrive after
		// onCreateView. Codes not listed only reach the default Handler behaviour.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 加载更多
			case 65:
				adapter.update();
				superListView.showMoreComplete(false);
				break;
			// 下拉刷新成功
			case 63:
				// Restores the list and hides the empty view, undoing case 59, before reloading
				// the adapter data and ending the pull animation.
				superListView.setVisibility(View.VISIBLE);
				noData.setVisibility(View.GONE);
				superListView.showMoreComplete(false);
				adapter.update();
				superListView.refreshComplete();
				break;
			case 151:
				Toast.makeText(getActivity(), "已经没有更多数据了...",
						Toast.LENGTH_SHORT).show();
				superListView.showMoreComplete(true);
				break;
			case 59:
				// Swaps the list for the empty-data view; only case 63 switches back.
				superListView.setVisibility(View.GONE);
				noData.setVisibility(View.VISIBLE);
				break;
			case 7:
				superListView.showMoreComplete(true);
				break;
			}
			super.handleMessage(msg);
		}
	};

}
