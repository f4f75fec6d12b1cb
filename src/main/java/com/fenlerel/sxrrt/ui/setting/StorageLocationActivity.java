/*
 * Lets the user choose phone memory or the SD card as the storage location. The choice is stored
 * by AppConfig, and after every change both check marks are redrawn from AppConfig rather than
 * from the tapped view.
 */
package com.fenlerel.sxrrt.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.utils.AppConfig;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

/**
 * 存储位置：手机内存或SD卡
 */
public class StorageLocationActivity extends RoboActivity implements OnClickListener {
	@InjectView(R.id.topbar_title)
	private TextView topbarTitle;
	@InjectView(R.id.back)
	private Button back;
	@InjectView(R.id.search)
	private Button search;
	@InjectView(R.id.storage_mobile)
	private RelativeLayout storageMobile;
	@InjectView(R.id.hi_storage_mobile_check)
	private ImageView mobileCheck;
	@InjectView(R.id.storage_sdcard)
	private RelativeLayout storageSdcard;
	@InjectView(R.id.hi_storage_sdcard_check)
	private ImageView sdcardCheck;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hl_storage_location_setting);
		topbarTitle.setText(R.string.hs_storage_location_settings);
		search.setVisibility(View.GONE);
		back.setOnClickListener(this);
		storageMobile.setOnClickListener(this);
		storageSdcard.setOnClickListener(this);
		showStorage();
	}

	@Override
	public void onClick(View v) {
		// Only back and the two storage rows get this listener, so any click that gets past this
		// check is one of the storage rows.
		if (v.getId() == R.id.back) {
			finish();
			return;
		}
		// true 为手机内存
		AppConfig.setStorage(v.getId() == R.id.storage_mobile);
		showStorage();
	}

	/**
	 * Reads the stored choice and sets exactly one of the two icons to checked. For example, true
	 * checks phone memory and unchecks the SD card.
	 */
	private void showStorage() {
		boolean mobile = AppConfig.getStorage();
		mobileCheck.setImageResource(mobile ? R.drawable.hd_storage_location_check : R.drawable.hd_storage_location_uncheck);
		sdcardCheck.setImageResource(mobile ? R.drawable.hd_storage_location_uncheck : R.drawable.hd_storage_location_check);
	}
}
