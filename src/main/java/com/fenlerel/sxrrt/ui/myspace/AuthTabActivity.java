/*
 * Shows a two-tab identity verification screen whose tabs are separate activities, one for teacher
 * and one for organization verification, each started from an Intent inside the TabHost. The top
 * bar title follows the selected tab. Activity results delivered to this host are handed on to
 * whichever tab is showing.
 */
package com.fenlerel.sxrrt.ui.myspace;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TabHost;
import android.widget.TextView;

import com.fenlerel.sxrrt.R;

/**
 * 身份认证：教师认证、机构认证两个标签页。
 * 标签页通过getParent()启动拍照、相册和选择地区，结果由本界面转给当前标签页
 */
@SuppressWarnings("deprecation")
public class AuthTabActivity extends TabActivity implements OnClickListener, TabHost.OnTabChangeListener {
	private TextView topbarTitle;
	private String[] titles;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auth_tab_layout);
		titles = getResources().getStringArray(R.array.auth_tab_titles);
		TabHost tabHost = getTabHost();
		// Each tab's id and indicator are the same string from the titles array. That is what lets
		// onTabChanged use the id directly as the top bar title.
		tabHost.addTab(tabHost.newTabSpec(titles[0]).setIndicator(titles[0])
				.setContent(new Intent(this, TeacherAuthFragment.class)));
		tabHost.addTab(tabHost.newTabSpec(titles[1]).setIndicator(titles[1])
				.setContent(new Intent(this, OrganizationAuthFragment.class)));
		tabHost.setOnTabChangedListener(this);
		topbarTitle = (TextView) findViewById(R.id.topbar_title);
		topbarTitle.setText(titles[0]);
		findViewById(R.id.search).setVisibility(View.GONE);
		findViewById(R.id.back).setOnClickListener(this);
		// 返回或提交后关闭，个人资料界面都按RESULT_OK查看认证状态
		setResult(RESULT_OK);
	}

	@Override
	public void onTabChanged(String tabId) {
		topbarTitle.setText(tabId);
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the tab now on screen receives the result, and only if it implements the listener.
		// Otherwise the result is dropped.
		Activity current = getCurrentActivity();
		if (current instanceof OnTabAactivityResultListener)
			((OnTabAactivityResultListener) current).onTabActivityResult(requestCode, resultCode, data);
	}
}
