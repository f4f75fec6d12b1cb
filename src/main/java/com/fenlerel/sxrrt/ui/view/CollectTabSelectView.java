/*
 * Two-tab bar that drives a ViewPager, with the video tab at index 0 and the informal tab at index
 * 1. Each tab gets a listener holding its index, and a click calls selectView, which moves the
 * pager to that page and then restyles the tabs so only the chosen one has the selected colour and
 * background. selectView does nothing until setViewPage has supplied a pager, so the call made
 * during construction leaves the tabs unstyled, and the starting tab must be selected again after
 * setViewPage.
 */
package com.fenlerel.sxrrt.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlerel.sxrrt.R;

import java.util.ArrayList;

/**
 * 我已收藏视频资料Tab选择栏
 *
 */
public class CollectTabSelectView extends LinearLayout {
    private TextView tabVideo, tabInformal;
    private View view;
    private ViewPager viewPager;
    /**
     * Tabs in page order; a tab's position in this list is the pager index it selects.
     */
    private ArrayList<TextView> viewList;
    public final int VIDEO_TAB = 0;
    public final int INFORMAL_TAB = 1;

    public CollectTabSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        view = LayoutInflater.from(getContext()).inflate(
                R.layout.collect_tab_view, this);
        tabVideo = (TextView) view.findViewById(R.id.video);
        tabInformal = (TextView) view.findViewById(R.id.informal);

        viewList = new ArrayList<TextView>();
        viewList.add(tabVideo);
        viewList.add(tabInformal);
        for (int i = 0; i < viewList.size(); i++) {
            viewList.get(i).setOnClickListener(new TabOnClickListener(i));
        }
        // viewPager is still null at this point, so on its own this call changes nothing.
        selectView(VIDEO_TAB);
    }

    /**
     * Captures the tab's list index when it is created, so each click maps to a fixed page without
     * checking which view was tapped.
     */
    public class TabOnClickListener implements OnClickListener {
        private int index = 0;

        public TabOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            selectView(index);
        }
    }

    /**
     * 设置Tab选择的背景颜色
     *
     * @param position
     */
    private void setTabSelectBg(int position) {
        // Walks every tab, so the previously selected one is reset while the new one is marked.
        for (int i = 0; i < viewList.size(); i++) {
            if (i != position) {
                viewList.get(i).setTextColor(
                        getResources().getColor(R.color.defult_txt_sel));
                viewList.get(i).setBackgroundDrawable(null);
            } else {
                viewList.get(i).setTextColor(
                        getResources().getColor(R.color.click_txt_sel));
                viewList.get(i).setBackgroundResource(R.drawable.vpi_tab_selected);
            }
        }
    }

    /**
     * 选中的View
     *
     * @param position
     */
    public void selectView(int position) {
        // Without a pager neither the page nor the styling changes; position is passed through as
        // given, so it should be 0 or 1.
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
            setTabSelectBg(position);
        }
    }

    /**
     * 设置ViewPager
     *
     * @param viewPager
     */
    public void setViewPage(ViewPager viewPager) {
        this.viewPager = viewPager;
    }
}
