/*
 * Two-tab bar that switches a ViewPager between teacher authentication (index 0) and organization
 * authentication (index 1). Every tab gets a listener bound to its list index; clicking it calls
 * selectView, which turns the pager to that page and then gives only that tab the selected
 * background drawable. All of this is skipped while no pager is attached, so setViewPage must run
 * before any selection, and the initial selection in init takes effect only if it is repeated
 * afterward.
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
 * 认证身份的TAB
 */

public class IdentityAuthTabTitleSelectView extends LinearLayout {
    private TextView tabTeacherAuth, tabOrganizationAuth;
    private View view;
    private ViewPager viewPager;
    private ArrayList<TextView> viewList;
    public final int TEACHERAUTH_TAB = 0;
    public final int ORGANIZATIONAUTH_TAB = 1;

    public IdentityAuthTabTitleSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        view = LayoutInflater.from(getContext()).inflate(
                R.layout.identity_auth_view, this);
        tabTeacherAuth = (TextView) view.findViewById(R.id.teacher_auth);
        tabOrganizationAuth = (TextView) view.findViewById(R.id.organization_auth);
        viewList = new ArrayList<TextView>();
        // The order of adding fixes each tab's page index, matching TEACHERAUTH_TAB and
        // ORGANIZATIONAUTH_TAB.
        viewList.add(tabTeacherAuth);
        viewList.add(tabOrganizationAuth);
        for (int i = 0; i < viewList.size(); i++) {
            viewList.get(i).setOnClickListener(new TabOnClickListener(i));
        }
        selectView(TEACHERAUTH_TAB);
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
        // Resets all unselected tabs, so any earlier highlight is cleared.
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
        // With no pager, neither the page nor the tab styling changes.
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
        // Only stores the pager; the tabs keep their look until the next selectView.
        this.viewPager = viewPager;
    }

}
