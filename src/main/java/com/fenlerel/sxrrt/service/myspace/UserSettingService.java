package com.fenlerel.sxrrt.service.myspace;

import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.domain.UserSettingBean;

import java.util.Map;

/**
 * 用户设置服务：评论、转发、私信权限
 */
public interface UserSettingService {

	/** user_id → is_comment, is_shared, is_send_message（Y/N） */
	public ResponseModel<UserSettingBean> getUpdateUserSetting(Map<String, String> paramsMap) throws Exception;

	/** user_id 和其中一项设置 */
	public ResponseModel<String> updateUserSetting(Map<String, String> paramsMap) throws Exception;
}
