/*
 * A lazily created singleton that runs user-setting requests on background threads and reports
 * each outcome to the caller's Handler as a message code. getUserSetting posts 200 with the
 * response. updateUserSetting posts 1111 at once, then a code chosen by the setting key, then
 * 1119. A thrown exception posts 3 instead.
 */
package com.fenlerel.sxrrt.ui.setting.business;

import android.os.Handler;

import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.domain.UserSettingBean;
import com.fenlerel.sxrrt.service.myspace.UserSettingService;
import com.fenlerel.sxrrt.service.myspace.UserSettingServiceImpl;
import com.fenlerel.sxrrt.ui.business.AppUserInfo;

import java.util.HashMap;
import java.util.Map;

public class UserSettingManager {

	private static UserSettingManager instance = null;

	private UserSettingService service = null;

	private UserSettingManager() {
		service = new UserSettingServiceImpl();
	}

	/**
	 * Synchronized so that two threads calling this at the same time cannot each create an
	 * instance.
	 */
	public synchronized static UserSettingManager getInstance() {
		if (instance == null) {
			instance = new UserSettingManager();
		}
		return instance;
	}

	/**
	 * The ResponseModel travels in the message's obj; any failure in the service call posts code 3
	 * with no obj.
	 */
	public void getUserSetting(final Handler handler, final String user_id) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Map<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("user_id", user_id);
				try {
					ResponseModel<UserSettingBean> model = service.getUpdateUserSetting(paramsMap);
					handler.sendMessage(handler.obtainMessage(200,model));
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(3));
				}
			}
		}).start();
	}

	public void updateUserSetting(final Handler handler, final String type, final String status) {
		// Sent on the calling thread before the worker starts, so the 1111 message is queued ahead
		// of any result.
		handler.sendEmptyMessage(1111);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Map<String, String> paramsMap = new HashMap<String, String>();
					// The user id is read from AppUserInfo on the worker thread, so an exception
					// there also ends in code 3.
					paramsMap.put("user_id", AppUserInfo.instance().getUserData().getId());
					paramsMap.put(type, status);

					ResponseModel<String> model = service.updateUserSetting(paramsMap);

					// Only these three keys get a result message, 201, 202 or 203 carrying the
					// model; any other key gets only 1119.
					if (type.equals("is_comment")) {
						System.out.println("type=====接口评论====" + type);

						handler.sendMessage(handler.obtainMessage(201, model));
					} else if (type.equals("is_shared")) {
						System.out.println("type=====接口转发====" + type);
						handler.sendMessage(handler.obtainMessage(202, model));
					} else if (type.equals("is_send_message")) {
						handler.sendMessage(handler.obtainMessage(203, model));
					}
					// This line is skipped when an exception is thrown, so the caller sees 3
					// instead of 1119.
					handler.sendEmptyMessage(1119);
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(3));
				}
			}
		}).start();
	}

}
