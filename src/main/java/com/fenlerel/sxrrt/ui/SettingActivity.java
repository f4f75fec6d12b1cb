/*
 * Runs the settings screen: a list of rows that each open a sub-screen, a manual update check, and
 * logout. Views are injected by RoboGuice, then init looks up the version indicator, wires every
 * row to onClick, and starts an automatic version query. Logout goes through a bottom popup whose
 * handler clears the user data, sets the exit flag that SplashActivity reads, and opens
 * LoginActivity. A second listener chooses between the camera and the gallery for a photo popup
 * held in menuWindows.
 */
package com.fenlerel.sxrrt.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.ui.business.APPlicationUpdata;
import com.fenlerel.sxrrt.ui.business.AppUserInfo;
import com.fenlerel.sxrrt.ui.myspace.PersonalDetailsActivity;
import com.fenlerel.sxrrt.ui.setting.AboutTinyStudyActivity;
import com.fenlerel.sxrrt.ui.setting.AccountManagementActivity;
import com.fenlerel.sxrrt.ui.setting.AdviceFeedbackActivity;
import com.fenlerel.sxrrt.ui.setting.AuthoritySettingActivity;
import com.fenlerel.sxrrt.ui.setting.MessageSettingActivity;
import com.fenlerel.sxrrt.ui.setting.StorageLocationActivity;
import com.fenlerel.sxrrt.ui.view.ExitLoginPopupWindow;
import com.fenlerel.sxrrt.ui.view.SelectPicPopupWindow;
import com.fenlerel.sxrrt.utils.AppConfig;
import com.fenlerel.sxrrt.utils.AppTools;
import com.fenlerel.sxrrt.utils.SaveImagePath;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

/**
 * 设置
 * VIEW
 * 
 */

public class SettingActivity extends RoboActivity implements
		OnClickListener {
	@InjectView(R.id.topbar_title)
	private TextView topbarTitle;
	@InjectView(R.id.back)
	private Button menuBtn;
	@InjectView(R.id.hl_authority_settting)
	private RelativeLayout authoritySetting;
	@InjectView(R.id.hi_message_setting)
	private RelativeLayout messageSetting;
	@InjectView(R.id.hi_storage_location)
	private LinearLayout storageLocation;
	@InjectView(R.id.hi_storage_locations)
	private LinearLayout storageLocations;
	
	@InjectView(R.id.hi_advice_feedback)
	private RelativeLayout feedBack;
	@InjectView(R.id.hi_updata_version)
	private RelativeLayout updataVersion;
	@InjectView(R.id.hi_about_tiny)
	private RelativeLayout about;
	
	@InjectView(R.id.hi_login_out)
	private LinearLayout exitLogin;
	
	@InjectView(R.id.system_exit_login)
	private LinearLayout exitShow;
	
	/**
	 * Built anew on each logout click; itemsOnClick dismisses it.
	 */
	private ExitLoginPopupWindow menuWindow;
	private SelectPicPopupWindow menuWindows;
	/**
	 * Set to this activity in initData.
	 */
	public Activity instance;

	@InjectView(R.id.account_management)
	private RelativeLayout account_management;
	
	private TextView mShowNewVersion;
	private APPlicationUpdata apPlicationUpdata;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// RoboGuice fills the injected views when the content view is set, so init has to come
		// after this call.
		setContentView(R.layout.hl_setting);
		init();
	}

	private void init() {
		// initData looks up mShowNewVersion before showNew hands it to the updater.
		initData();
		addListener();
		showNew();
	}
	
	/**
	 * 如果有新版本显示图标
	 */
	private void showNew() {
		// Built with this activity and -10; it is given the indicator view and queried once when
		// the screen opens.
		apPlicationUpdata = new APPlicationUpdata(this, -10);
		apPlicationUpdata.setShowNewVersionView(mShowNewVersion);
		apPlicationUpdata.getAppVersion();	//第一次进入时自动获取一下版本号
	}

	private void initData() {
		topbarTitle.setText(getResources().getString(R.string.hs_settings));
		mShowNewVersion = (TextView) findViewById(R.id.setting_new_version_tv);
		// Hidden at start; only the logout confirmation makes it visible.
		exitShow.setVisibility(View.GONE);
		instance = this;
	}

	private void addListener() {
		menuBtn.setOnClickListener(this);
		messageSetting.setOnClickListener(this);
		authoritySetting.setOnClickListener(this);
		storageLocation.setOnClickListener(this);
		storageLocations.setOnClickListener(this);
		updataVersion.setOnClickListener(this);
		feedBack.setOnClickListener(this);
		about.setOnClickListener(this);
		exitLogin.setOnClickListener(this);
		account_management.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.account_management:
			startActivity(new Intent(SettingActivity.this, AccountManagementActivity.class));
			// Unlike the other rows, this one also closes the settings screen.
			finish();
			break;
		case R.id.hi_message_setting:
			startActivity(new Intent(SettingActivity.this, MessageSettingActivity.class));
			break;
		case R.id.hl_authority_settting:
			startActivity(new Intent(SettingActivity.this, AuthoritySettingActivity.class));
			break;
		case R.id.hi_storage_location:
			startActivity(new Intent(SettingActivity.this, StorageLocationActivity.class));
			
			break;
		//存储位置即个人详细资料
		case R.id.hi_storage_locations:
			startActivity(new Intent(SettingActivity.this, PersonalDetailsActivity.class));
			
			break;
		case R.id.hi_advice_feedback:
			startActivity(new Intent(SettingActivity.this, AdviceFeedbackActivity.class));
			
			break;
		case R.id.hi_updata_version:
			// A manual check sets type 1 before querying; the automatic query in showNew does not
			// set a type here.
			apPlicationUpdata.setUpDataType(1);
			apPlicationUpdata.getAppVersion();
			
			break;
		case R.id.hi_about_tiny:
			startActivity(new Intent(SettingActivity.this, AboutTinyStudyActivity.class));
			
			break;
		
		case R.id.hi_login_out:
			// Shown at the bottom centre of the root view, and its buttons are routed to
			// itemsOnClick.
			menuWindow = new ExitLoginPopupWindow(this, itemsOnClick);
			menuWindow.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM
					| Gravity.CENTER_HORIZONTAL, 0, 0);
			break;

		default:
			break;
		}
	}

	private OnClickListener itemsOnClick = new OnClickListener() {
		public void onClick(View v) {
			// Dismissed for any button, before the switch decides what to do.
			menuWindow.dismiss();
			switch (v.getId()) {

			case R.id.btn_exit_login:
				AppUserInfo.instance().clearUserInfo();
				// SplashActivity reads this flag through getExitInfo, so false makes the next
				// launch skip the automatic login.
				AppConfig.setExitInfo(SettingActivity.this, false);
				exitShow.setVisibility(View.VISIBLE);
				startActivity(new Intent(SettingActivity.this, LoginActivity.class));
				// Finishing means Back from the login screen does not return to settings.
				finish();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 自定义弹出选拍照或从手机库选取上传图片提示框. 
	 */
	private OnClickListener itemsOnClics = new OnClickListener() {
		public void onClick(View v) {
			// The popup closes first, then the button picks the camera or the gallery.
			menuWindows.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				// 相机拍摄
				SaveImagePath.instance().camera(SettingActivity.this);
				break;
			case R.id.btn_pick_photo:
				// 手机相册
				AppTools.getSystemImage(SettingActivity.this);
					
				break;
			default:
				break;
			}

		}
	};
	
	

}
