/*
 * Shows a splash layout fading in for two seconds, then chooses how to reach the main tab screen.
 * If the stored exit flag is set and a saved user name and password both exist, it asks
 * LoginManager for user info and waits for the handler's login-result or error message. Otherwise
 * it opens the main screen at once. Each path that is handled, including a failed login, ends in
 * enterMainInterface.
 */
package com.fenlerel.sxrrt.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.Toast;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.domain.UserData;
import com.fenlerel.sxrrt.ui.business.AppUserInfo;
import com.fenlerel.sxrrt.ui.business.LoginManager;
import com.fenlerel.sxrrt.utils.AppConfig;
import com.fenlerel.sxrrt.utils.AppTools;

import roboguice.activity.RoboActivity;

/**
 * 引导界面
 * 
 */

public class SplashActivity extends RoboActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = View.inflate(this, R.layout.splash_layout, null);
		setContentView(view);
		init(view);
	}
	private void init(View view) {
		// Alpha goes from 0.3 to 1.0 over 2000 ms, and the redirect waits for the end of this
		// animation.
		AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
		aa.setDuration(2000);
		view.startAnimation(aa);
		aa.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				redirectTo();
			}
		});

	}
	/**
	 * 进入主界面前的操作
	 * 
	 */
	private void redirectTo() {
		// A missing network only produces a warning; the redirect still goes ahead.
		if(!AppTools.netWorkJuder()){
			Toast.makeText(this, R.string.net_work_juder, Toast.LENGTH_LONG).show();
		}
		
		boolean isLogin = AppConfig.getExitInfo(this);
		if (isLogin) {
			String userName = AppConfig.getUserName();
			String passWord = AppConfig.getPassWord();
			// If either stored credential is empty, the app enters the main screen without logging
			// in.
			if(TextUtils.isEmpty(userName)||TextUtils.isEmpty(passWord)){
				enterMainInterface();
			}else{
				// The reply arrives at the handler as what 20 (result) or 3 (error), and both
				// paths then enter the main screen.
				LoginManager.instance().getUserInfo(handler, userName, passWord);
			}
		}else{
			enterMainInterface();
		}
	}
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 20:
				// 登录结果
				userLoginResult(msg);
				break;
			case 3:
				// 异常处理
				handleException(msg);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	/**
	 * 登录结果处理
	 */
	protected void userLoginResult(Message msg) {
		@SuppressWarnings("unchecked")
		ResponseModel<UserData> model = (ResponseModel<UserData>) msg.obj;
		// User data is stored only when data is non-null and the code is 0; otherwise the server's
		// message is shown. Either way the main screen opens next.
		if (model.getData() != null) {
			if (model.getCode() == 0) {
				AppUserInfo.instance().setUserData(model.getData());
			} else {
				Toast.makeText(this, model.getMessage(), Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, model.getMessage(), Toast.LENGTH_SHORT).show();
		}
		enterMainInterface();
	}
	
	/**异常处理
	 * 
	 * */
	protected void handleException(Message msg) {
		Toast.makeText(this, "网络不给力啊...", Toast.LENGTH_SHORT).show();
		enterMainInterface();
	}
	private void enterMainInterface() {
		Intent intent = new Intent(this, MainTabActivity.class);
		// 为启动的新页面指定动画效果
		overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
		startActivity(intent);
		// Finishing the splash keeps it out of the back stack.
		finish();
	}
}
