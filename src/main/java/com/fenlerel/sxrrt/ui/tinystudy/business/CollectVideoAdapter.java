/*
 * Supplies list rows from the collected videos that VideoManager returns, using the same row
 * layout and holder pattern as the base education list: thumbnail, title, upload time and score.
 * clearData empties the list it holds, update fetches the manager's list again, and both redraw
 * through notifyDataSetChanged. The image loader caches thumbnails in memory and on disk.
 */
package com.fenlerel.sxrrt.ui.tinystudy.business;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.VideoInfo;
import com.fenlerel.sxrrt.ui.video.business.VideoManager;
import com.fenlerel.sxrrt.utils.AppConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 本地收藏的视频列表
 */
public class CollectVideoAdapter extends BaseAdapter{

    private LayoutInflater layoutInflater ;
    private List<VideoInfo> collectionVideoList ;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public CollectVideoAdapter(){
        super();
        layoutInflater = LayoutInflater.from(AppConfig.getContext());
        // The reference is fetched here and again in update, so a list the manager replaces
        // appears only after update.
        collectionVideoList = VideoManager.instance().getGetCollectionVideoInfo();
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.weixue_default)
                .showImageForEmptyUri(R.drawable.weixue_default)
                .cacheInMemory()
                .cacheOnDisc()
                .build();
    }
    public void clearData(){
        // This clears whatever list object the manager returned.
        collectionVideoList.clear();
        this.notifyDataSetChanged();
    }
    public void update(){
        collectionVideoList = VideoManager.instance().getGetCollectionVideoInfo();
        this.notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return collectionVideoList.size();
    }

    @Override
    public Object getItem(int i) {
        return collectionVideoList.get(i-1);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {

        // A null entry gives a null row view; otherwise the row is inflated or reused from its
        // holder tag.
        VideoInfo videoInfo = collectionVideoList.get(position);
        View view = null;
        if (videoInfo != null) {
            ViewHolder holder = null;
            if (convertView == null) {
                //这里本地收藏界面使用的布局与基础教育相同
                convertView =layoutInflater.inflate(R.layout.base_education_list_item, null);
                holder = new ViewHolder();
                holder.videoThum = (ImageView) convertView.findViewById(R.id.video_thum);
                holder.videoName = (TextView) convertView.findViewById(R.id.video_name);
                holder.videoUpload = (TextView) convertView.findViewById(R.id.upload_time);
                holder.videoScore = (TextView) convertView.findViewById(R.id.video_score);
                convertView.setTag(holder);
            } else {
                // A recycled row already holds its holder in the tag from its first inflation.
                holder = (ViewHolder) convertView.getTag();
            }
            bindData(videoInfo, holder);
            view = convertView;
        }
        return view;
    }

    private void bindData(VideoInfo video, ViewHolder holder) {
        imageLoader.displayImage(video.getImage_url(), holder.videoThum, options);
        holder.videoName.setText(video.getTitle());
        // Unlike the base education list, the upload time is shown in full without being cut.
        holder.videoUpload.setText(video.getUpload_time());
        // The score is put into the video_score string and rendered as HTML.
        holder.videoScore.setText(Html.fromHtml(AppConfig.getContext().getResources().getString(R.string.video_score, "" + video.getScore())));
    }



    /**
     * Holds the row's child views so binding avoids repeated lookups.
     */
    public class ViewHolder {
        private ImageView videoThum;
        private TextView videoName;
        private TextView videoUpload;
        private TextView videoScore;
    }
}
