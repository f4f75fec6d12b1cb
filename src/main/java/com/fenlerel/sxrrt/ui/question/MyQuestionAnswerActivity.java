/*
 * Hosts the question-and-answer pages in a ViewPager under a top bar with a back button. The tab
 * bar and the pager follow each other: the tab view is handed the pager through setViewPage, and
 * onPageSelected passes each newly shown position to selectView.
 */
package com.fenlerel.sxrrt.ui.question;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.ui.question.business.MyQuestionAnswerViewAdapter;
import com.fenlerel.sxrrt.ui.view.QuestionAnswerTabSelectView;

import roboguice.activity.RoboFragmentActivity;

public class MyQuestionAnswerActivity extends RoboFragmentActivity implements View.OnClickListener,ViewPager.OnPageChangeListener{

	private ViewPager viewPager;
	private MyQuestionAnswerViewAdapter adapter;
	private QuestionAnswerTabSelectView clickViewGroup;
	private TextView viewTitle;
	private Button btnBack;
	private Button btnSearch;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hl_myquestion_answer_layout);
		init();
	}
	
	
	private void init(){
		initModule();
		initData();
		addListener();
	}
	
	private void initModule(){
		viewPager = (ViewPager) findViewById(R.id.view_pager);
		clickViewGroup = (QuestionAnswerTabSelectView) findViewById(R.id.tab_select_group);
		viewTitle = (TextView) findViewById(R.id.topbar_title);
		btnBack = (Button) findViewById(R.id.back);
		btnSearch = (Button) findViewById(R.id.search);
		
	}
	
	private void initData(){
		// This screen has no search, so the shared top bar's search button is hidden.
		btnSearch.setVisibility(View.GONE);
		viewTitle.setText(getResources().getString(R.string.hs_question_answer));
		adapter = new MyQuestionAnswerViewAdapter(getSupportFragmentManager());
		// Keeps up to two pages on each side of the current one alive, so swiping between them
		// does not rebuild their fragments.
		viewPager.setOffscreenPageLimit(2);
		clickViewGroup.setViewPage(viewPager);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
	}
	private void addListener(){
		btnBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		
		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	/**
	 * Keeps the highlighted tab in step when the page changes by swiping.
	 */
	@Override
	public void onPageSelected(int position) {
		clickViewGroup.selectView(position);
	}
}
