/*
 * Shows a paged list of videos for the user that AppUserInfo holds as the other user. The shared
 * MyTinyStudyManager loads the data and reports back by sending numbered messages to this
 * activity's handler. onCreate inflates the layout, then initData sets the title, passes the
 * handler to the manager and asks for the first page, and addListener wires clicks, pull refresh
 * and paging. The handler switches between the loading, no-data, network-error and list views and
 * tells the adapter to redraw. Before every request (first load, refresh, next page or retry) the
 * handler is passed to the manager again.
 */
package com.fenlerel.sxrrt.ui.myspace;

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
import com.fenlerel.sxrrt.domain.VideoInfo;
import com.fenlerel.sxrrt.ui.business.AppUserInfo;
import com.fenlerel.sxrrt.ui.tinystudy.business.MyTinyStudyAdapter;
import com.fenlerel.sxrrt.ui.tinystudy.business.MyTinyStudyManager;
import com.fenlerel.sxrrt.ui.video.VideoDetailsTabActivity;
import com.fenlerel.sxrrt.ui.view.SuperListView;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class MySpaceVideosActivity extends RoboActivity implements
View.OnClickListener, SuperListView.OnRefreshListener {

	@InjectView(R.id.pulldown_refreshview_attention)
	public SuperListView superListView;
	@InjectView(R.id.back)
	private Button menuBtn;

	@InjectView(R.id.topbar_title)
	private TextView topbarTitle;

	@InjectView(R.id.loading)
	private RelativeLayout loading;
	@InjectView(R.id.network_error)
	private LinearLayout networkError;
	@InjectView(R.id.no_data)
	private LinearLayout noData;

	private MyTinyStudyAdapter adapter;

	/**
	 * Taken from the launching intent's "name" extra and used in the title when the viewed user is
	 * not the signed-in one.
	 */
	private String name;// 发视频人


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hl_my_videos_layout);
		init();
	}

	private void init() {
		initData();
		addListener();
	}

	private void initData() {
		name = getIntent().getStringExtra("name");
		adapter = new MyTinyStudyAdapter();
		// Both user records must be non-null before their ids are compared; when the ids match,
		// the title starts with "我" (me) instead of the passed name.
		if (AppUserInfo.instance().getUserData() != null
				&& AppUserInfo.instance().getOtherUserData() != null
				&& AppUserInfo.instance()
						.getUserData()
						.getId()
						.equals(AppUserInfo.instance().getOtherUserData()
										.getId())) {
			topbarTitle.setText("我"
					+ getResources().getString(R.string.hs_others_tiny));
		} else {
			topbarTitle.setText(name
					+ getResources().getString(R.string.hs_others_tiny));
		}
		// The handler field is already set here because field initializers run before onCreate.
		MyTinyStudyManager.instance().init(handler);
		// The first page is requested only when another user is set.
		if (AppUserInfo.instance().getOtherUserData() != null) {
			MyTinyStudyManager.instance().initMyTinyStudyData(
					AppUserInfo.instance().getOtherUserData().getId(), "1");
		}
		superListView.setAdapter(adapter);

		networkError.setOnClickListener(this);
	}

	private void addListener() {
		menuBtn.setOnClickListener(this);
		superListView.setOnRefreshListener(this);
		superListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Position is shifted down by one before reading the adapter, so list row 1 maps
				// to adapter item 0 and row 0 is never read as a video.
				VideoInfo videoInfo = (VideoInfo) adapter.getItem(position - 1);
				Intent intent = new Intent(MySpaceVideosActivity.this,
						VideoDetailsTabActivity.class);
				// The tapped VideoInfo goes to the details screen under the "videoInfo" extra.
				intent.putExtra("videoInfo", videoInfo);
				startActivity(intent);
			}
		});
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
	 * 刷新：重新加载第一页
	 */
	@Override
	public void onRefresh() {
		// The adapter is emptied before page one is asked for again, so refreshed rows do not
		// follow the old ones.
		adapter.clearData();
		superListView.showMoreComplete(true);
		MyTinyStudyManager.instance().init(handler);
		MyTinyStudyManager.instance().initMyTinyStudyData(
				AppUserInfo.instance().getOtherUserData().getId(), "1");
	}

	@Override
	public void onShowNextPage() {
		// Paging is switched off while the next page loads; message 15 or 18 switches it back on.
		superListView.showMoreComplete(false);
		MyTinyStudyManager.instance().init(handler);
		MyTinyStudyManager.instance().initMoreMyTinyStudyData(
				AppUserInfo.instance().getOtherUserData().getId(), "1");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.network_error:
			// Retry puts the views back into the loading state before asking for page one again.
			loading.setVisibility(View.VISIBLE);
			noData.setVisibility(View.GONE);
			networkError.setVisibility(View.GONE);
			MyTinyStudyManager.instance().init(handler);
			MyTinyStudyManager.instance().initMyTinyStudyData(
					AppUserInfo.instance().getOtherUserData().getId(), "1");
			break;
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 153 hides everything except the no-data panel.
			case 153:
				noData.setVisibility(View.VISIBLE);
				loading.setVisibility(View.GONE);
				networkError.setVisibility(View.GONE);
				superListView.setVisibility(View.GONE);
				break;
			// Message 15 shows the list, redraws it from the adapter and ends both the pull
			// refresh and the paging wait.
			case 15:
				superListView.setVisibility(View.VISIBLE);
				noData.setVisibility(View.GONE);
				loading.setVisibility(View.GONE);
				networkError.setVisibility(View.GONE);
				superListView.showMoreComplete(true);
				adapter.upData();
				superListView.refreshComplete();
				break;
			// Message 18 redraws the list and turns paging back on without touching the other
			// views.
			case 18:
				adapter.upData();
				superListView.showMoreComplete(true);
				break;
			// This branch toasts that there is no more data and turns paging off.
			case 152:
				noData.setVisibility(View.GONE);
				Toast.makeText(MySpaceVideosActivity.this,
						"已经没有更多数据了...", Toast.LENGTH_SHORT).show();
				superListView.showMoreComplete(false);
				break;
			// Message 7 only turns paging off.
			case 7:
				superListView.showMoreComplete(false);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

}
