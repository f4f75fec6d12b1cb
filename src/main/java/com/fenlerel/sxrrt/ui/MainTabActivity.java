package com.fenlerel.sxrrt.ui;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TabHost;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.ui.view.TabTitleSelectView;

/**
 * 主界面：底部栏切换 我的空间 / 微学堂 / 问答
 */
@SuppressWarnings("deprecation")
public class MainTabActivity extends TabActivity {
	private TabHost tabHost;
	private TabTitleSelectView tabTitleSelectView;
	// 各栏目对应的界面，顺序同 tab_titles
	private Class<?>[] tabClasses = {
			null, // 我的空间
			null, // 微学堂
			StaleDateQuestionActivity.class, // 问答
	};
	private String[] titles;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tab_layout);
		tabHost = getTabHost();
		titles = getResources().getStringArray(R.array.tab_titles);
		for (int i = 0; i < tabClasses.length; i++) {
			if (tabClasses[i] != null)
				tabHost.addTab(tabHost.newTabSpec(titles[i]).setIndicator(titles[i])
						.setContent(new Intent(this, tabClasses[i])));
		}
		tabTitleSelectView = (TabTitleSelectView) findViewById(R.id.tab_select_group);
		int[] tabViews = { R.id.main_tab_myspace_view, R.id.main_tab_tiny_view, R.id.main_tab_question_view };
		for (int i = 0; i < tabViews.length; i++) {
			final int index = i;
			findViewById(tabViews[i]).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					selectTab(index);
				}
			});
		}
		selectTab(tabTitleSelectView.WEILESSON_TAB);
	}

	private void selectTab(int index) {
		if (tabClasses[index] != null)
			tabHost.setCurrentTabByTag(titles[index]);
		tabTitleSelectView.selectView(index);
	}
}
