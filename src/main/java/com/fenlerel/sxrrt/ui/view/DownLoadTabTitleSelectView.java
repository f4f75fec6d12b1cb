/*
 * Two-tab bar for a ViewPager in which index 0 is the completed-downloads tab and index 1 the
 * in-progress tab, the reverse of the field declaration order. A click on a tab passes its index
 * to selectView, which moves the pager and then gives only that tab the selected background.
 * Nothing happens until setViewPage supplies the pager, so the selection made in init is inert,
 * and callers must select a tab after attaching the pager.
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
 * 下载的TAB
 */

public class DownLoadTabTitleSelectView extends LinearLayout {
    private TextView tabDownLoading, tabDownLoadComplete;
    private View view;
    private ViewPager viewPager;
    private ArrayList<TextView> viewList;
    public final int DOWNLOADCOMPLETE_TAB = 0;
    public final int DOWNLOADING_TAB = 1;

    public DownLoadTabTitleSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        view = LayoutInflater.from(getContext()).inflate(
                R.layout.download_tab_view_layout, this);
        tabDownLoading = (TextView) view.findViewById(R.id.downloading);
        tabDownLoadComplete = (TextView) view.findViewById(R.id.download_complete);
        viewList = new ArrayList<TextView>();
        // List order, not field order, sets the page each tab opens: completed first, downloading
        // second.
        viewList.add(tabDownLoadComplete);
        viewList.add(tabDownLoading);
        for (int i = 0; i < viewList.size(); i++) {
            viewList.get(i).setOnClickListener(new TabOnClickListener(i));
        }
        // Inert during construction because no pager has been attached yet.
        selectView(DOWNLOADCOMPLETE_TAB);
    }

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
        // Only backgrounds change here; text colours stay as the layout defines them.
        for (int i = 0; i < viewList.size(); i++) {
            if (i != position) {
                viewList.get(i).setBackgroundDrawable(null);
            } else {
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
        // A null pager makes both the page switch and the restyling a no-op.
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
        // Only stores the pager; the tabs are not restyled until the next selectView.
        this.viewPager = viewPager;
    }

}
