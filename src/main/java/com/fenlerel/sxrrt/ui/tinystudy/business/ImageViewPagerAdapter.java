/*
 * Backs a ViewPager with a list of prebuilt page views, adding and removing them as the pager
 * requests. Page position i is taken to match entry i of RecommedVideoManager's recommended list.
 * The click handler reads that list at click time and passes the entry as the "videoInfo" extra to
 * VideoDetailsTabActivity. update swaps in a new view list and refreshes the pager.
 */
package com.fenlerel.sxrrt.ui.tinystudy.business;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.fenlerel.sxrrt.domain.VideoInfo;
import com.fenlerel.sxrrt.ui.video.VideoDetailsTabActivity;

import java.util.List;

/**
 * Pager over the recommended videos; clicking a page opens that video's details.
 */
public class ImageViewPagerAdapter extends PagerAdapter {
    public List<View> listViews = null;
    private Activity activity;

    public ImageViewPagerAdapter(List<View> listViews, Activity ac) {
        this.listViews = listViews;
        this.activity = ac;
    }

    @Override
    public int getCount() {
        return listViews.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ((ViewPager) container).addView(listViews.get(position), 0);
        // The listener is set again each time the page is instantiated and reads the recommended
        // list only when clicked, so it uses the list as it is at that moment.
        listViews.get(position).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoInfo videoInfo = (VideoInfo) RecommedVideoManager.instance().getRecommedList().get(position);
                Intent intent = new Intent(activity, VideoDetailsTabActivity.class);
                intent.putExtra("videoInfo", videoInfo);
                activity.startActivity(intent);
            }
        });

        return listViews.get(position);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(listViews.get(position));
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Each page's key object is the view itself, so identity comparison matches a view to its
        // page.
        return (arg0 == arg1);
    }

    public void update(List<View> listViews) {
        this.listViews = listViews;
        notifyDataSetChanged();
    }

    @Override
    public void finishUpdate(View arg0) {
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {
    }

    /**
     * Returns no state, and restoreState ignores its input, so nothing is carried over when the
     * pager is recreated.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View arg0) {
    }

}
