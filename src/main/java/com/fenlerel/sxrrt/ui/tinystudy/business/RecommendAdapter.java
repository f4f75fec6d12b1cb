/*
 * Backs an expandable list in which each group row shows a title string and each child row shows a
 * recommended user's photo, name, introduction, video count and fan count. Children are looked up
 * in a map keyed by group position, so the map needs an entry for every index below the group
 * count. Rows are reused through a holder kept in the view's tag. bindData fills a holder and
 * starts an asynchronous photo load, and the loaded picture is applied only while the row still
 * expects that same URL.
 */
package com.fenlerel.sxrrt.ui.tinystudy.business;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.RecommdData;
import com.fenlerel.sxrrt.utils.PhotoUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;
import java.util.Map;

public class RecommendAdapter extends BaseExpandableListAdapter {
	private List<String> mGroup;
	/**
	 * Keyed by group index; a missing key makes getChild and getChildrenCount throw a
	 * NullPointerException.
	 */
	private Map<Integer, List<RecommdData>> mChildren;
	private LayoutInflater mInflater;

	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	public RecommendAdapter(Activity ac, List<String> group,
			Map<Integer, List<RecommdData>> children) {
		mInflater = LayoutInflater.from(ac);
		mGroup = group;
		mChildren = children;
		imageLoader = ImageLoader.getInstance();
		// These options go to loadImage in bindData, which does not bind to a view; the listener
		// itself rounds the bitmap and places it.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_head)
				.showImageForEmptyUri(R.drawable.default_head).cacheInMemory()
				.displayer(new RoundedBitmapDisplayer(20))
				.displayer(new FadeInBitmapDisplayer(100))
				.resetViewBeforeLoading().cacheOnDisc().build();
	}

	public Object getChild(int groupPosition, int childPosition) {
		return mChildren.get(groupPosition).get(childPosition);
	}

	public long getChildId(int groupPosition, int childPosition) {
		// The id is unique only within a group; hasStableIds returns false, so the list does not
		// rely on it.
		return (long) childPosition;
	}

	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final GroupHolder groupHolder;
		final RecommdData recommdData = (RecommdData) getChild(groupPosition,
				childPosition);
		// A null entry in the child list produces a null row view.
		if (recommdData != null) {
			if (convertView == null) {
				groupHolder = new GroupHolder();
				convertView = mInflater.inflate(
						R.layout.recommand_list_item_layout, null);
				groupHolder.linlayout = (LinearLayout) convertView
						.findViewById(R.id.expand_child_liear);
				groupHolder.qcb = (ImageView) convertView.findViewById(R.id.qcb);
				groupHolder.name = (TextView) convertView
						.findViewById(R.id.name);
				groupHolder.descript = (TextView) convertView
						.findViewById(R.id.descript);
				groupHolder.videoCount = (TextView) convertView
						.findViewById(R.id.video_count);
				groupHolder.fansCount = (TextView) convertView
						.findViewById(R.id.fans_count);
				convertView.setTag(groupHolder);
			} else {
				groupHolder = (GroupHolder) convertView.getTag();
			}
			bindData(recommdData, groupHolder);
		} else {
			convertView = null;
		}

		return convertView;
	}

	public int getChildrenCount(int groupPosition) {
		// Must agree with the size of the map's list for this group, or getChild is asked for
		// positions that do not exist.
		return mChildren.get(groupPosition).size();
	}

	public Object getGroup(int groupPosition) {
		return mGroup.get(groupPosition);
	}

	public int getGroupCount() {
		return mGroup.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder groupHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.recommed_list_group, null);
			groupHolder = new GroupHolder();
			groupHolder.recommendType = (TextView) convertView
					.findViewById(R.id.recommend_type);
			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupHolder) convertView.getTag();
		}
		// The group row shows the title's toString(); no other field of the holder is used for
		// groups.
		groupHolder.recommendType.setText(getGroup(groupPosition).toString());
		return convertView;
	}

	public boolean hasStableIds() {
		return false;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	// ***************辅助类***********************************

	class GroupHolder {
		ImageView qcb;
		TextView name;
		TextView descript;
		TextView recommendType;
		TextView videoCount;
		TextView fansCount;
		LinearLayout linlayout;
	}

	private void bindData(RecommdData recommdData, final GroupHolder groupHolder) {
		// When the URL contains both prefixes, its first 45 characters are dropped and the result
		// is written back into the RecommdData, so later binds of the same object skip this step.
		if (recommdData.getPhoto_url() != null
				&& recommdData.getPhoto_url().contains(
						"http://203.0.113.10:8000/images")
				&& recommdData.getPhoto_url().contains(
						"http://upload.example")) {
			recommdData.setPhoto_url(recommdData.getPhoto_url().substring(45,
					recommdData.getPhoto_url().length()));
		}

		final String photoUrl = recommdData.getPhoto_url();
		// Reset to the default head first, so a reused row does not keep the previous user's photo
		// while the new one loads.
		groupHolder.qcb.setImageResource(R.drawable.default_head);
		// The tag records which URL this row now expects; onLoadingComplete compares against it.
		groupHolder.qcb.setTag(photoUrl);
		imageLoader.loadImage(photoUrl, options,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// Guards against late results: a row bound to URL A and then reused for
						// URL B has tag B, so A's bitmap is dropped when it arrives.
						if (loadedImage != null
								&& photoUrl.equals(groupHolder.qcb.getTag())) {
							// The loader hands back a plain bitmap here, so the corners are
							// rounded with radius 15 before display.
							Bitmap bmBitmap = PhotoUtil.toRoundCorner(loadedImage, 15);
							groupHolder.qcb.setImageBitmap(bmBitmap);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});

		// Shows the real name when there is one and falls back to the nickname otherwise.
		if (TextUtils.isEmpty(recommdData.getRealname())) {
			groupHolder.name.setText(recommdData.getNickname());
		} else {
			groupHolder.name.setText(recommdData.getRealname());
		}

		if (TextUtils.isEmpty(recommdData.getIntroduce())) {
			groupHolder.descript.setText("暂无简介");
		} else {
			groupHolder.descript.setText(recommdData.getIntroduce());
		}
		// Counts are converted to strings; passing an int to setText would be taken as a string
		// resource id.
		groupHolder.videoCount.setText(String.valueOf(recommdData
				.getVideo_times()));
		groupHolder.fansCount
				.setText(String.valueOf(recommdData.getFans_times()));
	}
}
