/*
 * Backs a list of featured teachers. Each row shows the teacher's photo, display name and video
 * count, plus a strip of that teacher's videos, all taken from the list RecommedVideoManager
 * returns. getView reuses rows through a ViewHolder kept in the row tag, and a recycled row is
 * wiped by clearOldData before bindData refills it. bindData inflates one child view per video and
 * loads its thumbnail asynchronously. Tapping a video opens VideoDetailsTabActivity, the "more"
 * label opens MoreVideoActivity, and the photo opens OthersSpaceActivity only while AppUserInfo
 * holds user data.
 */
package com.fenlerel.sxrrt.ui.tinystudy.business;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.TeacherStarData;
import com.fenlerel.sxrrt.domain.VideoInfo;
import com.fenlerel.sxrrt.ui.OthersSpaceActivity;
import com.fenlerel.sxrrt.ui.business.AppUserInfo;
import com.fenlerel.sxrrt.ui.tinystudy.MoreVideoActivity;
import com.fenlerel.sxrrt.ui.video.VideoDetailsTabActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

public class TeacherStarAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater layoutInflater;
	private List<TeacherStarData> teacherStarDataList;
	private ImageLoader imageLoader;
	/**
	 * Rebuilt on every bindData call: first with the head placeholder for the photo, then, if the
	 * teacher has videos, with the thumbnail placeholder for the strip. Its value between calls
	 * therefore depends on the last row bound.
	 */
	private DisplayImageOptions options;

	public TeacherStarAdapter(Context context) {
		this.mContext = context;
		this.layoutInflater = LayoutInflater.from(this.mContext);
		// The reference is kept as returned, so getCount and getItem read whatever that list
		// object holds. update fetches the reference again and notifies the view.
		this.teacherStarDataList = RecommedVideoManager.instance()
				.getTeacherStarList();
		this.imageLoader = ImageLoader.getInstance();
	}

	/**
	 * 更新数据
	 */
	public void update() {
		this.teacherStarDataList = RecommedVideoManager.instance()
				.getTeacherStarList();
		notifyDataSetChanged();
	}

	/**
	 * 清除数据
	 */
	public void clearData() {
		// Empties the held list object itself rather than replacing it. If getTeacherStarList
		// hands out the manager's own list, that list is emptied as well.
		this.teacherStarDataList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.teacherStarDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.teacherStarDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so an id names a different teacher once the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		final TeacherStarData teacherStarData = teacherStarDataList
				.get(position);
		// Only non-null entries are bound; for a null entry view stays null and is returned as is.
		if (teacherStarData != null) {
			final ViewHolder viewHolder;
			if (convertView == null) {
				convertView = layoutInflater.inflate(
						R.layout.teacher_star_list_item_layout, null);
				viewHolder = new ViewHolder();
				viewHolder.teacherStarIco = (ImageView) convertView
						.findViewById(R.id.teacher_star_ico);
				viewHolder.videoCount = (TextView) convertView
						.findViewById(R.id.video_count);
				viewHolder.teacherStarName = (TextView) convertView
						.findViewById(R.id.teacher_star_name);
				viewHolder.teacherStarMore = (TextView) convertView
						.findViewById(R.id.teacher_star_more);
				viewHolder.teacherStarVideolist = (LinearLayout) convertView
						.findViewById(R.id.teacher_star_videolist);
				// Storing the holder in the tag lets a recycled convertView skip the five
				// findViewById lookups.
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
				// A recycled row still carries the previous teacher's name, listeners and video
				// children, so they are reset before the new item is bound.
				clearOldData(viewHolder);
			}
			bindData(teacherStarData, viewHolder, position);
			view = convertView;
		}
		return view;
	}

	/**
	 * Caches the child views of one row; it is created once per inflated row and reused every time
	 * Android recycles that row.
	 */
	public class ViewHolder {
		private ImageView teacherStarIco;// 名教头像
		private TextView videoCount;// 视频个数
		private TextView teacherStarName;// 名教姓名
		private TextView teacherStarMore;// 更多视频
		private LinearLayout teacherStarVideolist;// 视频列表
	}

	/**
	 * The row title uses the real name and falls back to the nickname when the real name is empty:
	 * realname "" with nickname "li" shows "li". The three kinds of click listener capture
	 * teacherStarData, so a click acts on the teacher bound when the listener was set, and the
	 * next bind replaces them.
	 */
	private void bindData(final TeacherStarData teacherStarData,
			ViewHolder viewHolder, int position) {
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_head)
				.showImageForEmptyUri(R.drawable.default_head).build();
		imageLoader.displayImage(teacherStarData.getPhoto_url(),
				viewHolder.teacherStarIco, options);
		viewHolder.teacherStarName
				.setText(TextUtils.isEmpty(teacherStarData.getRealname()) ? teacherStarData
						.getNickname() : teacherStarData.getRealname());
		viewHolder.videoCount
				.setText(String.valueOf(teacherStarData.getVideo_times()));
		// 初始化视频列表
		viewHolder.teacherStarVideolist.removeAllViews();
		// getVideolist must not be null here. An empty list skips the loop and leaves the strip
		// empty after removeAllViews.
		if (teacherStarData.getVideolist().size() > 0) {
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.weixue_default)
					.showImageForEmptyUri(R.drawable.weixue_default).build();
			for (int i = 0; i < teacherStarData.getVideolist().size(); i++) {
				// 创建视频标签视图
				LinearLayout ll = (LinearLayout) layoutInflater.inflate(
						R.layout.teacher_star_list_video_layout, null);
				final TextView textView = (TextView) ll
						.findViewById(R.id.video_name);
				final ImageView imageVideoThum = (ImageView) ll
						.findViewById(R.id.image_video_thum);
				// loadImage fetches the bitmap without a target view, and the listener sets it on
				// this child's final imageVideoThum, so each child receives its own thumbnail. The
				// failure and cancel callbacks do nothing, so the child keeps whatever image its
				// layout declares.
				imageLoader.loadImage(((VideoInfo) teacherStarData.getVideolist().get(i))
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
									imageVideoThum
											.setImageBitmap(loadedImage);
								}
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {

							}
						});
				textView.setText(((VideoInfo) teacherStarData.getVideolist().get(i))
						.getTitle());
				// The video id is kept in the child's tag, and the click listener reads it back
				// with a String cast, so getId must yield a String.
				ll.setTag(((VideoInfo) teacherStarData.getVideolist().get(i)).getId());
				// 设置视频标签间距
				ll.setPadding(2, 4, 4, 2);
				viewHolder.teacherStarVideolist.addView(ll);
				viewHolder.teacherStarVideolist.invalidate();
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
		// Sends the same name choice as the row title under "nickName", together with the teacher
		// id under "userId".
		viewHolder.teacherStarMore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, MoreVideoActivity.class);
				if (TextUtils.isEmpty(teacherStarData.getRealname())) {
					intent.putExtra("nickName", teacherStarData.getNickname());
				} else {
					intent.putExtra("nickName", teacherStarData.getRealname());
				}
				intent.putExtra("userId", teacherStarData.getId());
				mContext.startActivity(intent);
			}
		});

		viewHolder.teacherStarIco.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Photo taps are ignored while AppUserInfo has no user data; otherwise the display
				// name and id are sent under "name" and "id".
				if (AppUserInfo.instance().getUserData() != null) {
					Intent intent = new Intent(mContext,
							OthersSpaceActivity.class);

					if (TextUtils.isEmpty(teacherStarData.getRealname())) {
						intent.putExtra("name", teacherStarData.getNickname());
					} else {
						intent.putExtra("name", teacherStarData.getRealname());
					}
					intent.putExtra("id", teacherStarData.getId());
					mContext.startActivity(intent);
				}

			}
		});
	}

	/**
	 * 清除旧数据
	 */
	private void clearOldData(ViewHolder viewHolder) {
		// Resets the photo background, both listeners, the name and the video children. bindData
		// overwrites the count and the photo image immediately afterwards.
		viewHolder.teacherStarIco.setBackgroundResource(R.drawable.default_head);
		viewHolder.teacherStarIco.setOnClickListener(null);
		viewHolder.teacherStarName.setText("");
		viewHolder.teacherStarMore.setOnClickListener(null);
		viewHolder.teacherStarVideolist.removeAllViews();
	}
}
