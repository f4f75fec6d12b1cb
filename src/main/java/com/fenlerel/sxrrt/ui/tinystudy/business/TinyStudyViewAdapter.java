/*
 * Supplies the pager's three pages: position 0 is the video list, 1 the featured teachers and 2
 * the teaching organizations, each taken from that fragment class's shared instance().
 */
package com.fenlerel.sxrrt.ui.tinystudy.business;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fenlerel.sxrrt.ui.tinystudy.TeachOrganizationFragment;
import com.fenlerel.sxrrt.ui.tinystudy.TeacherStarFragment;
import com.fenlerel.sxrrt.ui.tinystudy.VideoListFragment;

public class TinyStudyViewAdapter extends FragmentPagerAdapter {

	/**
	 * Must equal the number of cases in getItem; any position outside 0 to 2 throws
	 * IllegalStateException.
	 */
	private final int viewSize=3;
	public TinyStudyViewAdapter(FragmentManager fm) {
		super(fm);
		
	}

	@Override
	public int getCount() {
		return viewSize;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment=null;
		switch (position) {
		case 0:
			fragment=VideoListFragment.instance();
			break;
		case 1:
			fragment=TeacherStarFragment.instance();
			break;
		case 2:
			fragment=TeachOrganizationFragment.instance();
			break;
		default:throw new IllegalStateException("tab 点击项 数组越界");
		}	
		return fragment;
	}

}
