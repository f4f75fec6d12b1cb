/*
 * Three-tab bar driving a ViewPager, with the views recommend, video_list and my_tiny_study at
 * indices 0, 1 and 2, held in fields named tabQuestion, tabAnswer and tabCollection. Clicking a
 * tab hands its index to selectView, which sets the pager's current item and then gives only that
 * tab the selected background. selectView is inert until setViewPage supplies a pager, so the
 * RECOMMEND_TAB selection in init changes nothing on its own.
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
 * 问答
 *
 */
public class QuestionAnswerTabSelectView extends LinearLayout {
    private TextView tabQuestion, tabAnswer, tabCollection;
    private View view;
    private ViewPager viewPager;
    private ArrayList<TextView> viewList;
    public final int RECOMMEND_TAB = 0;
    public final int VIDEOLIST_TAB = 1;
    public final int MYTINYSTUDY_TAB = 2;

    public QuestionAnswerTabSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        view = LayoutInflater.from(getContext()).inflate(
                R.layout.hl_question_answer_tab_view, this);
        tabQuestion = (TextView) view.findViewById(R.id.recommend);
        tabAnswer = (TextView) view.findViewById(R.id.video_list);
        tabCollection = (TextView) view
                .findViewById(R.id.my_tiny_study);

        viewList = new ArrayList<TextView>();
        viewList.add(tabQuestion);
        viewList.add(tabAnswer);
        // Indices 0 to 2 in this list line up with RECOMMEND_TAB, VIDEOLIST_TAB and
        // MYTINYSTUDY_TAB.
        viewList.add(tabCollection);
        selectView(RECOMMEND_TAB);
        // Listeners are attached after the initial selection; the order does not matter because
        // selectView never touches listeners.
        for (int i = 0; i < viewList.size(); i++) {
            viewList.get(i).setOnClickListener(new TabOnClickListener(i));
        }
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
        // Clears every other tab's background, so only one tab shows the selected drawable.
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
        // With no pager attached, neither the page nor the styling changes.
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
