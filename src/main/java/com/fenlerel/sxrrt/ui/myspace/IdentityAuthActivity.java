/*
 * Hosts identity-authentication tabs in a ViewPager, with a tab header view and a top-bar title
 * that follow the current page. onCreate sets the layout before init, so the injected views exist
 * when initData wires the adapter and listeners. onPageSelected keeps the header selection and the
 * title in step with the page index. The back button closes the activity, and the search button is
 * hidden.
 */
package com.fenlerel.sxrrt.ui.myspace;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.ui.myspace.business.IdentityAuthFragAdapter;
import com.fenlerel.sxrrt.ui.view.IdentityAuthTabTitleSelectView;

import roboguice.activity.RoboFragmentActivity;
import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

public class IdentityAuthActivity extends RoboFragmentActivity implements ViewPager.OnPageChangeListener,View.OnClickListener {
	@InjectView(R.id.tab_select_group)
	private IdentityAuthTabTitleSelectView clickViewGroup;
	private IdentityAuthFragAdapter adapter;
	@InjectView(R.id.view_pager)
	private ViewPager viewPager;
	@InjectView(R.id.search)
	private Button mButton;
	@InjectView(R.id.back)
	private Button btnBack;
	@InjectView(R.id.topbar_title)
	private TextView viewTitle;
	/**
	 * Titles indexed by page number; onPageSelected indexes it directly, so it needs at least one
	 * entry per adapter page.
	 */
	@InjectResource(R.array.auth_tab_titles)
	private String[] viewTitles;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.identity_auth_tab_layout);
		init();
	}

	private void init() {
		initData();
		addListener();
	}

	private void initData() {
		adapter = new IdentityAuthFragAdapter(getSupportFragmentManager(),
				this);
		mButton.setVisibility(View.GONE);
		// The header gets the pager before the pager gets its adapter and page listener.
		clickViewGroup.setViewPage(viewPager);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
		// Shows the first title to match the pager's initial page 0.
		viewTitle.setText(viewTitles[0]);
	}

	private void addListener() {
		btnBack.setOnClickListener(this);
		mButton.setOnClickListener(this);
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int page) {
		clickViewGroup.selectView(page);
		viewTitle.setText(viewTitles[page]);
	}

	@Override
	public void onClick(View view) {
		// Clicks on the search button fall to the default branch and do nothing.
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

}
