/*
 * Plays one video chosen from three intent extras, in a fixed order of precedence: an online
 * video, then a play-history entry, then a downloaded local file. The chosen source sets the path
 * and title. Remote sources first pass a network check, and on mobile data the user is asked to
 * confirm before playback. The Vitamio VideoView then resumes from the position saved in
 * AppConfig, and buffering callbacks pause and restart playback. For remote sources, completion or
 * leaving the screen runs playEnd, which saves the resume position, reports a play count through
 * the shared handler and, for a logged-in user, updates or inserts the play-history row.
 */
package com.fenlerel.sxrrt.ui.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.db.model.LocalDownInfo;
import com.fenlerel.sxrrt.db.model.PlayHistoryVideo;
import com.fenlerel.sxrrt.domain.VideoInfo;
import com.fenlerel.sxrrt.ui.business.AppUserInfo;
import com.fenlerel.sxrrt.ui.video.business.PlayHistoryManager;
import com.fenlerel.sxrrt.ui.video.business.VideoManager;
import com.fenlerel.sxrrt.utils.AppConfig;
import com.fenlerel.sxrrt.utils.AppTools;
import com.fenlerel.sxrrt.utils.Log;
import com.fenlerel.sxrrt.utils.NetWorkUtils;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

/**
 * 播放在线视频或者本地视频.
 */

@SuppressLint("HandlerLeak")
public class VideoBufferPlayingActivity extends Activity implements MediaPlayer.OnInfoListener,MediaPlayer.OnBufferingUpdateListener {
	/**
	 * Stays null when the Vitamio library check fails, so onPause and onConfigurationChanged test
	 * it before use.
	 */
	private VideoView mVideoView;
    TextView downloadRateView, loadRateView;
    LinearLayout bufferProgress;
    /**
     * Starts empty. If the chosen source gives no URL it stays empty, and setData shows an error
     * instead of playing.
     */
    private String path = "";
    /**
     * Only playVideo assigns this, so onPause treats a non-null value as proof that playback was
     * set up.
     */
    private Uri uri;
	TextView loaingData;
	/**
	 * Applied again on every configuration change so the video keeps the zoom layout after
	 * rotation.
	 */
	private int mLayout = VideoView.VIDEO_LAYOUT_ZOOM;
	private VideoInfo videoInfo;
	private LocalDownInfo localInfo;
	private PlayHistoryVideo playVideo;
	private String videoTitle;
	private NetWorkUtils mNetWorkUtils;
	private PlayHistoryVideo playHistory;
	/**
	 * Set by the completion listener before finish(), so the onPause that follows does not record
	 * the play a second time as unfinished.
	 */
	private boolean isCompletePlay=false;
	private RelativeLayout playBg;
	/**
	 * True only while onInfo has paused playback for buffering. Buffering end restarts playback
	 * only in that case, so a video the user paused is not resumed.
	 */
	private boolean isStart;
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// If the check fails, the activity returns with no content view and every view field stays
		// null.
		if (!LibsChecker.checkVitamioLibs(this))
			return;
		setContentView(R.layout.videobuffer);
		init();
    }

	/**
	 * Views must be bound and extras read before setData, because setData can start playback at
	 * once.
	 */
	private void init() {
		initModule();
		initData();
		setData();
	}
	
	private void initModule() {
		mVideoView = (VideoView)this.findViewById(R.id.buffer);
        downloadRateView = (TextView) this.findViewById(R.id.download_rate);
        loadRateView = (TextView) this.findViewById(R.id.load_rate);
        bufferProgress = (LinearLayout) findViewById(R.id.buffer_progress);
        loaingData=(TextView) findViewById(R.id.loaing_data);
        playBg=(RelativeLayout) findViewById(R.id.linearLayout1);
        mNetWorkUtils=new NetWorkUtils(VideoBufferPlayingActivity.this);
	}
	
	private void initData() {
		// Each extra is read independently. When more than one is present, setData and playEnd use
		// the first non-null one in this order.
		videoInfo = (VideoInfo) this.getIntent().getSerializableExtra("videoInfo");
		playVideo=(PlayHistoryVideo) this.getIntent().getSerializableExtra("playVideo");
		localInfo=(LocalDownInfo) this.getIntent().getSerializableExtra("localInfo");
	}
	
	private void setData() {
		if (videoInfo != null) {
			path = videoInfo.getVideo_url();
			videoTitle = videoInfo.getTitle();
		} else if (playVideo != null) {
			path = playVideo.getVideoUrl();
			videoTitle = playVideo.getVideoName();
		} else {
			// 本地的视频文件
			String[] names = localInfo.getVideoUrl().split("/");
			String fileName = names[names.length - 1];
			path = AppTools.getFileFullName(AppTools.getVideoSavePath(), fileName);
			videoTitle = localInfo.getVideoName();
		}

		// With an empty path the user only sees a toast. The activity stays open with nothing
		// playing.
		if (TextUtils.isEmpty(path)) {
			Toast.makeText(VideoBufferPlayingActivity.this, "视频URL无效！", Toast.LENGTH_LONG).show();
		}else{ // 播放视频
			// Local files are played without any network check.
			if (localInfo != null) {
				playVideo();
			} else {
				// 根据当前网络状态提示用户是否播放
				if (mNetWorkUtils.getConnectState() != NetWorkUtils.NetWorkState.NONE) {
					// A mobile connection needs the user's confirmation first. Any other connected
					// state plays at once.
					if (mNetWorkUtils.getConnectState() == NetWorkUtils.NetWorkState.MOBILE) {
						showNetWorkDialog();
					} else {
						playVideo();
					}
				} else {
					Toast.makeText(VideoBufferPlayingActivity.this,
							"当前网络不可用,请检查", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	// 网络连接提示框
	private void showNetWorkDialog() {
		// The cancel button has a null listener, so it only closes the dialog and playback never
		// starts.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("你正在使用移动网络,继续将会产生流量.")
				.setTitle("网络链接提醒")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								playVideo();
							}
						})
				.setNegativeButton("取消",
						null);
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	@SuppressWarnings("deprecation")
	private void playVideo() {
		uri = Uri.parse(path);
		mVideoView.setVideoName(videoTitle);
		// 设置要播放的视频路径
		mVideoView.setVideoURI(uri);
		// 使用MediaController
		mVideoView.setMediaController(new MediaController(this));
		// 获得焦点
		mVideoView.requestFocus();
		// 缓冲开始显示相关视图
		mVideoView.setOnInfoListener(this);
		// 缓冲进度
		mVideoView.setOnBufferingUpdateListener(this);
		// 播放就绪
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				// Resumes only when the id saved in AppConfig matches this video and the saved
				// time is non-zero. For example, saved id "42" with time 90000 seeks to 90000 only
				// if this video's id is "42".
				if (videoInfo != null) { // 在线视频跳转
					if (AppConfig.getVideoId()
							.equals(videoInfo.getId())) {
						if (Integer.parseInt(String.valueOf(AppConfig.getPlayTime())) != 0) {
							mediaPlayer
									.seekTo(AppConfig.getPlayTime());
						}
					}
				} else if (playVideo != null) { // 漫游视频跳转
					// Same resume rule, keyed on the play-history entry's id.
					if (AppConfig.getVideoId().equals(playVideo.getVideoId())) {
						if (Integer.parseInt(String.valueOf(AppConfig.getPlayTime())) != 0) {
							mediaPlayer
									.seekTo(AppConfig.getPlayTime());
						}
					}
				} else { // 本地视频跳转
					// Same resume rule, keyed on the local file's id.
					if (AppConfig.getVideoId().equals(localInfo.getVideoId())) {
						if (Integer.parseInt(String.valueOf(AppConfig.getPlayTime())) != 0) {
							mediaPlayer
									.seekTo(AppConfig.getPlayTime());
						}
					}
				}
				// 媒体文件解码速度
				mediaPlayer.setPlaybackSpeed(1.0f);
				// 根据当前网络状态选择播放视频清晰度,此处暂未做选择处理,默认高清
				mediaPlayer
						.setVideoQuality(MediaPlayer.VIDEOQUALITY_HIGH);
			}
		});
		
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						// The flag must be set before finish(), because finish() leads to onPause,
						// which checks it.
						isCompletePlay=true;
						// Local videos never record plays or history.
						if(localInfo==null){
						    playEnd("yes");
						}
						finish();
					}
		});
    }

	/**
	 * 缓冲情况
	 */
    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
      // Every info event is reported as handled by returning true, including ones not listed here.
      switch (what) {
      case MediaPlayer.MEDIA_INFO_BUFFERING_START: // 开始缓存，暂停播放
    	  // Only pauses if the video is actually playing, and marks isStart so the matching
    	  // buffering end resumes it.
    	  if (mVideoView.isPlaying()) {
    		  mVideoView.pause();
    		  isStart=true;
    		  loaingData.setVisibility(View.GONE);
		      playBg.setBackgroundResource(R.drawable.wating_bg);
    		  bufferProgress.setVisibility(View.VISIBLE);
    	  }
        break;
      case MediaPlayer.MEDIA_INFO_BUFFERING_END: // 缓存完成，继续播放
    	  if(isStart){
    		  mVideoView.start();
    		  isStart=false;
    		  bufferProgress.setVisibility(View.GONE);
			  playBg.setBackgroundResource(R.color.transparent);
    	  }
    	  // The loading text is hidden on every buffering end, even when playback was not paused
    	  // for buffering.
    	  loaingData.setVisibility(View.GONE);
	    break;
      case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED: // 显示 下载速度
    	// extra is shown as a rate. For example, 256 becomes "256kb/s  ".
    	downloadRateView.setText(extra + "kb/s" + "  ");
    	loaingData.setVisibility(View.GONE);
	    break;
      }
       return true;
     }

    // 监听到缓冲更新
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
      // For example, percent 45 is shown as "45%".
      loadRateView.setText(percent + "%");
      loaingData.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
    	// 播放结束，更新播放次数、播放历史 本地视频不同步更新、未播放结束不更新。
    	// 解码库未就绪时视图尚未初始化
    	if (mVideoView != null && uri != null && localInfo == null && !isCompletePlay) {
    	    playEnd("no");
    	}
        super.onPause();
    }
    
    // 播放结束，更新播放次数、播放历史
  	private Handler handler = new Handler() {
  		public void handleMessage(Message msg) {
  			switch (msg.what) {
  			case 3: // 服务器异常
				Toast.makeText(AppConfig.getContext(),R.string.network_connection_exception_content,
						Toast.LENGTH_SHORT).show();
				break;
			case 155:
				 Log.i("test", "播放次数成功");
				break;
  			}
  			super.handleMessage(msg);
  		}
  	};
  	
  	private void playEnd(String isComplete) {
		// Position and duration are read from the view at the time of the call, before the
		// activity finishes.
		long lastPlayTime = mVideoView.getCurrentPosition();
		Log.i("test","播放时长"+lastPlayTime);
		Log.i("test","视频总时长"+mVideoView.getDuration());
		// 排除特殊情况
		if (lastPlayTime > mVideoView.getDuration()) {
			AppConfig.clearVideoData();
		} else {
			if (videoInfo != null) { // 在线视频
				// Saves this video's id and position for the resume check in onPrepared, then
				// reports one play.
				AppConfig.setVideoParams(videoInfo.getId(), lastPlayTime);
				VideoManager.instance().addVideoTimes(handler,videoInfo.getId(), "1");
			} else if (playVideo != null) { // 播放历史视频
				AppConfig.setVideoParams(String.valueOf(playVideo.getVideoId()),lastPlayTime);
				VideoManager.instance().addVideoTimes(handler,playVideo.getVideoId(), "1");
			} else { // 本地视频
				AppConfig.setVideoParams(String.valueOf(localInfo.getVideoId()),lastPlayTime);
				VideoManager.instance().addVideoTimes(handler,localInfo.getVideoId(), "1");
			}
		}
		// 播放完毕，下次从头播放
		if ("yes".equals(isComplete)) {
			AppConfig.clearVideoData();
		}

		// A new record is built on each call. It is only stored when a user is logged in.
		playHistory = new PlayHistoryVideo();
		// 判断是否登陆
		if (AppUserInfo.instance().getUserData() != null) {
			playHistory.setUserId(AppUserInfo.instance().getUserData().getId());

			// Online source. The else branch covers play-history entries, because playEnd is only
			// reached when localInfo is null.
			if (videoInfo != null) { // 在线视频
				playHistory.setVideoId(videoInfo.getId());
				playHistory.setVideoName(videoInfo.getTitle());
				playHistory.setVideoUrl(videoInfo.getVideo_url());
				playHistory.setUploader(videoInfo.getUploader());
				playHistory.setIntroduce(videoInfo.getIntroduce());
				playHistory.setUploadtime(videoInfo.getUpload_time());
				playHistory.setCategorys(videoInfo.getCategorys());
				playHistory.setImage_url(videoInfo.getImage_url());
				playHistory.setPlay_times(videoInfo.getPlay_times());
				playHistory.setScore(videoInfo.getScore());
				playHistory.setDownload_times(videoInfo.getDownload_times());
				playHistory.setShare_times(videoInfo.getShare_times());
				playHistory.setCollectionCount(videoInfo.getCollect_times());

				playHistory.setCurrPlayTime(lastPlayTime);
			    playHistory.setTotalTime(mVideoView.getDuration());
				playHistory.setPlayStatus(isComplete);

				// Looks for an existing row by user and video id.
				PlayHistoryVideo data = PlayHistoryManager.instance().getPlayHistoryVideoByParams(playHistory.getUserId(), videoInfo.getId());
				// An existing row gets only its position and status updated.
				if (data != null) {
					if (videoInfo != null) {
						PlayHistoryManager.instance().updatePlayPostion(playHistory.getUserId(), videoInfo.getId(),playHistory.getCurrPlayTime());
                        PlayHistoryManager.instance().updatePlayStatus(playHistory.getUserId(), videoInfo.getId(),isComplete);
                     } else if (playHistory != null) {
						PlayHistoryManager.instance().updatePlayPostion(TextUtils.isEmpty(playHistory.getUserId())? "": playHistory.getUserId(),playHistory.getVideoId(),playHistory.getCurrPlayTime());
	                    PlayHistoryManager.instance().updatePlayStatus(TextUtils.isEmpty(playHistory.getUserId())? "": playHistory.getUserId(),playHistory.getVideoId(),isComplete);
					} else {
						PlayHistoryManager.instance().updatePlayPostion(playHistory.getUserId(),localInfo.getVideoId(),playHistory.getCurrPlayTime());
						PlayHistoryManager.instance().updatePlayStatus(playHistory.getUserId(),localInfo.getVideoId(), isComplete);
					}
				} else {
					// A new row is inserted only when both position and duration are non-zero, so
					// a video that never started adds no history.
					if (lastPlayTime != 0 && mVideoView.getDuration() != 0) {
						PlayHistoryManager.instance().insertPlayHistoryVideo(playHistory);
					}
				}

			} else { // 漫游视频

				// The history entry's id is stored as a string to match the lookup below.
				playHistory.setVideoId(String.valueOf(playVideo.getVideoId()));
				playHistory.setVideoName(playVideo.getVideoName());
				playHistory.setVideoUrl(playVideo.getVideoUrl());
				playHistory.setUploader(playVideo.getUploader());
				playHistory.setIntroduce(playVideo.getIntroduce());
				playHistory.setUploadtime(playVideo.getUploadtime());
				playHistory.setCategorys(playVideo.getCategorys());
				playHistory.setImage_url(playVideo.getImage_url());
				playHistory.setPlay_times(playVideo.getPlay_times());
				playHistory.setScore(playVideo.getScore());
				playHistory.setDownload_times(playVideo.getDownload_times());
				playHistory.setShare_times(playVideo.getShare_times());
				playHistory.setCollectionCount(playVideo.getCollectionCount());

				playHistory.setCurrPlayTime(lastPlayTime);
			    playHistory.setTotalTime(mVideoView.getDuration());
				playHistory.setPlayStatus(isComplete);

				// Same lookup-then-update-or-insert flow as the online branch, keyed by the
				// stringified id.
				PlayHistoryVideo data = PlayHistoryManager.instance()
						.getPlayHistoryVideoByParams(playHistory.getUserId(),
								String.valueOf(playHistory.getVideoId()));
				if (data != null) {
					if (playVideo != null) {
						PlayHistoryManager.instance().updatePlayPostion(playHistory.getUserId(), String.valueOf(playVideo.getVideoId()),playHistory.getCurrPlayTime());
						PlayHistoryManager.instance().updatePlayStatus(playHistory.getUserId(), String.valueOf(playVideo.getVideoId()),isComplete);
					} else if (playHistory != null) {
						PlayHistoryManager.instance().updatePlayPostion(TextUtils.isEmpty(playHistory.getUserId())? "": playHistory.getUserId(),playVideo.getVideoId(),playHistory.getCurrPlayTime());
						PlayHistoryManager.instance().updatePlayStatus(TextUtils.isEmpty(playHistory.getUserId())? "": playHistory.getUserId(),playVideo.getVideoId(),isComplete);
					} else {
						PlayHistoryManager.instance().updatePlayPostion(playHistory.getUserId(),localInfo.getVideoId(),playHistory.getCurrPlayTime());
						PlayHistoryManager.instance().updatePlayStatus(playHistory.getUserId(),localInfo.getVideoId(),isComplete);
					}
				} else {
					if (lastPlayTime != 0 && mVideoView.getDuration() != 0) {
						PlayHistoryManager.instance().insertPlayHistoryVideo(playHistory);
					}
				}
			}
		}
	}

    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		// mVideoView is null if the library check failed. Otherwise the stored layout is applied
		// again for the new screen size.
		if (mVideoView != null)
			mVideoView.setVideoLayout(mLayout, 0);
		super.onConfigurationChanged(newConfig);
	}
 }
