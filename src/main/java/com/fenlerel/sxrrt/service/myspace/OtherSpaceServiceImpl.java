/*
 * Loads another user's space summary or detailed profile through invokeData and converts the
 * result with toInfo, which returns the OtherUserInfo model or throws.
 */
package com.fenlerel.sxrrt.service.myspace;

import static com.fenlerel.sxrrt.service.video.VideoServiceImpl.params;

import com.fenlerel.sxrrt.domain.OtherUserInfo;
import com.fenlerel.sxrrt.service.AbstractWebservice;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

public class OtherSpaceServiceImpl extends AbstractWebservice implements OtherSpaceService {

	@Override
	public OtherUserInfo getOtherInfo(String my_id, String user_id) throws Exception {
		return toInfo(invokeData("services/myspace/getOtherInfo.do", new TypeToken<OtherUserInfo>() {},
				params("my_id", my_id, "user_id", user_id)));
	}

	@Override
	public OtherUserInfo getOtherDetailedInfo(String user_id) throws Exception {
		return toInfo(invokeData("services/myspace/getOtherDetailedInfo.do", new TypeToken<OtherUserInfo>() {},
				params("user_id", user_id)));
	}

	/**
	 * 没有用户数据（code不为0或无应答）时抛出异常，由OtherSpaceManager提示
	 */
	private OtherUserInfo toInfo(Object result) throws Exception {
		// A JSONObject means the server answered without user data, so its message becomes the
		// exception text; optString gives an empty string when message is absent. Any other
		// result, null included, gets the network error text.
		if (result instanceof OtherUserInfo)
			return (OtherUserInfo) result;
		throw new Exception(result instanceof JSONObject ? ((JSONObject) result).optString("message") : "网络链接异常");
	}
}
