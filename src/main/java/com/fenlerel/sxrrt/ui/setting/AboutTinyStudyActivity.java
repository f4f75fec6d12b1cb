/*
 * Shows the installed version name and the version name and update time last saved in preferences;
 * everything is read once in onCreate, and the back button closes the screen.
 */
package com.fenlerel.sxrrt.ui.setting;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.fenlerel.sxrrt.R;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

/**
 * 关于微学堂：本机版本和最近一次检查到的版本信息
 */
public class AboutTinyStudyActivity extends RoboActivity implements OnClickListener {
	@InjectView(R.id.topbar_title)
	private TextView topbarTitle;
	@InjectView(R.id.back)
	private Button back;
	@InjectView(R.id.search)
	private Button search;
	@InjectView(R.id.hi_version)
	private TextView version;
	@InjectView(R.id.updata_version)
	private TextView updataVersion;
	@InjectView(R.id.updata_time)
	private TextView updataTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hl_about_tiny_study_layout);
		topbarTitle.setText(R.string.hs_about);
		search.setVisibility(View.GONE);
		back.setOnClickListener(this);
		try {
			// Looks up this app's own package; if the lookup fails the label keeps its layout
			// text.
			version.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// AppConfig.setUpdataInfo 存储的版本信息
		SharedPreferences sp = getSharedPreferences("STOREUPDATAINFO", MODE_PRIVATE);
		// Missing keys show as empty text.
		updataVersion.setText(sp.getString("version_name", ""));
		updataTime.setText(sp.getString("update_time", ""));
	}

	@Override
	public void onClick(View v) {
		// Only the back button has this listener, so any click closes the screen.
		finish();
	}
}
