/*
 * Header bar with two text tabs, email then phone, that keeps a ViewPager page and a highlighted
 * tab in step. Each tab gets a listener carrying its list index, and a click calls selectView,
 * which moves the pager to that page and repaints the tab backgrounds. selectView does nothing
 * until setViewPage has supplied a pager, so the default email selection made during construction
 * has no effect on screen.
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

import roboguice.inject.InjectView;

/**
 * @ClassName: RegisterTabTitleSelectView
 * @Description: 注册页面邮箱/手机号标题选择控件
 *
 */
public class RegisterTabTitleSelectView extends LinearLayout {
	// 手机号注册控件
	@InjectView(R.id.phone_register)
	private TextView tabPhoneRegView;
	// 邮箱注册页面控件
	@InjectView(R.id.email_register)
	private TextView tabEmailRegView;
	// 邮箱标题栏
	public final int EMAILREGVIEW_TAB = 0;
	// 手机号标题栏
	public final int PHONEREGVIEW_TAB = 1;
	
    private View view;
    private ArrayList<TextView> viewList;
    private ViewPager viewPager ;
	
	/**
	 * @param context
	 * @param attrs
	 */
	public RegisterTabTitleSelectView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
    private void init(){
    	// Inflating with this as root attaches the layout's children under this LinearLayout and
    	// returns this same view.
    	view = LayoutInflater.from(getContext()).inflate(R.layout.register_tab_view_layout, this);
    	tabEmailRegView = (TextView) view.findViewById(R.id.email_register);
    	tabPhoneRegView = (TextView)view.findViewById(R.id.phone_register);
    	
    	// The add order below, not the layout order, fixes each tab's index: 0 is email and page
    	// 0, 1 is phone and page 1.
    	viewList = new ArrayList<TextView>();
    	viewList.add(tabEmailRegView);
    	viewList.add(tabPhoneRegView);
    	
    	for (int i = 0; i < viewList.size(); i++) {
    		viewList.get(i).setOnClickListener(new TabOnClickListener(i));
		}
    	// 默认为邮箱注册选中
    	selectView(EMAILREGVIEW_TAB);
    }
    
    public class TabOnClickListener implements OnClickListener{
    	/**
    	 * The initial value is always replaced by the constructor argument.
    	 */
    	private int index = EMAILREGVIEW_TAB;
    	public TabOnClickListener(int i) {
    		this.index = i;
		}
		@Override
		public void onClick(View v) {
			selectView(index);
		}
    	
    }
    /**
     * Only the tab at select gets the selected drawable and every other tab has its background
     * cleared; for 0 or 1 exactly one tab is highlighted, for any other value none is.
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
