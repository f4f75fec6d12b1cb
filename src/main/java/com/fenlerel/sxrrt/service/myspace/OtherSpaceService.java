package com.fenlerel.sxrrt.service.myspace;

import com.fenlerel.sxrrt.domain.OtherUserInfo;

/**
 * 他人空间服务
 */
public interface OtherSpaceService {

	/** 他人空间信息（含关注状态），my_id 游客时为空 */
	public OtherUserInfo getOtherInfo(String my_id, String user_id) throws Exception;

	/** 他人详细资料 */
	public OtherUserInfo getOtherDetailedInfo(String user_id) throws Exception;
}
