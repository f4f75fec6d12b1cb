/*
 * A ViewPager that asks its parents not to intercept each touch it is offered, so an enclosing
 * scrolling list does not take over horizontal swipes.
 */
package com.fenlerel.sxrrt.ui.tinystudy;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 列表头部的轮播图：左右滑动时不让外层列表拦截触摸事件
 */
public class MyViewPager extends ViewPager {

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.onInterceptTouchEvent(ev);
	}
}
