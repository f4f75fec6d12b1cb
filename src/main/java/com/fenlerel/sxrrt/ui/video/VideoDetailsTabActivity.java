/*
 * Shows a video's detail, episode and comment tabs, plus a share menu. The VideoInfo comes from
 * the "videoInfo" extra. When that extra is absent, the "videoId" extra is used to fetch the
 * details, and the pager is built only when reply 28 arrives; until then the title and tabs stay
 * empty and the share button does nothing. There are two share targets: an in-app post, which
 * first checks for a login, and an SMS composer. Both call VideoManager.addVideoTimes with "3".
 */
package com.fenlerel.sxrrt.ui.video;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.VideoInfo;
import com.fenlerel.sxrrt.ui.LoginActivity;
import com.fenlerel.sxrrt.ui.business.AppUserInfo;
import com.fenlerel.sxrrt.ui.myspace.NewsFeedPublishActivity;
import com.fenlerel.sxrrt.ui.video.business.VideoDetailsViewAdapter;
import com.fenlerel.sxrrt.ui.video.business.VideoManager;
import com.fenlerel.sxrrt.ui.view.VideoDetailsTabSelectView;
import com.fenlerel.sxrrt.utils.ActivityForResultUtil;
import com.fenlerel.sxrrt.utils.ViewTools;

import roboguice.activity.RoboFragmentActivity;
import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * 视频详情：详情 / 选集 / 评论，顶栏分享。extra videoInfo，或只有 videoId 时先取详情
 */
@ContentView(R.layout.video_details_tab_layout)
public class VideoDetailsTabActivity extends RoboFragmentActivity implements View.OnClickListener {

	@InjectView(R.id.back)
	private Button back;

	@InjectView(R.id.topbar_title)
	private TextView topbarTitle;

	@InjectView(R.id.search)
	private Button share;

	@InjectView(R.id.tab_select_group)
	private VideoDetailsTabSelectView tabSelectView;

	@InjectView(R.id.view_pager)
	private ViewPager viewPager;

	/**
	 * Null until the extra is read or the details reply arrives; the share button checks it first.
	 */
	private VideoInfo videoInfo;
	private ProgressDialog pd;
	/**
	 * A new window is created on each share tap, and each share target dismisses it.
	 */
	private ShareVideoPopupWindow shareWindow;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1111:
				// The progress text travels in msg.obj.
				pd.setMessage((String) msg.obj);
				pd.show();
				break;
			case 1119:
				pd.dismiss();
				break;
			case 28:
				// The fetched details are read from the VideoManager singleton, not from the
				// message.
				videoInfo = VideoManager.instance().getGetVideoDetails();
				initPager();
				break;
			case 59:
				Toast.makeText(VideoDetailsTabActivity.this, "该视频不存在！", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(VideoDetailsTabActivity.this, R.string.network_connection_exception_content,
						Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before any request is made, so 1111 and 1119 always find a dialog.
		pd = ViewTools.initPorgress(this);
		back.setOnClickListener(this);
		share.setOnClickListener(this);
		videoInfo = (VideoInfo) getIntent().getSerializableExtra("videoInfo");
		if (videoInfo != null) {
			initPager();
		} else {
			VideoManager.instance().getVideoDetailsById(handler, getIntent().getStringExtra("videoId"));
		}
	}

	/**
	 * Builds the title, pager and tabs from videoInfo. It runs from onCreate when the extra is
	 * present, or from reply 28 otherwise.
	 */
	private void initPager() {
		topbarTitle.setText(videoInfo.getTitle());
		tabSelectView.setViewPage(viewPager);
		viewPager.setAdapter(new VideoDetailsViewAdapter(getSupportFragmentManager(), this, videoInfo));
		// Keeps both neighbouring tab fragments alive, so switching tabs does not recreate them.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				tabSelectView.selectView(position);
			}
		});
		tabSelectView.selectView(tabSelectView.DETAILS_TAB);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.search: // 分享
			// Before the details arrive there is nothing to share, so the tap is ignored.
			if (videoInfo == null) {
				return;
			}
			shareWindow = new ShareVideoPopupWindow(this, this);
			// Shown at the bottom centre of the view with id main.
			shareWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.relative_suibi: // 分享到随笔
			shareWindow.dismiss();
			// Posting needs a user, so without a login the screen goes to LoginActivity instead.
			if (AppUserInfo.instance().getUserData() == null) {
				Toast.makeText(this, "您还没有登录，请登录...", Toast.LENGTH_SHORT).show();
				startActivity(new Intent(this, LoginActivity.class));
				return;
			}
			VideoManager.instance().addVideoTimes(handler, videoInfo.getId(), "3");
			Intent essay = new Intent(this, NewsFeedPublishActivity.class);
			essay.putExtra("parameter", 1);
			essay.putExtra("videoName", videoInfo.getTitle());
			startActivityForResult(essay, ActivityForResultUtil.VIDEO_SHARE_BYINFORMAL);
			break;
		case R.id.hi_dialog_mms: // 短信分享
			shareWindow.dismiss();
			VideoManager.instance().addVideoTimes(handler, videoInfo.getId(), "3");
			// An smsto: URI with no number opens an SMS composer and leaves the recipient to the
			// user.
			Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("smsto:"));
			sendIntent.putExtra("sms_body", "我正在使用人人通客户端观看" + videoInfo.getTitle() + "视频");
			startActivityForResult(sendIntent, ActivityForResultUtil.VIDEO_SHARE_RESULT);
			break;
		}
	}
}
