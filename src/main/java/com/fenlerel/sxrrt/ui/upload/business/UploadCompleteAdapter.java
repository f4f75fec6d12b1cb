/*
 * Fills a list with the uploaded videos held by UploadVideoManager. Each row is one VideoInfo
 * showing its thumbnail, title, upload time and a status label. The constructor takes the
 * manager's list once, and upData reads it again and tells the view to redraw. getView inflates or
 * reuses a row and passes its ViewHolder to bindData, which writes the fields.
 */
package com.fenlerel.sxrrt.ui.upload.business;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.VideoInfo;
import com.fenlerel.sxrrt.ui.video.business.UploadVideoManager;
import com.fenlerel.sxrrt.utils.AppConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class UploadCompleteAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	
	/**
	 * 已上传的视频列表
	 */
	private List<VideoInfo> videoList;
	
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	public UploadCompleteAdapter(){
		layoutInflater = LayoutInflater.from(AppConfig.getContext());
		videoList = UploadVideoManager.instance().getMyUploadVideoList();
		imageLoader = ImageLoader.getInstance();
	    // Uses the shared Universal Image Loader singleton. The options show the default drawable
	    // while an image loads or when its URI is empty, and cache images in memory and on disc.
	    options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.weixue_default) //加载过程中显示的图片
	            .showImageForEmptyUri(R.drawable.weixue_default)//当加载内容为空的时候显示的图片
	            .cacheInMemory()//是否把图片加到内存中 
	            .cacheOnDisc() //是否把图片加到文件系统中
	            .build();
	}
	
	/**
	 * 更新
	 */
	public void upData(){
		// Reads the manager's list again so getCount and getView see the current uploads, then
		// asks the list to redraw.
		videoList = UploadVideoManager.instance().getMyUploadVideoList();
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return videoList.size();
	}

	@Override
	public Object getItem(int position) {
		return videoList.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Stays null when the entry at position is null, so that row gets no view.
		View itemView = null;
		
		VideoInfo videoInfo = videoList.get(position);
		
		if(videoInfo != null) {
			ViewHolder holder = null;
			if(convertView == null) {
				// Inflated without a parent. The holder keeps the four child views in the tag so
				// that recycled rows skip findViewById.
				itemView = layoutInflater.inflate(R.layout.base_education_list_item, null);
				holder = new ViewHolder();
				holder.videoThum = (ImageView)itemView.findViewById(R.id.video_thum);
				holder.videoName = (TextView)itemView.findViewById(R.id.video_name);
				holder.videoUpload = (TextView)itemView.findViewById(R.id.upload_time);
				holder.videoScore = (TextView)itemView.findViewById(R.id.video_score);
				itemView.setTag(holder);
			} else {
				itemView = convertView;
				holder = (ViewHolder)itemView.getTag();
			}
			
			bindData(videoInfo, holder);
		}
		
		return itemView;
	}
	
	public class ViewHolder {
		private ImageView videoThum;
		private TextView videoName;
		private TextView videoUpload;
		private TextView videoScore;
	}
	
	private void bindData(final VideoInfo videoInfo, ViewHolder holder){
		imageLoader.displayImage(videoInfo.getImage_url(), holder.videoThum, options);
		holder.videoName.setText(videoInfo.getTitle());
		holder.videoUpload.setText(videoInfo.getUpload_time());	
		
		// Status codes "1" to "8" each select a label. Any other value sets no text, and a null
		// status throws NullPointerException at the first equals.
		if(videoInfo.getStatus().equals("1")){
			holder.videoScore.setText("转码中");
		}else if(videoInfo.getStatus().equals("2")){
			holder.videoScore.setText("转码失败");
		}else if(videoInfo.getStatus().equals("3")){
			holder.videoScore.setText("上传失败");
		}else if(videoInfo.getStatus().equals("4")){
			holder.videoScore.setText("待审核");
		}else if(videoInfo.getStatus().equals("5")){
			holder.videoScore.setText("已审核");
		}else if(videoInfo.getStatus().equals("6")){
			holder.videoScore.setText("已退回");
		}else if(videoInfo.getStatus().equals("7")){
			holder.videoScore.setText("待发布");
		}else if(videoInfo.getStatus().equals("8")){
			holder.videoScore.setText("已发布");
		}
	}
}
