/*
 * Drives the in-progress upload list and the one static background uploader it shares. update
 * pulls UploadVideoInfo rows from UploadVideoManager. getView and bindData fill each row, record
 * its holder in holderMap by video name, and start or reattach currentUploader for a row whose
 * status is 1. The labels treat status 0 as waiting, 1 as uploading and any other value as paused.
 * The static start methods and each row's MyCheckLis click handler also replace currentUploader.
 */
package com.fenlerel.sxrrt.ui.upload.business;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.db.model.UploadVideoInfo;
import com.fenlerel.sxrrt.ui.upload.UploadVideoListActivity;
import com.fenlerel.sxrrt.ui.upload.utils.FileUploader;
import com.fenlerel.sxrrt.ui.video.business.UploadVideoManager;
import com.fenlerel.sxrrt.utils.AppConfig;
import com.fenlerel.sxrrt.utils.AppTools;

import java.io.ByteArrayInputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UploadingVideoAdapter extends BaseAdapter {

	private Handler handler;
	/**
	 * Maps a video name to the holder last bound for it, so that a click can find the row of the
	 * next waiting upload and attach a new uploader to it.
	 */
	private Map<String, ViewHolder> holderMap = new HashMap<String, ViewHolder>();
	private LayoutInflater layoutInflater;
	/**
	 * The constructor casts its argument, so passing any other Activity type throws
	 * ClassCastException.
	 */
	public UploadVideoListActivity activity;
	public List<UploadVideoInfo> infos = new ArrayList<UploadVideoInfo>();

	public UploadingVideoAdapter(Activity activity, Handler handler) {
		layoutInflater = LayoutInflater.from(AppConfig.getContext());
		this.activity = (UploadVideoListActivity) activity;
		this.handler = handler;
	}

	public void update() {
		infos = UploadVideoManager.instance().getUploadVideoInfoList();
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Shared by all instances and by the static start methods. Each start path replaces it only
	 * when it is null or no longer alive, except the click handler, which calls stopUpload first.
	 */
	public static FileUploader currentUploader = null;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = null;
		UploadVideoInfo videoInfo = infos.get(position);
		if (videoInfo != null) {
			ViewHolder holder = null;
			if (convertView == null) {
				itemView = layoutInflater.inflate(R.layout.upload_listview_item, null);

				holder = new ViewHolder();
				holder.image_video_thum = (ImageView) itemView.findViewById(R.id.image_video_thum);
				holder.upload_progress_label = (TextView) itemView.findViewById(R.id.upload_progress_label);
				holder.upload_percentage = (TextView) itemView.findViewById(R.id.upload_percentage);
				holder.fileSize = (TextView) itemView.findViewById(R.id.file_size);
				holder.upload_progress = (ProgressBar) itemView.findViewById(R.id.upload_progress);
				holder.upload_title = (TextView) itemView.findViewById(R.id.upload_title);
				holder.video_download = (RelativeLayout) itemView.findViewById(R.id.video_download);
				holder.upload_status_icon = (ImageView) itemView.findViewById(R.id.upload_status_icon);
				holder.upload_status_name = (TextView) itemView.findViewById(R.id.upload_status_name);

				holder.video_name = videoInfo.getVideo_name();
				// The listener is created once per inflated row and rebound to the current holder
				// and item on every bindData call.
				holder.lis = new MyCheckLis();
				holder.video_download.setOnClickListener(holder.lis);

				itemView.setTag(holder);
			} else {
				itemView = convertView;
				holder = (ViewHolder) itemView.getTag();
			}
			bindData(videoInfo, holder);
		}

		return itemView;
	}

	public class ViewHolder {
		public ImageView image_video_thum;
		public TextView upload_progress_label;
		public TextView upload_percentage;
		public TextView fileSize;
		public ProgressBar upload_progress;
		public TextView upload_title;
		public RelativeLayout video_download;
		public ImageView upload_status_icon;
		public TextView upload_status_name;

		public String video_name;

		public MyCheckLis lis;
	};

	private void bindData(final UploadVideoInfo videoInfo, ViewHolder holder) {
		// A later bind of the same name replaces the earlier holder, and a recycled holder drops its old name.
		if (holder.video_name != null && holderMap.get(holder.video_name) == holder) {
			holderMap.remove(holder.video_name);
		}
		holder.video_name = videoInfo.getVideo_name();
		holderMap.put(videoInfo.getVideo_name(), holder);
		holder.image_video_thum.setImageBitmap(stringTobitmap(videoInfo.getBitmapstr()));
		holder.lis.bindData(holder, videoInfo);
		holder.upload_progress.setVisibility(View.VISIBLE);

		holder.upload_title.setText(videoInfo.getTitle());
		// Casting before the division gives a fraction: 512 of 2048 bytes yields 0.25, a bar value
		// of 25 and the text 25.0%. A zero file size makes num NaN or infinite, which new
		// BigDecimal rejects with NumberFormatException.
		float num = (float) videoInfo.getUploadSize() / videoInfo.getFileSize();
		BigDecimal result = new BigDecimal(num * 100);
		holder.upload_progress.setProgress((int) (num * 100));
		holder.upload_percentage.setText(
				new StringBuilder(String.valueOf(result.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue())).append(
						"%").toString());
		holder.fileSize.setText(
				new StringBuilder(String.valueOf(videoInfo.getFileSize() / 1024 / 1024)).append("MB").toString());

		if (videoInfo.getUploadStatus() == 0) {
			holder.upload_progress_label.setText("等待上传中...");
			holder.upload_status_icon.setImageResource(R.drawable.button_upload);
			holder.upload_status_name.setText("开始");
		} else if (videoInfo.getUploadStatus() == 1) {
			// A new uploader starts only when none is alive. Otherwise the running one is rebound
			// to this handler and holder.
			if (currentUploader == null || !currentUploader.isAlive()) {
				currentUploader = new FileUploader(videoInfo);
				currentUploader.bindData(handler, holder);
				currentUploader.start();
			} else {
				currentUploader.bindData(handler, holder);
			}
			holder.upload_progress_label.setText("上传中...");
			holder.upload_status_icon.setImageResource(R.drawable.button_stop);
			holder.upload_status_name.setText("暂停");
		} else {
			holder.upload_progress_label.setText("等待上传中...");
			holder.upload_status_icon.setImageResource(R.drawable.button_upload);
			holder.upload_status_name.setText("继续");
		}
	}

	/**
	 * Base64.decode throws IllegalArgumentException on malformed input. BitmapFactory.decodeStream
	 * returns null when the bytes are not an image, which leaves the ImageView empty.
	 */
	public Bitmap stringTobitmap(String imgStr) {
		byte[] bitmapArray;
		bitmapArray = Base64.decode(imgStr, Base64.DEFAULT);
		ByteArrayInputStream bStream = new ByteArrayInputStream(bitmapArray);

		Bitmap bitmap;
		bitmap = BitmapFactory.decodeStream(bStream);
		return bitmap;
	}

	/**
	 * 启动上次未完成的上传任务
	 */
	public static void startAllUploadTasks() {
		// Does nothing while an uploader is alive. Otherwise it starts the first stored item with
		// status 1, with no handler or holder bound, and shows the toast only when one was
		// started.
		if (currentUploader == null || !currentUploader.isAlive()) {
			List<UploadVideoInfo> infos = UploadVideoManager.instance().getUploadVideoInfoList();
			boolean flag = false;
			if (infos.size() > 0) {
				for (UploadVideoInfo info : infos) {
					if (info.getUploadStatus() == 1) {
						currentUploader = new FileUploader(info);
						currentUploader.start();
						flag = true;
						break;
					}
				}
				if (flag) {
					Toast.makeText(AppConfig.getContext(), "已启动上次未完成的下载任务！", Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	public static void startUploadTask(String videoName) {
		// While an upload is alive, the request is dropped and the item's status is left
		// unchanged. An unknown name is also ignored.
		if (currentUploader == null || !currentUploader.isAlive()) {
			UploadVideoInfo info = UploadVideoManager.instance().getUploadVideoInfo(videoName);
			if (info != null) {
				// Setting status 1 first means a later bindData for this row treats it as
				// uploading.
				UploadVideoManager.instance().updateStatus(videoName, 1);
				currentUploader = new FileUploader(info);
				currentUploader.start();
			}
		}
	}

	public class MyCheckLis implements View.OnClickListener {

		private ViewHolder holder;
		private UploadVideoInfo info;

		public void bindData(ViewHolder holder, UploadVideoInfo info) {
			this.holder = holder;
			this.info = info;
		}

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.video_download) {
				if (AppTools.isSDCardAvailable()) {
					try {
						// Reading the item again by name gives its stored status at click time.
						// The branches below test this copy, which is taken before updateStatus(1,
						// 2) runs and before stopUpload is called on any existing uploader.
						info = UploadVideoManager.instance().getUploadVideoInfo(info.getVideo_name());
						UploadVideoManager.instance().updateStatus(1, 2);
						if (currentUploader != null) {
							currentUploader.stopUpload();
						}
						if (info.getUploadStatus() == 0) {
							// Resets the previous uploader's row to the paused look before this
							// row takes over the single upload slot.
							if (currentUploader != null && currentUploader.getHolder() != null) {
								currentUploader.getHolder().upload_progress_label.setText("等待上传中...");
								currentUploader.getHolder().upload_status_icon.setImageResource(R.drawable.button_upload);
								currentUploader.getHolder().upload_status_name.setText("继续");
							}
							UploadVideoManager.instance().updateStatus(info.getVideo_name(), 1);
							currentUploader = new FileUploader(info);
							currentUploader.bindData(handler, holder);
							currentUploader.start();
							holder.upload_progress_label.setText("上传中...");
							holder.upload_status_icon.setImageResource(R.drawable.button_stop);
							holder.upload_status_name.setText("暂停");
						} else if (info.getUploadStatus() == 1) {
							// Pausing: this row becomes status 2, and then the item returned by
							// getWaitingInfo, if there is one, is set to status 1.
							UploadVideoManager.instance().updateStatus(info.getVideo_name(), 2);
							holder.upload_progress_label.setText("等待上传中...");
							holder.upload_status_icon.setImageResource(R.drawable.button_upload);
							holder.upload_status_name.setText("继续");
							UploadVideoInfo waitingUpload = UploadVideoManager.instance().getWaitingInfo();
							if (waitingUpload != null) {
								UploadVideoManager.instance().updateStatus(waitingUpload.getVideo_name(), 1);
								Set<String> set = holderMap.keySet();
								ViewHolder swaitingHolder;
								// The new uploader starts only if the waiting item's name has a
								// holder in holderMap. Otherwise the item stays at status 1 until
								// a later bindData of its row, which starts an uploader when none
								// is alive.
								for (String keyName : set) {
									if (keyName.equals(waitingUpload.getVideo_name())) {
										swaitingHolder = holderMap.get(keyName);

										currentUploader = new FileUploader(waitingUpload);
										currentUploader.bindData(handler, swaitingHolder);
										currentUploader.start();
										swaitingHolder.upload_progress_label.setText("上传中...");
										swaitingHolder.upload_status_icon.setImageResource(R.drawable.button_stop);
										swaitingHolder.upload_status_name.setText("暂停");
										break;
									}
								}
							}
						} else if (info.getUploadStatus() == 2) {
							if (currentUploader != null && currentUploader.getHolder() != null) {
								currentUploader.getHolder().upload_progress_label.setText("等待上传中...");
								currentUploader.getHolder().upload_status_icon.setImageResource(R.drawable.button_upload);
								currentUploader.getHolder().upload_status_name.setText("继续");
							}

							UploadVideoManager.instance().updateStatus(info.getVideo_name(), 1);
							currentUploader = new FileUploader(info);
							currentUploader.bindData(handler, holder);
							currentUploader.start();

							holder.upload_progress_label.setText("上传中...");
							holder.upload_status_icon.setImageResource(R.drawable.button_stop);
							holder.upload_status_name.setText("暂停");
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				} else {
					// Without an available SD card, no status changes and only a short toast is
					// shown.
					Toast.makeText(activity, "SD卡存在错误!", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
