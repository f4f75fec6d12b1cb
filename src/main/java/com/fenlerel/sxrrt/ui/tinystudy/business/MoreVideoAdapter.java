/*
 * Displays the list from VideoManager.getGetTeachMoreVideoList as rows with a thumbnail, title,
 * the first part of the upload time and an HTML-formatted score. The adapter holds that manager's
 * list object directly. clearData therefore empties the shared list, and update re-reads the
 * reference in case the manager has replaced it. Rows reuse inflated views through a ViewHolder
 * tag.
 */
package com.fenlerel.sxrrt.ui.tinystudy.business;

import android.text.Html;
import android.text.TextUtils;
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

public class MoreVideoAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private List<VideoInfo> videoList;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;

    public MoreVideoAdapter() {
        this.layoutInflater = LayoutInflater.from(AppConfig.getContext());
        this.videoList = VideoManager.instance().getGetTeachMoreVideoList();
        // The stub drawable covers loading and empty URLs. No memory or disk caching is requested
        // here, unlike the other video adapters.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.weixue_default)
                .showImageForEmptyUri(R.drawable.weixue_default)
                .build();
    }
    public void clearData(){
        videoList.clear();
        notifyDataSetChanged();
    }
    /**
     * Re-reads the manager's current list reference, then redraws the rows.
     */
    public void update(){
        videoList = VideoManager.instance().getGetTeachMoreVideoList();
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return videoList.size();
    }

    @Override
    public Object getItem(int position) {
        return videoList.get(position);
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
        if (null != videoInfo) {
            // A view is inflated only when none is recycled. Otherwise the holder stored in its
            // tag is reused.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.base_education_list_item, null);
                holder = new ViewHolder();
                holder.videoThum = (ImageView) convertView.findViewById(R.id.video_thum);
                holder.videoName = (TextView) convertView.findViewById(R.id.video_name);
                holder.videoUpload = (TextView) convertView.findViewById(R.id.upload_time);
                holder.videoScore = (TextView) convertView.findViewById(R.id.video_score);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            bindData(videoInfo, holder);
            view = convertView;
        }

        return view;
    }

    private void bindData(VideoInfo videoInfo, ViewHolder holder) {
        imageLoader.displayImage(videoInfo.getImage_url(), holder.videoThum, options);
        holder.videoName.setText(videoInfo.getTitle());
        // A null or empty upload_time shows nothing. Otherwise only its first 10 characters are
        // shown, so a non-empty value must hold at least 10 characters or substring throws.
        holder.videoUpload.setText(TextUtils.isEmpty(videoInfo.getUpload_time()) ? "" : videoInfo.getUpload_time().substring(0,10));
        // "" + score turns the number into text for the video_score resource, and Html.fromHtml
        // then renders any markup that resource holds.
        holder.videoScore.setText(Html.fromHtml(
                AppConfig.getContext().getResources().getString(R.string.video_score, "" + videoInfo.getScore())
        ));
    }


    /**
     * Caches a row's four child views so that rebinding skips the lookups.
     */
    public class ViewHolder {
        private ImageView videoThum;
        private TextView videoName;
        private TextView videoUpload;
        private TextView videoScore;
    }
}
