/*
 * Three-tab header, video list, teacher, organization, tied to a TinyStudyTabViewPager rather than
 * a plain ViewPager. Each tab's listener holds its list index, and a click calls selectView, which
 * moves the pager to the page with the same index and highlights the tab. The list order fixes the
 * mapping: index 0 is the video list, 1 the teacher tab, 2 the organization tab. selectView does
 * nothing until setViewPage has given a pager, so the default selection made during construction
 * changes nothing on screen.
 */
package com.fenlerel.sxrrt.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlerel.sxrrt.R;

import java.util.ArrayList;

/**
 * @ClassName: TinyStudyTabSelectView
 * @Description: 小品pad标题栏切换控件

 *
 */
public class TinyStudyTabSelectView extends LinearLayout {

	// 微课列表控件
	private TextView tabTiyVideoList;
	// 明星教师控件
	private TextView tabStarTeacher;
	// 教育机构控件
	private TextView tabEducationOrganization;
	
	// 微课列表标题栏
	public final int VIDEOLIST_TAB = 0;
	// 明星教师标题栏
	public final int RECOMMEND_TAB = 1;
	// 教育机构标题栏
	public final int MYTINYSTUDY_TAB = 2;

	
    private View view;
    private ArrayList<TextView> viewList;
    /**
     * This pager may have touch paging turned off, so these tabs can be the only way to change
     * pages.
     */
    private TinyStudyTabViewPager viewPager ;
	
	/**
	 * @param context
	 * @param attrs
	 */
	public TinyStudyTabSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
    private void init(){
    	view = LayoutInflater.from(getContext()).inflate(R.layout.tiny_study_tab_view, this);
    	tabTiyVideoList = (TextView) view.findViewById(R.id.video_list);
    	tabStarTeacher = (TextView)view.findViewById(R.id.teacher_party);
    	tabEducationOrganization = (TextView)view.findViewById(R.id.education_organization);

    	viewList = new ArrayList<TextView>();
    	viewList.add(tabTiyVideoList);
    	viewList.add(tabStarTeacher);
    	viewList.add(tabEducationOrganization);
    	
    	for (int i = 0; i < viewList.size(); i++) {
    		viewList.get(i).setOnClickListener(new TabOnClickListener(i));
		}
    	// 默认初始化为微课列表
    	selectView(VIDEOLIST_TAB);
    }
    
    public class TabOnClickListener implements OnClickListener{
    	private int index;
    	public TabOnClickListener(int i) {
    		index = i;
		}
		@Override
		public void onClick(View v) {
			selectView(index);
		}
    	
    }
    /**
     * One pass clears every background and gives only the chosen tab the selected drawable; an
     * out-of-range index clears them all.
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
    	if (null != viewPager) {
    		// setCurrentItem is a change from code, so it works even when the pager's touch
    		// scrolling is off.
    		viewPager.setCurrentItem(selectTab);
        	setTabSelectBg(selectTab);
		}
    	
	}
    
    /**
     * 
     * @param viewPager
     */
    public void setViewPage(TinyStudyTabViewPager viewPager){
    	this.viewPager = viewPager;
    }
    
    

}
