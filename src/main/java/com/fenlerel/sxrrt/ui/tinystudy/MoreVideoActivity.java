/*
 * Lists one user's videos, with pull-to-refresh and paging, using the nickName and userId passed
 * in the Intent. Requests go through VideoManager.getTeacherMoreVideo with the shared handler, and
 * replies return as codes 3 (error), 1001 (first page) and 1002 (next page). Each reply first
 * hides the loading, list, no-data and error views, then the matching method shows the right one.
 * initModule looks up views by id and must run before loadInitData, which uses them. Tapping a row
 * opens the video details screen.
 */
package com.fenlerel.sxrrt.ui.tinystudy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.domain.VideoInfo;
import com.fenlerel.sxrrt.ui.tinystudy.business.MoreVideoAdapter;
import com.fenlerel.sxrrt.ui.video.VideoDetailsTabActivity;
import com.fenlerel.sxrrt.ui.video.business.VideoManager;
import com.fenlerel.sxrrt.ui.view.SuperListView;

import java.util.List;

public class MoreVideoActivity extends Activity implements View.OnClickListener, SuperListView.OnRefreshListener, SuperListView.OnScrollPositionListener, AdapterView.OnItemClickListener {

	private TextView topbarTitle;
	
	private Button btnBack;
	
	private Button btnSeach;
	
	private String nickName;
	
	private String userId;
	
	public SuperListView superListView;
	
	private MoreVideoAdapter adapter;
	
	private RelativeLayout noData;
	
	private TextView noDataMessage;
	
	private LinearLayout networkError;
	
	private RelativeLayout loading;
	
	/**
	 * Created on the UI thread, so the reply methods can update views directly.
	 */
	private Handler handler = new Handler() { 
		
		@Override
		public void handleMessage(Message msg) {
			loading.setVisibility(View.GONE);
			superListView.setVisibility(View.GONE);
			noData.setVisibility(View.GONE);
			networkError.setVisibility(View.GONE);
			super.handleMessage(msg);
			switch (msg.what) {
			case 3:
				handleException(msg);
				break;
				
			case 1001:
				finishLoadData(msg);
				break;
				
			case 1002:
				finishLoadMoreData(msg);
				break;
				
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_video_layout);
		init();
	}

	private void init() {
		initModule();
		loadInitData();
		addListener();
	}

	private void initModule() {
		// These lookups need the layout set in onCreate, so they only work after setContentView.
		superListView = (SuperListView) findViewById(R.id.pulldown_refreshview);
		noData = (RelativeLayout) findViewById(R.id.no_data);
		topbarTitle = (TextView) findViewById(R.id.topbar_title);
		noDataMessage = (TextView) findViewById(R.id.no_data_message);
		loading = (RelativeLayout) findViewById(R.id.loading);
		networkError = (LinearLayout) findViewById(R.id.network_error);
		
		btnBack = (Button) findViewById(R.id.back);
		btnSeach = (Button) findViewById(R.id.search);
		// The adapter is refreshed with update after each reply rather than from the reply's list,
		// which is used only to decide paging.
		adapter = new MoreVideoAdapter();
		superListView.setAdapter(adapter);
		noDataMessage.setText("当前没有任何数据...");
		btnSeach.setVisibility(View.GONE);
	}

	private void loadInitData() {
		// Extras are re-read on every retry; a missing nickName makes the title start with "null"
		// through string concatenation.
		nickName = getIntent().getStringExtra("nickName");
		userId = getIntent().getStringExtra("userId");
		topbarTitle.setText(nickName + getResources().getString(R.string.hs_others_tiny));
		loading.setVisibility(View.VISIBLE);
		networkError.setVisibility(View.GONE);
		superListView.setVisibility(View.GONE);
		noData.setVisibility(View.GONE);
		// Passes false for the first page; onShowNextPage passes true.
		VideoManager.instance().getTeacherMoreVideo(handler, userId, false);
	}
	
	/**
	 * First-page reply: for code 0, ten or more items keep load-more enabled, so 12 enables it and
	 * 7 disables it; empty data or code 1 shows no-data, and other codes show the network error
	 * view.
	 */
	private void finishLoadData(Message msg) {
		@SuppressWarnings({ "unchecked" })
		ResponseModel<List<VideoInfo>> model = (ResponseModel<List<VideoInfo>>) msg
				.obj;
		if (model.getCode() == 0) {
			if (model.getData() != null && model.getData().size() != 0) {
				if (model.getData().size() >= 10) {
					superListView.setVisibility(View.VISIBLE);
					superListView.showMoreComplete(true);
					adapter.update();
				} else {
					superListView.setVisibility(View.VISIBLE);
					superListView.showMoreComplete(false);
					adapter.update();
				}
			} else {
				noData.setVisibility(View.VISIBLE);
			}
		} else if (model.getCode() == 1) {
			noData.setVisibility(View.VISIBLE);
			superListView.showMoreComplete(false);
			
		} else {
			networkError.setVisibility(View.VISIBLE);
			superListView.showMoreComplete(false); 
		}
		// Ends the pull-to-refresh state whatever the outcome.
		superListView.refreshComplete();
	}
	
	@SuppressWarnings("unchecked")
	private void finishLoadMoreData(Message msg) {

		ResponseModel<List<VideoInfo>> model = (ResponseModel<List<VideoInfo>>) msg
				.obj;
		superListView.setVisibility(View.VISIBLE);
		if (model.getCode() == 0) {
			if (model.getData() != null && model.getData().size() != 0) {
				if (model.getData().size() >= 10) {
					superListView.showMoreComplete(true);
					adapter.update();
				} else {
					superListView.showMoreComplete(false);
					adapter.update();
				}
			} else {
				Toast.makeText(this, "没有名师信息了", Toast.LENGTH_SHORT).show();
				superListView.showMoreComplete(false);
			}
		} else if (model.getCode() == 1) {
			Toast.makeText(this, "已经没有更多数据了...", Toast.LENGTH_SHORT).show();
			superListView.showMoreComplete(false);

		} else {
			Toast.makeText(this, model.getMessage(), Toast.LENGTH_SHORT).show();
			superListView.showMoreComplete(false);
		}
	}
	
	private void handleException(Message msg) {
		networkError.setVisibility(View.VISIBLE);
		noData.setVisibility(View.GONE);
		superListView.setVisibility(View.GONE);
		superListView.showMoreComplete(false);
		// Also ends any pull-to-refresh in progress, so the error view is not left beside a
		// spinning header.
		superListView.refreshComplete();
	}

	private void addListener() {
		networkError.setOnClickListener(this);
		noData.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		superListView.setOnRefreshListener(this);
		superListView.setOnScrollPositionListener(this);
		superListView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
			
		case R.id.no_data:
			// Both the no-data and network-error views retry by reloading the first page.
			loadInitData();
			break;
			
		case R.id.network_error:
			loadInitData();
			break;

		}
	}

	/**
	 * The scroll position callbacks are required by the interface; this screen has no back-to-top
	 * button to drive.
	 */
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

	@Override
	public void onRefresh() {
		VideoManager.instance().getTeacherMoreVideo(handler, userId, false);
		
	}

	@Override
	public void onShowNextPage() {
		// Turns off load-more until the reply decides whether another page exists.
		superListView.showMoreComplete(false);
		VideoManager.instance().getTeacherMoreVideo(handler, userId, true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 列表带有下拉刷新头，位置需减一
		VideoInfo videoInfo = (VideoInfo) adapter.getItem(position - 1);
		
		Intent intent = new Intent(this, VideoDetailsTabActivity.class);
		// putExtra only accepts a VideoInfo as a Serializable or Parcelable value, so the video
		// details screen receives a copy of the tapped item.
		intent.putExtra("videoInfo", videoInfo);
		startActivity(intent);
	}

}
