/*
 * Renders the details tab for one video and handles its four buttons. Play and download both go
 * through ChooseVideoFragment.playVideo. Download adds a callback that runs the local download
 * after those checks pass. Collect and grade require a logged-in user and call VideoManager, and
 * the collect reply (46) is shown as a toast. The video is held in a static field that
 * instance(VideoInfo) overwrites, so the most recent call decides which video the clicks and the
 * next onCreateView use.
 */
package com.fenlerel.sxrrt.ui.video.business;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.db.model.LocalDownInfo;
import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.domain.VideoInfo;
import com.fenlerel.sxrrt.ui.LoginActivity;
import com.fenlerel.sxrrt.ui.business.AppUserInfo;
import com.fenlerel.sxrrt.ui.download.utils.DownLoadLocalManager;
import com.fenlerel.sxrrt.ui.video.VideoNotification;
import com.fenlerel.sxrrt.utils.AppConfig;
import com.fenlerel.sxrrt.utils.AppTools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import roboguice.fragment.RoboFragment;

/**
 * 视频详情：简介与播放、收藏、评分、下载
 */
public class DetailsFragment extends RoboFragment implements View.OnClickListener {

	private static DetailsFragment instance;
	/**
	 * Shared by every instance of the class. It is replaced on each instance() call, even when the
	 * existing fragment is returned.
	 */
	private static VideoInfo videoInfo;

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 46: // 收藏
				// The server message is shown as it is, on success and failure alike.
				Toast.makeText(AppConfig.getContext(), ((ResponseModel<String>) msg.obj).getMessage(),
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(AppConfig.getContext(), R.string.network_connection_exception_content,
						Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Returns the single fragment, creating it on first use, and always stores vInfo. A view that
	 * is already showing is not redrawn until onCreateView runs again.
	 */
	public static synchronized DetailsFragment instance(VideoInfo vInfo) {
		if (instance == null) {
			instance = new DetailsFragment();
		}
		videoInfo = vInfo;
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Every field is filled from the static videoInfo, so instance() must have been given a
		// non-null video before the view is created.
		View view = inflater.inflate(R.layout.details_layout, container, false);
		// The default image is shown while loading and when the URL is empty.
		ImageLoader.getInstance().displayImage(videoInfo.getImage_url(), (ImageView) view.findViewById(R.id.video_thum),
				new DisplayImageOptions.Builder().showStubImage(R.drawable.weixue_default)
						.showImageForEmptyUri(R.drawable.weixue_default).build());
		((TextView) view.findViewById(R.id.video_title)).setText(videoInfo.getTitle());
		((TextView) view.findViewById(R.id.upload_person)).setText("上传人：" + videoInfo.getUploader());
		((TextView) view.findViewById(R.id.upload_time)).setText("上传时间：" + videoInfo.getUpload_time());
		((TextView) view.findViewById(R.id.play_count)).setText("播放：" + videoInfo.getPlay_times() + "次");
		((TextView) view.findViewById(R.id.video_score)).setText(
				Html.fromHtml(getString(R.string.video_score, String.valueOf(videoInfo.getScore()))));
		((TextView) view.findViewById(R.id.video_intro)).setText(videoInfo.getIntroduce());
		// All four buttons share this listener; onClick tells them apart by id.
		int[] buttons = { R.id.play, R.id.video_collect, R.id.video_grade, R.id.video_download };
		for (int id : buttons) {
			view.findViewById(id).setOnClickListener(this);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.play) {
			// 与选集相同的规则：登录、付费、无效地址
			ChooseVideoFragment.instance(videoInfo).playVideo(videoInfo);
			return;
		}
		if (v.getId() == R.id.video_download) {
			// 与播放相同的登录、付费步骤，通过后下载
			ChooseVideoFragment.instance(videoInfo).playVideo(videoInfo, new Runnable() {
				@Override
				public void run() {
					download();
				}
			});
			return;
		}
		// Play and download have already returned above, so only collect and grade reach this
		// login check.
		if (AppUserInfo.instance().getUserData() == null) {
			Toast.makeText(getActivity(), "您还没有登录，请登录...", Toast.LENGTH_SHORT).show();
			startActivity(new Intent(getActivity(), LoginActivity.class));
			return;
		}
		String userId = AppUserInfo.instance().getUserData().getId();
		// Any other id at this point is video_grade, the last of the four buttons.
		if (v.getId() == R.id.video_collect) {
			VideoManager.instance().collectionVideo(handler, videoInfo.getId(), userId);
		} else {
			showGradeDialog(userId);
		}
	}

	/**
	 * 评分对话框
	 */
	private void showGradeDialog(final String userId) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.video_star_alert, null);
		final RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
		final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(view).create();
		((Button) view.findViewById(R.id.okButton)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before the request is sent. updateVideoScore takes no handler,
				// so no result is shown to the user.
				dialog.dismiss();
				// The rating is sent as float text. For example, 3.5 stars becomes "3.5" and 4
				// stars becomes "4.0".
				VideoManager.instance().updateVideoScore(videoInfo.getId(), userId,
						String.valueOf(ratingBar.getRating()));
			}
		});
		dialog.show();
	}

	/**
	 * 下载到本地，完成后记入本地下载
	 */
	private void download() {
		// This runs only after the playVideo checks have passed.
		if (!AppTools.isSDCardAvailable()) {
			Toast.makeText(getActivity(), "SD卡不存在，无法下载！", Toast.LENGTH_SHORT).show();
			return;
		}
		// Captured in a local so the callback keeps this video even if a later instance() call
		// replaces the static field.
		final VideoInfo video = videoInfo;
		Toast.makeText(getActivity(), "开始下载：" + video.getTitle(), Toast.LENGTH_SHORT).show();
		new VideoNotification(getActivity(), video, null, new VideoNotification.OnDownFilesListener() {
			@Override
			public void onDownFilesListener(int contentLength, int countLength, int length,
					boolean isComplete, boolean isSuccess) {
				// Only a finished, successful download is saved to the local list and counted with
				// "4". Calls with isComplete false do nothing.
				if (isComplete && isSuccess) {
					LocalDownInfo info = new LocalDownInfo();
					info.setVideoId(video.getId());
					info.setVideoName(video.getTitle());
					info.setVideoUrl(video.getVideo_url());
					DownLoadLocalManager.getInstance().saveVideoInfo(info);
					VideoManager.instance().addVideoTimes(handler, video.getId(), "4");
					Toast.makeText(AppConfig.getContext(), video.getTitle() + " 下载完成", Toast.LENGTH_SHORT).show();
				} else if (isComplete) {
					Toast.makeText(AppConfig.getContext(), video.getTitle() + " 下载失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
