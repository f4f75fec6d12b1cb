/*
 * Supplies list rows from VideoManager's video list, one row per VideoInfo, each with a thumbnail,
 * title, upload date and score. The list reference is fetched in the constructor and again in
 * update, and both update and clearData redraw through notifyDataSetChanged. Recycled row views
 * keep their child views in a ViewHolder stored in the tag.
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

public class BaseEducationAdapter extends BaseAdapter{

    private LayoutInflater layoutInflater ;
    private List<VideoInfo> baseList ;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public BaseEducationAdapter(){
        super();
        layoutInflater = LayoutInflater.from(AppConfig.getContext());
        // notifyDataSetChanged alone keeps showing this reference; update fetches the manager's
        // list again before redrawing.
        baseList = VideoManager.instance().getGetVideoInfoList();

        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.weixue_default)
                .showImageForEmptyUri(R.drawable.weixue_default)
                .build();
    }
    public void clearData(){
        // This clears whatever list object the manager returned.
        baseList.clear();
        this.notifyDataSetChanged();
    }
    public void update(){
        baseList = VideoManager.instance().getGetVideoInfoList();
        this.notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return baseList.size();
    }

    @Override
    public Object getItem(int i) {
        return baseList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids follow position rather than item.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // A null item gives a null row view; otherwise a recycled view is reused with the holder
        // stored in its tag.
        VideoInfo videoInfo = baseList.get(position);
        View view = null;
        if (videoInfo != null) {
            ViewHolder holder = null;
            if (convertView == null) {
                // Inflated without a parent, so the list applies its own layout params to the row.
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

    private void bindData(VideoInfo video, ViewHolder holder) {
    	
        imageLoader.displayImage(video.getImage_url(), holder.videoThum, options);
        holder.videoName.setText(video.getTitle());
        // The first ten characters are kept, e.g. "2013-08-11 12:30" becomes "2013-08-11"; an
        // empty or null time shows nothing, and a non-empty time must have at least ten
        // characters.
        holder.videoUpload.setText(TextUtils.isEmpty(video.getUpload_time())?"":video.getUpload_time().substring(0,10));
        // The score is put into the video_score string and parsed as HTML, so that resource's
        // markup styles it.
        holder.videoScore.setText(Html.fromHtml(AppConfig.getContext().getResources().getString(R.string.video_score, "" + video.getScore())));
    }




    /**
     * Holds the row's child views so that recycled rows skip findViewById.
     */
    public class ViewHolder {
        private ImageView videoThum;
        private TextView videoName;
        private TextView videoUpload;
        private TextView videoScore;
    }
}
