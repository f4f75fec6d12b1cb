/*
 * Shows the user's followed videos as rows with a thumbnail, title, the first 10 characters of the
 * upload time and an HTML-formatted score. The adapter holds the same list object that
 * MyTinyStudyManager fills. The manager clears and appends to that list in place, so each new page
 * appears once notifyDataSetChanged runs through upData. clearData here empties the manager's list
 * as well.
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
import com.fenlerel.sxrrt.utils.AppConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyTinyStudyAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    /**
     * Shared with MyTinyStudyManager, which only clears it and adds to it, so this reference stays
     * current across loads.
     */
    private List<VideoInfo> myAttentionVideoList;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options;


    public MyTinyStudyAdapter() {
        this.layoutInflater = LayoutInflater.from(AppConfig.getContext());
        this.myAttentionVideoList = MyTinyStudyManager.instance().getMyiAttentionVideoList();
        // The stub drawable shows while loading and for empty URLs. Images are cached in memory
        // and on disk.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.weixue_default)
                .showImageForEmptyUri(R.drawable.weixue_default)
                .cacheInMemory()
                .cacheOnDisc()
                .build();
    }

    /**
     * Empties the manager's own list, so a later "more" load appends to an empty list while
     * pageNum keeps its value.
     */
    public void clearData(){
        myAttentionVideoList.clear();
        notifyDataSetChanged();
    }

    /**
     * The manager never swaps the list, so this mainly triggers a redraw after a page has been
     * appended.
     */
    public void upData(){
        myAttentionVideoList = MyTinyStudyManager.instance().getMyiAttentionVideoList();
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return myAttentionVideoList.size();
    }

    @Override
    public Object getItem(int position) {
        return myAttentionVideoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder;
        VideoInfo videoInfo = myAttentionVideoList.get(position);
        if (null != videoInfo) {
            // A row is inflated and its views looked up once. Recycled rows take the holder from
            // the tag.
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
        // Null or empty upload_time shows nothing. Otherwise the first 10 characters are kept, so
        // a non-empty value must be at least that long or substring throws.
        holder.videoUpload.setText(TextUtils.isEmpty(videoInfo.getUpload_time()) ? "" : videoInfo.getUpload_time().substring(0,10));
        holder.videoScore.setText(Html.fromHtml(
                AppConfig.getContext().getResources().getString(R.string.video_score, String.valueOf(videoInfo.getScore()))
        ));
    }


    /**
     * Caches the four child views of a row for reuse.
     */
    public class ViewHolder {
        private ImageView videoThum;
        private TextView videoName;
        private TextView videoUpload;
        private TextView videoScore;
    }
}
