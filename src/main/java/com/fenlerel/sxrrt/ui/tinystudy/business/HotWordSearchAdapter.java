/*
 * Shows hot-keyword search results as list rows, each with a thumbnail, title, upload time and
 * HTML-formatted score. The adapter holds the list object that HotKeyWordsManager returns, so
 * clearData empties that shared list too. upData must be called after a new first-page search,
 * because the manager then swaps in a new list object. Rows reuse inflated views through a
 * ViewHolder stored as the view's tag.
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
import com.fenlerel.sxrrt.utils.AppConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HotWordSearchAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    /**
     * The same reference the manager's getter returns, so changes made through either side are
     * seen by both.
     */
    private List<VideoInfo> videoList;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;

    public HotWordSearchAdapter() {
        this.layoutInflater = LayoutInflater.from(AppConfig.getContext());
        this.videoList = HotKeyWordsManager.instance().getGetHotVideoInfo();
        // The stub drawable shows while an image loads and when its URL is empty. Loaded images
        // are cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.weixue_default)
                .showImageForEmptyUri(R.drawable.weixue_default)
                .cacheInMemory()
                .cacheOnDisc()
                .build();
    }
    public void clearData(){
        videoList.clear();
        notifyDataSetChanged();
    }

    /**
     * Re-reads the reference because initHotVideoByKeyword replaces the list on a first-page
     * search. Without this call the adapter would keep showing the old list.
     */
    public void upData(){
        videoList = HotKeyWordsManager.instance().getGetHotVideoInfo();
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return videoList.size();
    }

    @Override
    public Object getItem(int position) {
        return videoList.get(position-1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        View view = null;
        ViewHolder holder;
        VideoInfo videoInfo = videoList.get(position);
        if (null != videoInfo){
            // Only a freshly inflated row runs findViewById. A recycled row gets its holder back
            // from the tag.
            if (convertView == null){
                convertView = layoutInflater.inflate(R.layout.base_education_list_item,null);
                holder = new ViewHolder();
                holder.videoThum = (ImageView) convertView.findViewById(R.id.video_thum);
                holder.videoName = (TextView) convertView.findViewById(R.id.video_name);
                holder.videoUpload = (TextView) convertView.findViewById(R.id.upload_time);
                holder.videoScore = (TextView) convertView.findViewById(R.id.video_score);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder) convertView.getTag();
            }

            bindData(videoInfo,holder);
            view = convertView;
        }

        return view;
    }

    private void bindData(VideoInfo videoInfo, ViewHolder holder) {

        imageLoader.displayImage(videoInfo.getImage_url(), holder.videoThum, options);
        holder.videoName.setText(videoInfo.getTitle());
        holder.videoUpload.setText(videoInfo.getUpload_time());
        // The score is formatted into the video_score string resource and then parsed with
        // Html.fromHtml, so markup in that resource renders in the row.
        holder.videoScore.setText(Html.fromHtml(
                AppConfig.getContext().getResources().getString(R.string.video_score, String.valueOf(videoInfo.getScore()))
        ));
    }


    /**
     * Caches the four child views of one row so that rebinding needs no lookups.
     */
    public class ViewHolder{
        private ImageView videoThum ;
        private TextView videoName ;
        private TextView videoUpload ;
        private TextView videoScore;
    }
}
