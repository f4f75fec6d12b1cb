/*
 * Hub screen with four rows that open the play history, download, upload and favourites screens;
 * the back button finishes it. The numbers beside three of the rows come from PlayHistoryManager,
 * DownLoadLocalManager and the logged-in user's upload size, and are recomputed every time the
 * screen resumes.
 */
package com.fenlerel.sxrrt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.ui.business.AppUserInfo;
import com.fenlerel.sxrrt.ui.download.DownLoadTabActivity;
import com.fenlerel.sxrrt.ui.download.utils.DownLoadLocalManager;
import com.fenlerel.sxrrt.ui.tinystudy.CollectVideoActivity;
import com.fenlerel.sxrrt.ui.tinystudy.PlayHistoryActivity;
import com.fenlerel.sxrrt.ui.upload.UploadVideoListActivity;
import com.fenlerel.sxrrt.ui.video.business.PlayHistoryManager;

import roboguice.activity.RoboActivity;
import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * 我的微课堂：播放记录、我的下载、我的上传、我的收藏
 */
@ContentView(R.layout.myspace_tiny_study)
public class MySpaceTintyActivity extends RoboActivity implements OnClickListener {

	@InjectView(R.id.back)
	private Button btnBack;
	@InjectView(R.id.topbar_title)
	private TextView topbarTitle;
	@InjectView(R.id.relayout_playhistory)
	private RelativeLayout playHistory;
	@InjectView(R.id.relayout_download)
	private RelativeLayout download;
	@InjectView(R.id.relayout_upload)
	private RelativeLayout upload;
	@InjectView(R.id.relayout_collect)
	private RelativeLayout collect;
	@InjectView(R.id.playhistory_text_count)
	private TextView playHistoryCount;
	@InjectView(R.id.text_count)
	private TextView downloadCount;
	@InjectView(R.id.upload_text_count)
	private TextView uploadCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// No setContentView call is needed: the @ContentView annotation supplies the layout, and
		// the injected views are used only after super.onCreate.
		super.onCreate(savedInstanceState);
		topbarTitle.setText("我的微课堂");
		btnBack.setOnClickListener(this);
		playHistory.setOnClickListener(this);
		download.setOnClickListener(this);
		upload.setOnClickListener(this);
		collect.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 各项数量，回到本页时刷新
		playHistoryCount.setText(String.valueOf(PlayHistoryManager.instance().getWatchVideoList().size()));
		// Counts rows in the local download table, which holds finished downloads only.
		downloadCount.setText(String.valueOf(DownLoadLocalManager.getInstance().getDownLoadVideoList().size()));
		// Requires a logged-in user, because AppUserInfo.getUserData() returns null until login
		// sets it.
		uploadCount.setText(String.valueOf(AppUserInfo.instance().getUserData().getUpload_size()));
	}

	@Override
	public void onClick(View v) {
		// Each row only starts its screen; the counts refresh in onResume when the user comes
		// back.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.relayout_playhistory:
			startActivity(new Intent(this, PlayHistoryActivity.class));
			break;
		case R.id.relayout_download:
			startActivity(new Intent(this, DownLoadTabActivity.class));
			break;
		case R.id.relayout_upload:
			startActivity(new Intent(this, UploadVideoListActivity.class));
			break;
		case R.id.relayout_collect:
			startActivity(new Intent(this, CollectVideoActivity.class));
			break;
		}
	}
}
