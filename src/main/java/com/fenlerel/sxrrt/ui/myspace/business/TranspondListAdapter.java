/*
 * Lists the forwarded copies of an essay, using the list that InformalEassyManager exposes
 * statically. The adapter holds that list by reference, so clearData empties the manager's list
 * and upData re-reads it. Rows reuse their views through a ViewHolder. Avatars load asynchronously
 * and get rounded corners before display, and a URL tag keeps a late result off a recycled row.
 * Write times are shown relative to now when they parse.
 */
package com.fenlerel.sxrrt.ui.myspace.business;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlerel.sxrrt.EducationApplication;
import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.InformalEssayBean;
import com.fenlerel.sxrrt.utils.AppTools;
import com.fenlerel.sxrrt.utils.PhotoUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 随笔详情的转发列表：每行是一条转发的随笔，取自InformalEassyManager.getEssayTranspondList()
 */
public class TranspondListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private EducationApplication application;
	private Context context;
	private List<InformalEssayBean> transpondList;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Must match the write_time strings; otherwise the raw text is shown.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public TranspondListAdapter(Context context, EducationApplication application) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.application = application;
		InformalEassyManager.instance();	// 转发列表在instance()中创建
		// Holds the manager's list itself, so upData only needs to re-read it when the manager
		// swaps in a new list.
		transpondList = InformalEassyManager.getEssayTranspondList();
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_head)
				.showImageForEmptyUri(R.drawable.default_head)
				.cacheInMemory().cacheOnDisc().build();
	}

	//更新数据
	public void upData() {
		transpondList = InformalEassyManager.getEssayTranspondList();
		notifyDataSetChanged();
	}

	//清空数据
	public void clearData() {
		// Empties the manager's list too, because it is the same object.
		transpondList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return transpondList.size();
	}

	@Override
	public Object getItem(int position) {
		return transpondList.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.hl_informal_comment_item, null);
			holder = new ViewHolder();
			holder.portrait = (ImageView) convertView.findViewById(R.id.hi_portrait);
			holder.name = (TextView) convertView.findViewById(R.id.hi_title);
			holder.content = (TextView) convertView.findViewById(R.id.hi_qianming);
			holder.time = (TextView) convertView.findViewById(R.id.hi_comment_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final InformalEssayBean essay = transpondList.get(position);
		final ImageView portrait = holder.portrait;
		// Reset first, so a recycled row does not show the previous essay's avatar while the new
		// one loads.
		portrait.setImageResource(R.drawable.default_head);
		// Records which URL this row expects now; the load callback compares against it.
		portrait.setTag(essay.getPhoto_url());
		// loadImage rather than displayImage, so the bitmap can be rounded before it is set.
		imageLoader.loadImage(essay.getPhoto_url(), options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// Example: a row recycled from essay A to essay B gets B's URL as its tag, so A's
				// late callback fails the equals check and is dropped.
				if (loadedImage != null && imageUri != null && imageUri.equals(portrait.getTag())) {
					// Corner radius 15 is passed to PhotoUtil.toRoundCorner.
					portrait.setImageBitmap(PhotoUtil.toRoundCorner(loadedImage, 15));
				}
			}
		});
		holder.name.setText(essay.getWriter());
		holder.content.setText(AppTools.convertNormalStringToSpannableString(essay.getContent(), application, context));
		try {
			// If the time does not parse, the raw write_time text is shown instead.
			holder.time.setText(AppTools.howTimeAgo(context, sdf.parse(essay.getWrite_time()).getTime()));
		} catch (ParseException e) {
			holder.time.setText(essay.getWrite_time());
		}
		return convertView;
	}

	/**
	 * Caches the four row views found at inflation, so findViewById runs only once per row.
	 */
	private class ViewHolder {
		ImageView portrait;
		TextView name;
		TextView content;
		TextView time;
	}
}
