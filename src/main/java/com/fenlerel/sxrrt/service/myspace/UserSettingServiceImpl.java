/*
 * Reads and updates the user's comment, share and message permissions by sending the caller's map
 * unchanged to services/setting/ and checking the reply.
 */
package com.fenlerel.sxrrt.service.myspace;

import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.domain.UserSettingBean;
import com.fenlerel.sxrrt.service.AbstractWebservice;

import java.util.Map;

public class UserSettingServiceImpl extends AbstractWebservice implements UserSettingService {

	@Override
	public ResponseModel<UserSettingBean> getUpdateUserSetting(Map<String, String> paramsMap) throws Exception {
		// getUpdateUserSetting maps to getUserSetting.do, a read, not an update endpoint.
		return check(invoke("services/setting/getUserSetting.do", paramsMap, UserSettingBean.class));
	}

	@Override
	public ResponseModel<String> updateUserSetting(Map<String, String> paramsMap) throws Exception {
		return check(invoke("services/setting/updateUserSetting.do", paramsMap, String.class));
	}
}
