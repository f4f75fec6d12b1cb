/*
 * Shows the organization list cached in RecommedVideoManager as rows, each with a photo, a name, a
 * video count, a strip of that entry's videos and a link to more videos. The adapter holds the
 * very list object the manager returns, taken at construction and again in update(). A fresh load
 * in the manager stores a new list, so update() must run before that load's data appears. Taps on
 * a video, the more link or the photo start the detail, more-videos or user-space screen, with ids
 * and names passed as intent extras.
 */
package com.fenlerel.sxrrt.ui.tinystudy.business;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.TeachOrganizationData;
import com.fenlerel.sxrrt.domain.VideoInfo;
import com.fenlerel.sxrrt.ui.OthersSpaceActivity;
import com.fenlerel.sxrrt.ui.tinystudy.MoreVideoActivity;
import com.fenlerel.sxrrt.ui.video.VideoDetailsTabActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

public class TeachOrganizationAdapter extends BaseAdapter {
	/**
	 * The same list object the manager's getter returns, not a copy; clearing or changing it
	 * affects the manager's cache too.
	 */
	private List<TeachOrganizationData> teachOrganizationDataList;
	private LayoutInflater layoutInflater;
	private Context mContext;

	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	/**
	 * Calls instance(), so the manager and its lists exist before the first getCount().
	 */
	public TeachOrganizationAdapter(Context context) {
		mContext = context;
		layoutInflater = LayoutInflater.from(mContext);
		teachOrganizationDataList = RecommedVideoManager.instance()
				.getTeachOrganizationList();
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * Fetches the reference again because a fresh load replaces the manager's list rather than
	 * refilling it.
	 */
	public void update() {
		teachOrganizationDataList = RecommedVideoManager.instance()
				.getTeachOrganizationList();
		notifyDataSetChanged();
	}

	public void clearData() {
		// Empties the list shared with the manager, so the manager's cached organizations are gone
		// as well.
		teachOrganizationDataList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return teachOrganizationDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return teachOrganizationDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null entry makes getView return null instead of a row.
		View view = null;
		ViewHolder vh;
		final TeachOrganizationData teachOrganizationData = teachOrganizationDataList
				.get(position);
		if (teachOrganizationData != null) {
			if (convertView == null) {
				convertView = layoutInflater.inflate(
						R.layout.teacher_star_list_item_layout, null);
				vh = new ViewHolder();
				vh.teacherStarIco = (ImageView) convertView
						.findViewById(R.id.teacher_star_ico);
				vh.videoCount = (TextView) convertView
						.findViewById(R.id.video_count);
				vh.teacherStarName = (TextView) convertView
						.findViewById(R.id.teacher_star_name);
				vh.teacherStarMore = (TextView) convertView
						.findViewById(R.id.teacher_star_more);
				vh.teacherStarVideolist = (LinearLayout) convertView
						.findViewById(R.id.teacher_star_videolist);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// bindData runs on every getView, rebuilding the whole video strip for reused rows
			// too.
			bindData(teachOrganizationData, vh, position);

			view = convertView;
		}
		return view;
	}

	private void bindData(final TeachOrganizationData teachOrganizationData,
			ViewHolder vh, int position) {
		// The options field is reassigned on each bind: first with the avatar placeholder, then
		// below with the thumbnail placeholder.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_head)
				.showImageForEmptyUri(R.drawable.default_head).build();
		// displayImage puts the avatar straight into the row's ImageView; thumbnails below use
		// loadImage with a listener instead.
		imageLoader.displayImage(teachOrganizationData.getPhoto_url(),
				vh.teacherStarIco, options);
		vh.teacherStarName.setText(TextUtils.isEmpty(teachOrganizationData
				.getRealname()) ? teachOrganizationData.getNickname()
				: teachOrganizationData.getRealname());
		vh.videoCount.setText(String.valueOf(teachOrganizationData
				.getVideo_times()));

		// 清除之前视频列表中的数据
		vh.teacherStarVideolist.removeAllViews();
		// Assumes getVideolist() returns a list; each element is cast to VideoInfo as it is read.
		if (teachOrganizationData.getVideolist().size() > 0) {

			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.weixue_default)
					.showImageForEmptyUri(R.drawable.weixue_default).build();

			// Each video gets a newly inflated item view, so the number of views in the strip
			// matches the number of videos in the list.
			for (int i = 0; i < teachOrganizationData.getVideolist().size(); i++) {
				LinearLayout layout = (LinearLayout) layoutInflater.inflate(
						R.layout.teacher_star_list_video_layout, null);
				TextView textView = (TextView) layout
						.findViewById(R.id.video_name);
				final ImageView imageVideoThum = (ImageView) layout
						.findViewById(R.id.image_video_thum);

				// 加载视频缩略图
				imageLoader.loadImage(((VideoInfo) teachOrganizationData.getVideolist()
						.get(i)).getImage_url(), options,
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {
							}

							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {
							}

							// The target ImageView was created for this bind alone; if the row is
							// rebound before loading finishes, removeAllViews has already taken it
							// out of the strip.
							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								if (loadedImage != null) {
									imageVideoThum.setImageBitmap(loadedImage);
								}
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
							}
						});

				textView.setText(((VideoInfo) teachOrganizationData.getVideolist().get(i))
						.getTitle());
				// The video id kept in the tag is read back in onClick, which casts it to String.
				layout.setTag(((VideoInfo) teachOrganizationData.getVideolist().get(i))
						.getId());
				layout.setPadding(2, 4, 4, 2);

				vh.teacherStarVideolist.addView(layout);
				vh.teacherStarVideolist.invalidate();
				layout.setOnClickListener(new View.OnClickListener() {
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
		// Listeners are replaced on every bind so that a reused row acts on its current entry, not
		// on the one it last showed.
		vh.teacherStarMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 观看更多视频点击事件
				Intent intent = new Intent(mContext, MoreVideoActivity.class);
				if (TextUtils.isEmpty(teachOrganizationData.getRealname())) {
					intent.putExtra("nickName", teachOrganizationData.getNickname());
				} else {
					intent.putExtra("nickName", teachOrganizationData.getRealname());
				}
				// 传递老师ID
				intent.putExtra("userId", teachOrganizationData.getId());
				mContext.startActivity(intent);
			}
		});
		// A tap on the photo opens the user-space screen with the display name under "name" and
		// the entry id under "id", using the same name choice as the more link.
		vh.teacherStarIco.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext,
						OthersSpaceActivity.class);
				if(TextUtils.isEmpty(teachOrganizationData.getRealname())){
					intent.putExtra("name",
							teachOrganizationData.getNickname());
				}else{
					intent.putExtra("name",
							teachOrganizationData.getRealname());
				}
				intent.putExtra("id", teachOrganizationData.getId());
				mContext.startActivity(intent);
			}
		});
	}

	/* 每个组件的ViewHolder */
	public class ViewHolder {
		private ImageView teacherStarIco;
		private TextView teacherStarName;
		private TextView teacherStarMore;
		private TextView videoCount;
		private LinearLayout teacherStarVideolist;
	}
}
