/*
 * Three-tab bar for a ViewPager, with comments (0), inform (1) and helper (2), plus
 * ChangeCountView badges for unread counts. The constructor wires the tabs and finds the badges in
 * init, then calls setData, which must come after init because it uses those badges. setData reads
 * static counters from CountModel, hides a badge whose count is zero and otherwise shows the
 * number; it is public so badges can be refreshed when the counters change. Tab clicks go through
 * selectView, which needs setViewPage first.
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
import com.fenlerel.sxrrt.domain.CountModel;

import java.util.ArrayList;

/**
 * 我的消息Tab选择栏
 *
 */
public class MyInformTabView extends LinearLayout {
    private TextView tabMyInformTitle, tabMyCommentsTitle, tabMyHelperTitle;
    private ChangeCountView replyCount, privateMessageCount, tinyCount;
    private View view;
    private ViewPager viewPager;
    private ArrayList<TextView> viewList;
    public final int MYCOMMENTS_TAB = 0;
    public final int MYINFORM_TAB = 1;
    public final int MYHELPER_TAB = 2;

    public MyInformTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        setData();
    }

    /**
     * Each counter is handled the same way: zero gives GONE, so the badge takes no space, and any
     * other value, including a negative one, is shown as its decimal string, so 3 becomes "3".
     */
    public void setData() {
        if (CountModel.not_read_comment_number == 0) {
            replyCount.setVisibility(GONE);
        } else {
            replyCount.setVisibility(VISIBLE);
            replyCount
                    .setNum(String.valueOf(CountModel.not_read_comment_number));
        }

        if (CountModel.not_read_message_number == 0) {
            privateMessageCount.setVisibility(GONE);
        } else {
            privateMessageCount.setVisibility(VISIBLE);
            privateMessageCount.setNum(String
                    .valueOf(CountModel.not_read_message_number));
        }
        if (CountModel.not_read_assistant_number == 0) {
            tinyCount.setVisibility(GONE);
        } else {
            tinyCount.setVisibility(VISIBLE);
            tinyCount.setNum(String
                    .valueOf(CountModel.not_read_assistant_number));
        }
    }

    private void init() {
        view = LayoutInflater.from(getContext()).inflate(
                R.layout.myinform_tab_view_layout, this);

        tabMyCommentsTitle = (TextView) view.findViewById(R.id.my_comments_title);
        tabMyInformTitle = (TextView) view.findViewById(R.id.my_inform_title);
        tabMyHelperTitle = (TextView) view.findViewById(R.id.my_helper_title);

        // Badges are not in viewList, so they are neither clickable tabs nor restyled on
        // selection.
        replyCount = (ChangeCountView) view.findViewById(R.id.reply_count);
        privateMessageCount = (ChangeCountView) view
                .findViewById(R.id.private_message_count);
        tinyCount = (ChangeCountView) view.findViewById(R.id.tiny_count);

        viewList = new ArrayList<TextView>();
        // List order sets the page index, so comments come first even though the inform title is
        // declared earlier.
        viewList.add(tabMyCommentsTitle);
        viewList.add(tabMyInformTitle);
        viewList.add(tabMyHelperTitle);
        for (int i = 0; i < viewList.size(); i++) {
            viewList.get(i).setOnClickListener(new TabOnClickListener(i));
        }
        // Has no effect while viewPager is null, as it is during construction.
        selectView(MYCOMMENTS_TAB);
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
        // Leaves exactly the tab at position highlighted, or none if position is outside 0 to 2.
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
        // Guarded, so a selection made before setViewPage leaves both the pager and the tabs
        // untouched.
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
