/*
 * Three-tab header for a video page, details, choose video, comments, linked to a ViewPager given
 * through setViewPage. Each tab's listener carries its list index, and a click calls selectView,
 * which shows that page and highlights that tab. The list order matches the constants, 0 details,
 * 1 choose video, 2 comments, and must match the pager's page order. selectView does nothing while
 * no pager is set, so the default details selection in init has no effect on screen.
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
 * @ClassName: VideoDetailsTabSelectView
 * @Description: 视频详情页面标题选择

 *
 */
public class VideoDetailsTabSelectView extends LinearLayout {
	// 视频详情tab页面控件
	private TextView tabDetails;
	// 选择视频tab页面控件
	private TextView tabChooseVideo;
	// 用户评论tab页面控件
	private TextView tabComments;
	
	// 详情标题栏
	public final int DETAILS_TAB = 0;
	// 选择视频标题栏
	public final int CHOOSEVIDEO_TAB = 1;
	// 用户评论标题栏
	public final int COMMENTS_TAB = 2;
	
    private View view;
    private ArrayList<TextView> viewList;
    private ViewPager viewPager ;
	
	/**
	 * @param context
	 * @param attrs
	 */
	public VideoDetailsTabSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
    private void init(){
    	view = LayoutInflater.from(getContext()).inflate(R.layout.video_tab_view, this);
    	tabDetails = (TextView) view.findViewById(R.id.details);
    	tabChooseVideo= (TextView)view.findViewById(R.id.choose_video);
    	tabComments = (TextView)view.findViewById(R.id.comments);
    	// The add order below fixes each tab's index and must line up with DETAILS_TAB,
    	// CHOOSEVIDEO_TAB and COMMENTS_TAB.
    	viewList = new ArrayList<TextView>();
    	viewList.add(tabDetails);
    	viewList.add(tabChooseVideo);
    	viewList.add(tabComments);
    	
    	for (int i = 0; i < viewList.size(); i++) {
    		viewList.get(i).setOnClickListener(new TabOnClickListener(i));
		}
    	// 默认初始化为详情页面
    	selectView(DETAILS_TAB);
    }
    
    public class TabOnClickListener implements OnClickListener{
    	/**
    	 * Initial value is always replaced in the constructor.
    	 */
    	private int index = DETAILS_TAB;
    	public TabOnClickListener(int i) {
    		this.index = i;
		}
		@Override
		public void onClick(View v) {
			selectView(index);
		}
    	
    }
    /**
     * One pass highlights only the chosen tab and clears the rest; an index outside 0 to 2 clears
     * all three.
     */
    private void setTabSelectBg(int select){
        for(int i = 0; i < viewList.size(); i++){
            if(i != select){
            	viewList.get(i).setBackgroundDrawable(null);
            }else{
                viewList.get(i).setBackgroundResource(R.drawable.vpi_tab_selected);
            }
        }
    }
    
    /**
     * 选中某个栏目
     * @param selectTab
     */
    public void selectView(int selectTab) {
    	// Highlight and page change only together, so without a pager neither happens.
    	if (null != viewPager) {
    		viewPager.setCurrentItem(selectTab);
        	setTabSelectBg(selectTab);
		}
	}
    
    /**
     * 
     * @param viewPager
     */
    public void setViewPage(ViewPager viewPager){
    	this.viewPager = viewPager;
    }
    
    

}
