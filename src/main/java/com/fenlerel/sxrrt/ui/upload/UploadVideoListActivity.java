/*
 * Shows the user's uploads in two tabs, completed and in progress, backed by a pager and a tab
 * strip. On start it resumes pending upload tasks and selects the completed tab. The top-bar
 * button opens UploadVideoActivity. A successful return from it switches to the uploading tab and
 * makes the shared UploadingFragment reload, so the new upload appears without reopening the
 * screen.
 */
package com.fenlerel.sxrrt.ui.upload;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.ui.upload.business.UploadViewAdapter;
import com.fenlerel.sxrrt.ui.upload.business.UploadingVideoAdapter;
import com.fenlerel.sxrrt.ui.view.UpLoadTabTitleSelectView;

import roboguice.activity.RoboFragmentActivity;
import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * 我的上传：已上传、上传中
 */
@ContentView(R.layout.upload_tab_layout)
public class UploadVideoListActivity extends RoboFragmentActivity implements OnClickListener {

	/**
	 * Request code checked in onActivityResult to recognise a return from UploadVideoActivity.
	 */
	private static final int UPLOAD_VIDEO = 1;

	@InjectView(R.id.back)
	private Button btnBack;
	@InjectView(R.id.topbar_title)
	private TextView topbarTitle;
	@InjectView(R.id.search)
	private Button btnUpload;
	@InjectView(R.id.tab_select_group)
	private UpLoadTabTitleSelectView tab;
	@InjectView(R.id.view_pager)
	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		topbarTitle.setText("我的上传");
		btnBack.setOnClickListener(this);
		btnUpload.setOnClickListener(this);
		viewPager.setAdapter(new UploadViewAdapter(getSupportFragmentManager()));
		// Keeps the tab strip in step when the user swipes between pages.
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				tab.selectView(position);
			}
		});
		tab.setViewPage(viewPager);
		tab.selectView(tab.UPLOADCOMPLETE_TAB);
		// 继续上次未完成的上传
		UploadingVideoAdapter.startAllUploadTasks();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.search:
			startActivityForResult(new Intent(this, UploadVideoActivity.class), UPLOAD_VIDEO);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK return from the upload screen switches tabs; any other result leaves
		// the screen as it was.
		if (requestCode == UPLOAD_VIDEO && resultCode == RESULT_OK) {
			tab.selectView(tab.UPLOADING_TAB);
			// Reloads through the shared UploadingFragment instance rather than through the pager
			// adapter.
			UploadingFragment.instance().loadInitData();
		}
	}
}
