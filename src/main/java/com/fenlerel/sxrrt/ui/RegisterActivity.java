/*
 * Registration screen with two pages in a ViewPager fed by RegFragmentViewAdapter, plus a
 * RegisterTabTitleSelectView header. The header is given the pager so that its taps can change
 * pages, and onPageSelected moves the header highlight when the user swipes, so the two stay in
 * step in both directions.
 */
package com.fenlerel.sxrrt.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.ui.business.RegFragmentViewAdapter;
import com.fenlerel.sxrrt.ui.view.RegisterTabTitleSelectView;

import roboguice.activity.RoboFragmentActivity;
import roboguice.inject.InjectView;

/**
 * 注册：邮箱注册、手机号注册两页
 */
public class RegisterActivity extends RoboFragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
	@InjectView(R.id.tab_select_group)
	private RegisterTabTitleSelectView clickViewGroup;
	@InjectView(R.id.view_pager)
	private ViewPager viewPager;
	@InjectView(R.id.search)
	private Button mButton;
	@InjectView(R.id.back)
	private Button btnBack;
	@InjectView(R.id.topbar_title)
	private TextView viewTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_layout);
		viewTitle.setText(R.string.title_activity_register);
		mButton.setVisibility(View.GONE);
		clickViewGroup.setViewPage(viewPager);
		viewPager.setAdapter(new RegFragmentViewAdapter(getSupportFragmentManager()));
		viewPager.setOnPageChangeListener(this);
		// 控件初始化时还没有ViewPager，在此选中邮箱注册
		clickViewGroup.selectView(0);
		btnBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back button uses this listener, so any click here closes the screen.
		finish();
	}

	/**
	 * Scroll events are not used; only the settled page in onPageSelected matters.
	 */
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int page) {
		clickViewGroup.selectView(page);
	}
}
