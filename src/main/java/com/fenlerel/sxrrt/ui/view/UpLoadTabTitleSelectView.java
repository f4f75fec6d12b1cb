/*
 * Two-tab header for upload pages, linked to a ViewPager set through setViewPage. Each tab
 * listener holds its list index and a click calls selectView, which pages the pager and highlights
 * that tab. The list is built uploaded first, then uploading, so index 0 and page 0 belong to the
 * uploaded tab though its field is found second. selectView does nothing without a pager, so the
 * default selection during construction leaves the tabs unhighlighted.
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
 * @ClassName: UpLoadTabTitleSelectView
 * @Description: 上传页面标题选择
 *
 */
public class UpLoadTabTitleSelectView extends LinearLayout {
	// 上传中页面控件
	private TextView tabUplading;
	// 已上传页面控件
	private TextView tabUploaded;
	// 已上传标题栏
	public final int UPLOADCOMPLETE_TAB = 0;
	// 上传中标题栏
	public final int UPLOADING_TAB = 1;
	
    private View view;
    private ArrayList<TextView> viewList;
    private ViewPager viewPager ;
	
	/**
	 * @param context
	 * @param attrs
	 */
	public UpLoadTabTitleSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
    private void init(){
    	view = LayoutInflater.from(getContext()).inflate(R.layout.upload_tab_view_layout, this);
    	tabUplading = (TextView) view.findViewById(R.id.uploading_title);
    	tabUploaded = (TextView)view.findViewById(R.id.uploaded_title);
    	viewList = new ArrayList<TextView>();
    	// This add order is what makes UPLOADCOMPLETE_TAB (0) select the uploaded tab and
    	// UPLOADING_TAB (1) the uploading tab.
    	viewList.add(tabUploaded);
    	viewList.add(tabUplading);
    	
    	for (int i = 0; i < viewList.size(); i++) {
    		viewList.get(i).setOnClickListener(new TabOnClickListener(i));
		}
    	// 默认为已上传选中
    	selectView(UPLOADCOMPLETE_TAB);
    }
    
    public class TabOnClickListener implements OnClickListener{
    	/**
    	 * Always replaced by the constructor argument.
    	 */
    	private int index = UPLOADCOMPLETE_TAB;
    	public TabOnClickListener(int i) {
    		index = i;
		}
		@Override
		public void onClick(View v) {
			selectView(index);
		}
    	
    }
    /**
     * For index 0 or 1 exactly one tab gets the selected drawable and the other is cleared; any
     * other index clears both.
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
    		// Moving the pager and then repainting keeps page and highlight matched, and both need
    		// a pager to happen.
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
