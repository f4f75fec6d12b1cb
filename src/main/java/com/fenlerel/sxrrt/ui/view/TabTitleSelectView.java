/*
 * Three-item tab bar that only switches background drawables so one item looks selected. Items sit
 * in a list in a fixed order, my space, tiny lesson, questions, and each gets a listener carrying
 * its index; a click calls selectView, which repaints all items. No pager is moved and no click is
 * reported outward, and with no pager to wait for, the default selection of index 1 takes effect
 * at construction.
 */
package com.fenlerel.sxrrt.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.fenlerel.sxrrt.R;

import java.util.ArrayList;

/**
 * @ClassName: TabTitleSelectView
 * @Description: 我的空间标题选择
 *
 */
public class TabTitleSelectView extends LinearLayout{
	//我的空间条目
	private LinearLayout tabMySpaceView;
	//小品空间条目
	private LinearLayout tabWeiLessonView;
	//问答条目
	private LinearLayout tabQuestionsView;
	//我的空间条目
	public final int MYSPACE_TAB = 0;
	//小品空间条目
	public final int WEILESSON_TAB = 1;
	//问答条目
	public final int QUESTIONS = 2;
	
    private View view;
    private ArrayList<LinearLayout> viewList;
	
	public TabTitleSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init(){
    	view = LayoutInflater.from(getContext()).inflate(R.layout.main_tab_view_layout, this);
    	tabMySpaceView = (LinearLayout) view.findViewById(R.id.main_tab_myspace_view);
    	tabWeiLessonView = (LinearLayout)view.findViewById(R.id.main_tab_tiny_view);
    	tabQuestionsView = (LinearLayout)view.findViewById(R.id.main_tab_question_view);
    	
    	// The add order below fixes each item's index and so what the index constants select.
    	viewList = new ArrayList<LinearLayout>();
    	
    	viewList.add(tabMySpaceView);
    	viewList.add(tabWeiLessonView);
    	viewList.add(tabQuestionsView);
    	
    	for (int i = 0; i < viewList.size(); i++) {
    		viewList.get(i).setOnClickListener(new TabOnClickListener(i));
		}
    	//默认选中第二个（小品空间）
    	selectView(WEILESSON_TAB);
    }
	 /**
     * 
     * @param select 选中条目位置
     */
    private void setTabSelectBg(int select){
        for(int i = 0; i < viewList.size(); i++){
            if(i != select){
            	viewList.get(i).setBackgroundResource(R.drawable.tab_bar_nor);
            }else{
                viewList.get(i).setBackgroundResource(R.drawable.tab_bar_sel);
            }
        }
    }    
    public class TabOnClickListener implements OnClickListener{
    	/**
    	 * Always overwritten by the constructor argument.
    	 */
    	private int index = WEILESSON_TAB;
    	public TabOnClickListener(int i) {
    		this.index = i;
		}
		@Override
		public void onClick(View v) {
			selectView(index);
		}
    	
    }
    
    /**
     * 选中某个栏目
     * @param selectTab
     */
    public void selectView(int selectTab) {
    	setTabSelectBg(selectTab);
	}

}
