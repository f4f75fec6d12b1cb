/*
 * Gate screen for contact matching: pressing start stores status 1 in the config preferences and
 * moves on to the contact list.
 */
package com.fenlerel.sxrrt.ui.myspace;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenlerel.sxrrt.R;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

/**
 * 开启通讯录好友匹配：开启后config中status为1，以后直接进入MyContactActivity
 */
public class ContactStartActivity extends RoboActivity implements View.OnClickListener {

	@InjectView(R.id.back)
	private Button back;
	@InjectView(R.id.topbar_title)
	private TextView topbarTitle;
	@InjectView(R.id.tv_Contact_Start_Operate)
	private Button start;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hl_contacts_syn_activity);
		topbarTitle.setText(R.string.hs_contact_name);
		back.setOnClickListener(this);
		start.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.tv_Contact_Start_Operate:
			// commit() writes synchronously, so the flag is stored before the next screen opens.
			// finish() then drops this screen, so Back from the list skips it.
			getSharedPreferences("config", MODE_PRIVATE).edit().putInt("status", 1).commit();
			startActivity(new Intent(this, MyContactActivity.class));
			finish();
			break;
		}
	}
}
