/*
 * Pages over a fixed list of prebuilt views: each view is added to the pager when its page is
 * created, removed when it is destroyed, and serves as its own page key.
 */
package com.fenlerel.sxrrt.ui.question.business;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 问答列表页的 ViewPager 适配器：每页一个现成的 View
 */
public class ViewPaperAdapter extends PagerAdapter {
	private List<View> views;

	public ViewPaperAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity works because instantiateItem returns the view itself.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// 页面取自另一个布局，先从原父布局中移除
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The view stays in the list, so the page can be added again later.
		container.removeView((View) object);
	}
}
