/*
 * Backs a list of play-history entries taken from PlayHistoryManager. Each row shows a thumbnail,
 * name, score and date, plus either a replay or a continue button depending on the entry's play
 * status. getView reuses rows through a ViewHolder stored in the row tag, and bindData overwrites
 * every field and both listeners on each bind. Either button starts VideoBufferPlayingActivity
 * with the whole entry as "playVideo". upData reads the manager's list again, and clearData
 * empties the list the adapter holds.
 */
package com.fenlerel.sxrrt.ui.tinystudy.business;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.db.model.PlayHistoryVideo;
import com.fenlerel.sxrrt.ui.video.VideoBufferPlayingActivity;
import com.fenlerel.sxrrt.ui.video.business.PlayHistoryManager;
import com.fenlerel.sxrrt.utils.AppConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class WatchAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater layoutInflater;
	private List<PlayHistoryVideo> watchHistoryList;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public WatchAdapter(Context context) {
		this.mContext = context;
		this.layoutInflater = LayoutInflater.from(this.mContext);
		this.watchHistoryList = PlayHistoryManager.instance()
				.getWatchVideoList();
		this.imageLoader = ImageLoader.getInstance();
		this.options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.weixue_default)
				.showImageForEmptyUri(R.drawable.weixue_default).build();

	}

	/**
	 * 清除数据
	 */
	public void clearData() {
		// Clears the held list object in place. If getWatchVideoList hands out the manager's own
		// list, that list is emptied too.
		this.watchHistoryList.clear();
		notifyDataSetChanged();
	}

	/**
	 * 更新数据
	 */
	public void upData() {
		this.watchHistoryList = PlayHistoryManager.instance()
				.getWatchVideoList();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.watchHistoryList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.watchHistoryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		final PlayHistoryVideo watchHistoryVideo = watchHistoryList
				.get(position);
		// Only non-null entries are bound; for a null entry the returned view stays null.
		if (watchHistoryVideo != null) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = layoutInflater.inflate(
						R.layout.mytiny_study_list_item_layout, null);
				viewHolder = new ViewHolder();
				viewHolder.videoThum = (ImageView) convertView
						.findViewById(R.id.video_thum);
				viewHolder.videoName = (TextView) convertView
						.findViewById(R.id.video_name);
				viewHolder.videoScore = (TextView) convertView
						.findViewById(R.id.video_score);
				// The holder field uploadTime points at the watch_position view; bindData fills it
				// with the first ten characters of getUploadtime.
				viewHolder.uploadTime = (TextView) convertView
						.findViewById(R.id.watch_position);
				viewHolder.btnContinuePlay = (Button) convertView
						.findViewById(R.id.connect_play);
				viewHolder.btnRePlay = (Button) convertView
						.findViewById(R.id.re_paly);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			bindData(watchHistoryVideo, viewHolder);
			view = convertView;
		}
		return view;
	}

	/**
	 * Holds the six child views of one row so a recycled row skips the findViewById lookups.
	 */
	public class ViewHolder {
		private ImageView videoThum;// 视频缩略图
		private TextView videoName;// 视频名称
		private TextView videoScore;// 视频评分
		private TextView uploadTime;// 上传时间
		private Button btnRePlay;// 重播按钮
		private Button btnContinuePlay;// 继续播放按钮
	}

	private void bindData(final PlayHistoryVideo playHistoryVideo,
			ViewHolder viewHolder) {
		imageLoader.displayImage(playHistoryVideo.getImage_url(),
				viewHolder.videoThum, options);
		// Only the exact string "no" shows the continue button. Any other status, including null,
		// shows the replay button.
		if ("no".equals(playHistoryVideo.getPlayStatus())) {
			viewHolder.btnRePlay.setVisibility(View.GONE);
			viewHolder.btnContinuePlay.setVisibility(View.VISIBLE);
		} else {
			viewHolder.btnRePlay.setVisibility(View.VISIBLE);
			viewHolder.btnContinuePlay.setVisibility(View.GONE);
		}
		viewHolder.videoName.setText(playHistoryVideo.getVideoName());
		// The score is formatted into the video_score string resource and parsed as HTML, so any
		// markup in that resource renders as styling.
		viewHolder.videoScore.setText(Html.fromHtml(AppConfig.getContext()
				.getResources()
				.getString(R.string.video_score, playHistoryVideo.getScore())));
		// An empty or null upload time shows nothing. Any other value must be at least ten
		// characters long, or substring throws StringIndexOutOfBoundsException.
		viewHolder.uploadTime.setText(TextUtils.isEmpty(playHistoryVideo
				.getUploadtime()) ? "" : playHistoryVideo.getUploadtime()
				.substring(0, 10));

		viewHolder.btnRePlay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The intent is built with the application context from AppConfig but started from
				// mContext. Both buttons send the same extra, so this adapter gives the two
				// actions identical input.
				Intent intent = new Intent(AppConfig.getContext(),
						VideoBufferPlayingActivity.class);
				intent.putExtra("playVideo", playHistoryVideo);
				mContext.startActivity(intent);
			}
		});
		viewHolder.btnContinuePlay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AppConfig.getContext(),
						VideoBufferPlayingActivity.class);
				intent.putExtra("playVideo", playHistoryVideo);
				mContext.startActivity(intent);
			}
		});
	}

}
