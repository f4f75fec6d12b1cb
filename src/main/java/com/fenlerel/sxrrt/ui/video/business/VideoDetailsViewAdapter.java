/*
 * Supplies a fixed three-page tab set for a video's detail screen, building each page's fragment
 * from the same VideoInfo given at construction.
 */
package com.fenlerel.sxrrt.ui.video.business;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fenlerel.sxrrt.domain.VideoInfo;

import roboguice.fragment.RoboFragment;

/**
 * 视频详情界面 tab 填充适配器
 */
public class VideoDetailsViewAdapter extends FragmentPagerAdapter {
	private VideoInfo videoInfo;
	private final int viewSize = 3;

	public VideoDetailsViewAdapter(FragmentManager fm, Activity ac,VideoInfo videoInfo) {
		super(fm);
		this.videoInfo = videoInfo;
	}

	@Override
	public int getCount() {
		return viewSize;
	}

	@Override
	public Fragment getItem(int position) {
		RoboFragment fragment;
		// Position 0 gives DetailsFragment, 1 ChooseVideoFragment and 2 CommentFragment; any other
		// position throws, so viewSize must match the number of cases.
		switch (position) {
		case 0:
			fragment = DetailsFragment.instance(videoInfo);
			break;
		case 1:
			fragment = ChooseVideoFragment.instance(videoInfo);
			break;
		case 2:
			fragment = CommentFragment.instance(videoInfo);
			break;
		default:
			throw new IllegalStateException("tab 点击项 数组越界");
		}
		return fragment;
	}
}
