/*
 * Supplies a two-page register pager in which page 0 is the email register fragment and page 1 the
 * phone one.
 */
package com.fenlerel.sxrrt.ui.business;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fenlerel.sxrrt.ui.EmailRegisterFragment;
import com.fenlerel.sxrrt.ui.PhoneRegisterFragment;

import roboguice.fragment.RoboFragment;

public class RegFragmentViewAdapter extends FragmentPagerAdapter {
	private final int viewSize = 2;

	public RegFragmentViewAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public int getCount() {
		return viewSize;
	}

	@Override
	public Fragment getItem(int position) {
		RoboFragment fragment;
		switch (position) {
		case 0:
			fragment = EmailRegisterFragment.instance();
			break;
		case 1:
			fragment = PhoneRegisterFragment.instance();
			break;

		default:
			// Any position other than 0 or 1 throws. Since getCount returns 2, a pager that asks
			// only for valid positions never reaches this.
			throw new IllegalStateException("tab 点击项 数组越界");
		}
		return fragment;
	}
}
