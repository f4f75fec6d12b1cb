/*
 * Feeds the related-video list held by VideoManager to a ListView, showing each entry as its
 * 1-based position and its title.
 */
package com.fenlerel.sxrrt.ui.video.business;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.VideoInfo;
import com.fenlerel.sxrrt.utils.AppConfig;

import java.util.List;

/**
 * 
 * 同类视频列表
 * 
 */
public class ChooseVideoAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater = LayoutInflater.from(AppConfig.getContext());
	/**
	 * Read once at construction; after that the list reference is read again only through upData
	 * or clearData.
	 */
	private List<VideoInfo> chooseVideoList = VideoManager.instance().getGetAboutVideoInfoList();
	

	/**
	 * 重新加载数据
	 */
	public void upData() {
		this.chooseVideoList = VideoManager.instance().getGetAboutVideoInfoList();
		notifyDataSetChanged();
	}
	
	
	/**
	 * Does exactly what upData does: it reads the manager's current list again and asks the view
	 * to redraw.
	 */
	public void clearData() {
		this.chooseVideoList = VideoManager.instance().getGetAboutVideoInfoList();
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return chooseVideoList.size();
	}

	@Override
	public Object getItem(int poisiton) {
		return chooseVideoList.get(poisiton);
	}

	@Override
	public long getItemId(int poisiton) {
		return poisiton;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;		
		VideoInfo chooseInfo = chooseVideoList.get(position);	
		ViewHolder holder;
		// A null entry makes the method return a null view instead of inflating a row.
		if (chooseInfo != null) {
			// Recycled rows reuse the ViewHolder stored in their tag, which avoids calling
			// findViewById again for each row.
			if (convertView == null) {
				view = mInflater.inflate(R.layout.choose_video_list_item, null);
				holder = new ViewHolder();
				holder.videoId = (TextView) view.findViewById(R.id.video_id);
				holder.videoName = (TextView) view.findViewById(R.id.video_name);
				
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			bindData(chooseInfo, holder, position);
		}
		return view;
	}

	private void bindData(VideoInfo chooseInfo, ViewHolder holder, int position) {		
		// Position 0 is shown as "1".
		holder.videoId.setText(String.valueOf(position + 1));
		holder.videoName.setText(chooseInfo.getTitle());
	}

	private static class ViewHolder {
		TextView videoId;
		TextView videoName;
	}

}
