/*
 * Backs a list of video categories. Each row shows a category title and a strip of that category's
 * videos, taken from RecommedVideoManager's video type list. getView reuses rows through a
 * ViewHolder stored in the row tag, and bindData clears and rebuilds the strip on every bind. Each
 * thumbnail loads asynchronously and is scaled to the images_width and images_height dimensions.
 * Tapping a video opens VideoDetailsTabActivity with the id kept in the child's tag, and tapping
 * the title opens BaseEducationActivity for that category.
 */
package com.fenlerel.sxrrt.ui.tinystudy.business;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.TypeListModel;
import com.fenlerel.sxrrt.domain.VideoType;
import com.fenlerel.sxrrt.ui.tinystudy.BaseEducationActivity;
import com.fenlerel.sxrrt.ui.video.VideoDetailsTabActivity;
import com.fenlerel.sxrrt.utils.AppTools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

public class VideoListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater layoutInflater;
	private List<VideoType> videoTypeList;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public VideoListAdapter(Context cnt) {
		this.mContext = cnt;
		this.layoutInflater = LayoutInflater.from(this.mContext);
		this.videoTypeList = RecommedVideoManager.instance().getVideoTypeList();
		this.imageLoader = ImageLoader.getInstance();
		// Built once and shared by every row. Memory and disk caching mean a thumbnail URL seen
		// before is not fetched again when rows rebind.
		this.options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.weixue_default)
				.showImageForEmptyUri(R.drawable.weixue_default).cacheInMemory()
				.cacheOnDisc().build();
	}

	/**
	 * 更新数据
	 */
	public void updata() {
		// Fetches the reference again and notifies the view; getCount and getItem read only this
		// field.
		this.videoTypeList = RecommedVideoManager.instance().getVideoTypeList();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.videoTypeList.size();
	}

	@Override
	public Object getItem(int position) {
		return videoTypeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an id follows the row's place rather than its category.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		VideoType videoType = videoTypeList.get(position);
		// Only non-null entries are bound; for a null entry the returned view stays null.
		if (videoType != null) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = layoutInflater.inflate(
						R.layout.tiny_study_video_list_layout, null);
				viewHolder = new ViewHolder();
				viewHolder.videoType = (TextView) convertView
						.findViewById(R.id.video_type);
				viewHolder.videoLinearlayout = (LinearLayout) convertView
						.findViewById(R.id.video_linearlayout);
				convertView.setTag(viewHolder);
			} else {
				// No separate reset runs on a recycled row: bindData overwrites the title and its
				// listener and clears the strip itself.
				viewHolder = (ViewHolder) convertView.getTag();
			}

			bindData(videoType, viewHolder);
			view = convertView;
		}
		return view;
	}

	public class ViewHolder {
		public TextView videoType;
		public LinearLayout videoLinearlayout;
	}

	/**
	 * Builds one child per TypeListModel in the category, each with its own title, tag and click
	 * listener. The title listener captures videoType, so it always opens the category bound most
	 * recently to this row.
	 */
	private void bindData(final VideoType videoType, ViewHolder viewHolder) {
		viewHolder.videoType.setText(videoType.getType());
		viewHolder.videoLinearlayout.removeAllViews();

		// getVideoList must not be null. An empty list leaves the row with only its title.
		if (videoType.getVideoList().size() > 0) {
			for (int i = 0; i < videoType.getVideoList().size(); i++) {
				LinearLayout ll = (LinearLayout) layoutInflater.inflate(
						R.layout.video_list_item_layout, null);
				final TextView textView = (TextView) ll
						.findViewById(R.id.video_name);
				final ImageView imageVideoThum = (ImageView) ll
						.findViewById(R.id.image_video_thum);
				imageLoader.loadImage(((TypeListModel) videoType.getVideoList().get(i))
						.getImage_url(), options,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {

							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {

							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								if (loadedImage != null) {
									// getDimension returns pixels, so zoomImg gets device-scaled
									// sizes: if images_width were 100dp on a 2.0-density screen,
									// 200f would be passed. A failed or cancelled load leaves the
									// child's layout default image.
									Bitmap bitmap = AppTools
											.zoomImg(
													loadedImage,
													mContext.getResources()
															.getDimension(
																	R.dimen.images_width),
													mContext.getResources()
															.getDimension(
																	R.dimen.images_height));
									imageVideoThum.setImageBitmap(bitmap);
								}
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {

							}
						});
				textView.setText(((TypeListModel) videoType.getVideoList().get(i)).getTitle());
				// The id goes into the tag as the lookup key for the click; the listener casts it
				// back to String, so getId must yield a String.
				ll.setTag(((TypeListModel) videoType.getVideoList().get(i)).getId());
				// 设置视频标签间距
				ll.setPadding(2, 4, 4, 2);
				viewHolder.videoLinearlayout.addView(ll);
				viewHolder.videoLinearlayout.invalidate();
				// 绑定视频标签事件
				ll.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String result = (String) v.getTag();
						Intent intent = new Intent(mContext,
								VideoDetailsTabActivity.class);
						intent.putExtra("videoId", result);
						mContext.startActivity(intent);
					}

				});
			}
		}
		viewHolder.videoType.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only video_type matches, and this listener is set only on that view. It sends
				// the category id and name as "typeId" and "type".
				switch (v.getId()) {
				case R.id.video_type:
					Intent intent = new Intent(mContext,
							BaseEducationActivity.class);
					intent.putExtra("typeId", videoType.getTypeId());
					intent.putExtra("type", videoType.getType());
					mContext.startActivity(intent);
					break;
				}
			}
		});
	}
}
