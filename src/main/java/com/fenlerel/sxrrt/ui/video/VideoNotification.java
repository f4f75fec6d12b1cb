/*
 * Downloads one video file to local storage on a background thread while showing its progress in a
 * custom status-bar notification. The constructor takes the source URL from the VideoInfo if
 * present, otherwise from the PlayHistoryVideo, builds the target path under the app's video
 * folder and starts the thread. The thread first sends the length the server reports, then copies
 * the stream into the file while adding to a shared byte counter. The runnable polls that counter
 * once a second through the handler, which redraws the notification and reports to the listener.
 * Completion or failure cancels the notification and stops the polling.
 */
package com.fenlerel.sxrrt.ui.video;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.db.model.PlayHistoryVideo;
import com.fenlerel.sxrrt.domain.VideoInfo;
import com.fenlerel.sxrrt.ui.download.DownLoadTabActivity;
import com.fenlerel.sxrrt.utils.AppTools;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.Random;

/**
 * The object itself is the notification passed to NotificationManager, so the legacy icon,
 * contentView, contentIntent and tickerText fields are set directly on this.
 */
public class VideoNotification extends Notification {//下载视频用

	private Activity activity;
	private VideoInfo videoInfo;
	private PlayHistoryVideo playVideo;
	private String toPath;
	private OnDownFilesListener downFilesListener;
	private NotificationManager notificationManager;
	/**
	 * Written only by the download thread and read by the polling runnable on the handler's
	 * thread, which is why it is volatile.
	 */
	private volatile int countLength = 0;//已经下载的内容大小
	private int nowLength = 0;//现已下载的大小
	/**
	 * Percentage from 0 to 100 drawn by the progress bar, rounded from nowLength divided by
	 * contentLength.
	 */
	private int length;//现已下载大小的百分比
	/**
	 * Stays 0 until the FILE_IS_DOWNLOAD message arrives, and becomes -1 when the server sends no
	 * length.
	 */
	private int contentLength = 0;//下载文件的全部长度
	private int id;//通知唯一标识
	private PendingIntent pIntent;
	private final int FILE_IS_DOWNLOAD_PROGRESS = 1;
	private final int FILE_IS_DOWNLOAD = 2;
	private final int DOWNLOAD_IS_COMPLETE = 3;
	private final int DOWNLOAD_IS_FAILED = 4;
	
	
	public VideoNotification(Activity activity, VideoInfo videoInfo,
			 PlayHistoryVideo playVideo,OnDownFilesListener
			listener) {
		
		this.videoInfo = videoInfo;
		this.playVideo = playVideo;
		this.activity = activity;
		this.downFilesListener = listener;
		
		// Set before initNotification because it serves as both the notification id and the
		// PendingIntent request code, which keeps each download's click intent separate.
		id = new Random().nextInt();
		
		initNotification();
		
		if (videoInfo != null) {
			//开启线程下载
			int start_index = videoInfo.getVideo_url().lastIndexOf("/");
			int end_index = videoInfo.getVideo_url().length();
			// The file name is everything after the last slash, so a URL ending in /clips/b.mp4 is
			// saved as b.mp4 in the video folder.
			toPath = AppTools.getVideoSavePath() + "/"
					+ videoInfo.getVideo_url().substring(start_index + 1, end_index);
			new MyThread(videoInfo.getVideo_url(),toPath).start();
		}else{
			// When this URL is null, toPath stays null and opening the URL in the thread throws,
			// which ends in DOWNLOAD_IS_FAILED.
			String videoUrl = playVideo.getVideoUrl();
			if (videoUrl != null) {
				toPath = AppTools.getVideoSavePath() + "/"
						+ videoUrl.substring(videoUrl.lastIndexOf("/") + 1);
			}
			new MyThread(videoUrl,toPath).start();
		}
	
		//每一秒来一次更新下载进度
		myHandler.post(runnable);
	}

	/**
	 * 初始化一些notification的状态
	 */
	private void initNotification() {
		Intent intent_from_notification = new Intent(activity,
				DownLoadTabActivity.class);
		if (videoInfo != null) {			
			intent_from_notification.putExtra("videoInfo", videoInfo);
		}else{
			intent_from_notification.putExtra("playVideo", playVideo);
		}
		// FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent that has the same
		// request code.
		pIntent = PendingIntent.getActivity(activity, id,
				intent_from_notification, PendingIntent.FLAG_UPDATE_CURRENT);

		notificationManager = (NotificationManager) activity
				.getSystemService(Context.NOTIFICATION_SERVICE);

		this.icon = R.drawable.ic_launcher;

		// 创建通知的布局
		this.contentView = new RemoteViews(activity.getPackageName(),
				R.layout.content_view);
		this.contentIntent = pIntent;// 当用户点击通知的时候

		if (videoInfo != null) {						
			this.tickerText = videoInfo.getTitle() + " 视频开始下载...";
		}else{			
			this.tickerText = playVideo.getVideoName() + " 视频开始下载...";
		}

		showNotifiCation();
	}



	private void showNotifiCation() {
		if (videoInfo != null) {	
			
			contentView.setTextViewText(R.id.content_view_title,
					videoInfo.getTitle());			
		}else{
			contentView.setTextViewText(R.id.content_view_title,
					playVideo.getVideoName());			
		}
		
		contentView
				.setTextViewText(
						R.id.content_view_content,
						AppTools.sizeTransform(nowLength) + "KB/"
								+ AppTools.sizeTransform(contentLength)
								+ "KB");

		contentView.setProgressBar(R.id.content_view_progress, 100,
				length, false);

		// Posting again with the same id updates the existing notification in place instead of
		// adding another one.
		notificationManager.notify(id, this);
	}

	public int getId() {
		return id;
	}

	private Runnable runnable = new Runnable() {
		public void run() {
			myHandler.sendMessage(myHandler.obtainMessage(
					FILE_IS_DOWNLOAD_PROGRESS, countLength));
			Log.i("test2", "文件总长度 ： " + contentLength + "当前文件长度 ："
					+ countLength);
			// Keeps polling while the length is still unknown (0 before FILE_IS_DOWNLOAD arrives)
			// or bytes are still missing, and stops once countLength equals contentLength or the
			// length is -1.
			if (contentLength != -1 && (contentLength <= 0 || contentLength != countLength)) {
				myHandler.postDelayed(runnable, 1000);
			}
		}
	};

	// 创建handler用来更新显示下载进度
	private Handler myHandler = new Handler() {

		// The Handler is created without a Looper, so it runs on the Looper of the thread that
		// builds this object, and all notification and listener updates happen there.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FILE_IS_DOWNLOAD_PROGRESS:
				nowLength = (Integer) msg.obj;
				// Skipped until the first bytes arrive. For example, 512 of 2048 bytes gives 25.0,
				// which DecimalFormat "0" turns into "25" before it is parsed back; halves round
				// to even.
				if (nowLength != 0) {
					double progress_width = ((double) nowLength / (double) contentLength) * 100;
					DecimalFormat df = new DecimalFormat("0");
					length = Integer.parseInt(df.format(progress_width));
					showNotifiCation();
					if (downFilesListener != null) {
						// Reports the total, the bytes so far and the percent, with isComplete
						// false and isSuccess true.
						downFilesListener.onDownFilesListener(contentLength,
								countLength, length, false, true);
					}
				}
				break;
			case FILE_IS_DOWNLOAD:
				contentLength = (Integer) msg.obj;
				// A length of -1 means the connection reported no length.
				break;
			case DOWNLOAD_IS_FAILED:
				// The notification is removed and the listener is told the download is finished
				// but not successful.
				notificationManager.cancel(id);
				myHandler.removeCallbacks(runnable);
				downFilesListener.onDownFilesListener(contentLength,
						contentLength, 100, true, false);
				break;
			case DOWNLOAD_IS_COMPLETE:
				if (downFilesListener != null) {
					downFilesListener.onDownFilesListener(contentLength,
							contentLength, 100, true, true);
					notificationManager.cancel(id);
					myHandler.removeCallbacks(runnable);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	/*
	 * 开启线程，下载文件到本地
	 */
	private class MyThread extends Thread {

		private String fromPath;
		private String toPath;

		public MyThread(String fromPath, String toPath) {
			this.fromPath = fromPath;
			this.toPath = toPath;
		}

		public void run() {

			InputStream is = null;
			OutputStream os = null;
			try {
				Log.i("test2", "文件下载路径 ： " + fromPath);
				URL url = new URL(fromPath);
				URLConnection con = url.openConnection();
				// The length is sent before any bytes are read, and messages from this thread are
				// queued in order, so the handler has it before the completion message arrives.
				int contentLength = con.getContentLength();// 得到服务器文件长度
				myHandler.sendMessage(myHandler.obtainMessage(FILE_IS_DOWNLOAD,
						contentLength));
				is = con.getInputStream();
				byte[] bs = new byte[1024];
				int len;
				
				os = new FileOutputStream(toPath);

				// Copies in 1 KB chunks and adds each chunk to the shared counter that the
				// runnable polls.
				while ((len = is.read(bs)) != -1) {
					os.write(bs, 0, len);
					countLength += len;// 读取已经存入到本地的文件大小
				}
				myHandler.sendMessage(myHandler
						.obtainMessage(DOWNLOAD_IS_COMPLETE));
				os.close();
				is.close();
			} catch (Exception e) {
				// Any exception, such as a bad URL or a path that cannot be written, posts
				// DOWNLOAD_IS_FAILED, and the finally block closes whichever streams were opened.
				myHandler.sendMessage(myHandler.obtainMessage(DOWNLOAD_IS_FAILED));
			} finally {
				AppTools.closeQuietly(os);
				AppTools.closeQuietly(is);
			}
			super.run();
		}
	}

	/**
	 * Receives the total length, the bytes so far, the percent, whether the download has ended and
	 * whether it succeeded. On an end message both lengths are contentLength and the percent is
	 * 100.
	 */
	public interface OnDownFilesListener {
		void onDownFilesListener(int contentLength, int countLength,
				int length, boolean isComplete, boolean isSuccess);
	}
}
