/*
 * ViewPager whose touch paging can be switched on and off; it starts off because the flag defaults
 * to false, and pages then change only from code such as setCurrentItem.
 */
package com.fenlerel.sxrrt.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * @ClassName: TinyStudyTabViewPager
 * @Description: 可禁止滑动的ViewPager

 *
 */
public class TinyStudyTabViewPager extends ViewPager {

	// 是否可以滑动
	private boolean isScrollable;
	
	public TinyStudyTabViewPager(Context context) {
		super(context);
	}
	
	/**
	 * @param context
	 * @param attrs
	 */
	public TinyStudyTabViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false when not scrollable lets the touch go back to the parent instead of
		// being handled here.
		return isScrollable ? super.onTouchEvent(ev) : false;
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Not intercepting leaves child views receiving their own touches while paging is off.
		return isScrollable ? super.onInterceptTouchEvent(ev) : false;
	}
	
	public boolean isScrollable() {
		return isScrollable;
	}
	public void setScrollable(boolean isScrollable) {
		this.isScrollable = isScrollable;
	}

}
