/*
 * Supplies the two pages of the upload screen: position 0 returns the completed-uploads fragment
 * and position 1 the in-progress one, each taken from that fragment's instance method.
 */
package com.fenlerel.sxrrt.ui.upload.business;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fenlerel.sxrrt.ui.upload.UploadCompleteFragment;
import com.fenlerel.sxrrt.ui.upload.UploadingFragment;

import roboguice.fragment.RoboFragment;

public class UploadViewAdapter extends FragmentPagerAdapter {

	private final int viewSize = 2;
	
	public UploadViewAdapter(FragmentManager fm) {
		super(fm);
	}

	
	@Override
	public int getCount() {
		return viewSize;
	}

	@Override
	public Fragment getItem(int position) {
		RoboFragment fragment = null;
		
		switch(position){
			case 0://上传完成
				fragment = UploadCompleteFragment.instance();
				break;
			case 1://上传中
				fragment = UploadingFragment.instance();
				break;
			default:
				// viewSize limits positions to 0 and 1, so this is reached only if the count and
				// the cases fall out of step.
				throw new IllegalStateException("tab 点击项 数组越界");
		}
		return fragment;
	}
}
