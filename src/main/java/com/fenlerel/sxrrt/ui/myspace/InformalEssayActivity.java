/*
 * Hosts two essay-list fragments in a ViewPager kept in step with a tab selector view. A publish
 * button opens NewsFeedPublishActivity with request code 17. When a result comes back, both
 * fragments reload their lists. The publish button is hidden while the second page is showing.
 */
package com.fenlerel.sxrrt.ui.myspace;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.ui.myspace.business.EssayInformalViewAdapter;
import com.fenlerel.sxrrt.ui.view.EssayTabSelectView;

import roboguice.activity.RoboFragmentActivity;
import roboguice.inject.InjectView;

/**
 * 随笔编辑主界面
 * 
 */
public class InformalEssayActivity extends RoboFragmentActivity implements
		View.OnClickListener,ViewPager.OnPageChangeListener {
	@InjectView(R.id.tab_select_group)
	private EssayTabSelectView selectView;
	@InjectView(R.id.back)
	private Button mBack;
	@InjectView(R.id.hi_newsfeedpublish_publish)
	private Button mNewsfeed;
	private EssayInformalViewAdapter adapter;
	@InjectView(R.id.view_pager)
	private ViewPager mPager;
	@InjectView(R.id.topbar_title)
	private TextView topbar_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hl_essay_seleced_view);
		init();
	}

    private void init() {
		initModule();
		initData();
		addListener();
	}

	private void initModule() {
		topbar_title.setText(getResources().getString(R.string.write_informal));
	}

	private void initData() {
		adapter = new EssayInformalViewAdapter(getSupportFragmentManager());
		// A limit of 2 keeps both pages' fragments alive when the user switches between them.
		mPager.setOffscreenPageLimit(2);
		selectView.setViewPage(mPager);
		mPager.setAdapter(adapter);
	}

	private void addListener() {
		mPager.setOnPageChangeListener(this);
		mNewsfeed.setOnClickListener(this);
		mBack.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.hi_newsfeedpublish_publish:
			Intent intent = new Intent(InformalEssayActivity.this,
					NewsFeedPublishActivity.class);
			intent.putExtra("parameter", 1);
			startActivityForResult(intent,
					17);
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// Page 1 hides the publish button, and every other page shows it again. The tab view is
		// then synced to the selected page.
		if (position == 1) {
			mNewsfeed.setVisibility(View.GONE);
		} else {
			mNewsfeed.setVisibility(View.VISIBLE);
		}
		selectView.selectView(position);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Dispatch is on resultCode, not requestCode. RESULT_OK reloads only when the returned
		// commentModel has code 0, while 1006 and 10010 reload unconditionally. Index 1 is cast to
		// FriendInformalFragment and index 0 to MyInformalFragment.
		switch (resultCode) {
			case Activity.RESULT_OK:
				ResponseModel<String> commentModel = (ResponseModel<String>) data.getSerializableExtra("commentModel");
				if (commentModel.getCode() == 0) {
					((FriendInformalFragment) adapter.getItem(1)).loadInitData();
					((MyInformalFragment) adapter.getItem(0)).loadInitData();
				}
				break;
			case 1006:
				((FriendInformalFragment) adapter.getItem(1)).loadInitData();
				((MyInformalFragment) adapter.getItem(0)).loadInitData();
				break;
			case 10010:
				((FriendInformalFragment) adapter.getItem(1)).loadInitData();
				((MyInformalFragment) adapter.getItem(0)).loadInitData();
				break;
		}
	}
}
