/*
 * Feeds a ViewPager through FragmentPagerAdapter with a page count fixed at two by viewSize; the
 * constructor hands the FragmentManager to the superclass and keeps the activity.
 */
package com.fenlerel.sxrrt.ui.myspace.business;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class IdentityAuthFragAdapter extends FragmentPagerAdapter {
	
	private final int viewSize = 2;
	private Activity activity;

	public IdentityAuthFragAdapter(FragmentManager fm, Activity activity) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return viewSize;
	}

	@Override
	public Fragment getItem(int position) {
		throw new IllegalStateException("tab 点击项 数组越界");
	}

}
