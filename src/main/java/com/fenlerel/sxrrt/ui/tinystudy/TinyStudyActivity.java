/*
 * Hosts the tiny-study section: a tab strip bound to a pager of fragments from
 * TinyStudyViewAdapter, with the video-list tab selected first. The top-bar search button opens
 * HotWordSearchActivity.
 */
package com.fenlerel.sxrrt.ui.tinystudy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.ui.tinystudy.business.TinyStudyViewAdapter;
import com.fenlerel.sxrrt.ui.view.TinyStudyTabSelectView;
import com.fenlerel.sxrrt.ui.view.TinyStudyTabViewPager;

import roboguice.activity.RoboFragmentActivity;
import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * 微学堂栏目：微课列表 / 明星教师 / 教育机构，顶栏搜索
 */
@ContentView(R.layout.tiny_study_layout)
public class TinyStudyActivity extends RoboFragmentActivity implements View.OnClickListener {

	@InjectView(R.id.topbar_title)
	private TextView topbarTitle;

	@InjectView(R.id.search)
	private Button search;

	@InjectView(R.id.tab_select_group)
	private TinyStudyTabSelectView tabSelectView;

	@InjectView(R.id.tiny_study_page)
	private TinyStudyTabViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		topbarTitle.setText(R.string.tiny_study);
		search.setOnClickListener(this);
		viewPager.setAdapter(new TinyStudyViewAdapter(getSupportFragmentManager()));
		// Keeps up to two pages on each side of the current one alive, so moving between nearby
		// tabs does not destroy their fragments and loaded data.
		viewPager.setOffscreenPageLimit(2);
		tabSelectView.setViewPage(viewPager);
		// Selects the video-list tab on start, after the tab view has been given the pager.
		tabSelectView.selectView(tabSelectView.VIDEOLIST_TAB);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.search) {
			startActivity(new Intent(this, HotWordSearchActivity.class));
		}
	}
}
