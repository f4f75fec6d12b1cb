/*
 * Hosts three message pages in a ViewPager with a custom tab strip that is given the pager. The
 * strip is moved to each selected page, and setData is called on it on every resume and every page
 * change.
 */
package com.fenlerel.sxrrt.ui.myspace;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.ui.myspace.business.MyMessageViewAdapter;
import com.fenlerel.sxrrt.ui.view.MyInformTabView;

import roboguice.activity.RoboFragmentActivity;
import roboguice.inject.InjectView;

/**
 * 我的消息：评论、私信、小助手三页，标签上显示未读数
 */
public class MyMessageActivity extends RoboFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	@InjectView(R.id.view_pager)
	private ViewPager viewPager;
	@InjectView(R.id.tab_select_group)
	private MyInformTabView tab;
	@InjectView(R.id.topbar_title)
	private TextView viewTitle;
	@InjectView(R.id.back)
	private Button btnBack;
	private MyMessageViewAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hl_message_activity);
		viewTitle.setText(R.string.hs_my_message);
		adapter = new MyMessageViewAdapter(getSupportFragmentManager());
		// 三页都保留，小助手页在显示前已创建好视图
		viewPager.setOffscreenPageLimit(2);
		// The tab strip is handed the pager before the adapter is set on it.
		tab.setViewPage(viewPager);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
		tab.selectView(0);
		btnBack.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume as well as on page changes, so the tabs are refreshed after
		// returning from another screen.
		tab.setData();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back)
			finish();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the selected tab in step when the page is changed by swiping.
		tab.selectView(position);
		tab.setData();
	}
}
