/*
 * Sends account, profile, certification, feedback and app-version requests, each built as a
 * parameter map with the shared params helper and passed to the inherited invoke. Methods that
 * return a ResponseModel hand invoke's result to check. The area and school lookups instead ask
 * invoke for a whole model through a TypeToken, and fall back to an empty model through noData,
 * which throws unless the server code is 0 or 1. Image upload declares no checked exception and
 * turns a failed result into a SingleUploadModel as well. The class keeps no state of its own.
 */
package com.fenlerel.sxrrt.service.login;

import static com.fenlerel.sxrrt.service.video.VideoServiceImpl.params;

import com.fenlerel.sxrrt.domain.AreaModel;
import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.domain.SchollModel;
import com.fenlerel.sxrrt.domain.SingleUploadModel;
import com.fenlerel.sxrrt.domain.ToastModel;
import com.fenlerel.sxrrt.domain.UserData;
import com.fenlerel.sxrrt.domain.VersionModel;
import com.fenlerel.sxrrt.service.AbstractWebservice;
import com.fenlerel.sxrrt.utils.JsonUtil;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.io.File;
import java.util.Map;

/**
 * 账号服务实现。没有应答（网络异常）时抛出异常，由LoginManager发送3
 */
public class LoginServiceImpl extends AbstractWebservice implements LoginService {

	@Override
	public ResponseModel<UserData> login(String userName, String passWord) throws Exception {
		// Username and password go out under the keys username and password, and the UserData
		// payload comes back inside the checked ResponseModel.
		return check(invoke("services/user/login.do", params("username", userName,
				"password", passWord), UserData.class));
	}

	@Override
	public ResponseModel<ToastModel> getMsgNumById(String userId, String type) throws Exception {
		return check(invoke("services/user/getMsgNumById.do", params("user_id", userId,
				"type", type), ToastModel.class));
	}

	@Override
	public ResponseModel<String> register(String reg_type, String userName, String nickname,
			String password) throws Exception {
		// reg_type is sent unchanged next to the credentials, and the reply's data is read as a
		// plain String.
		return check(invoke("services/user/register.do", params("reg_type", reg_type, "username", userName,
				"nickname", nickname, "password", password), String.class));
	}

	@Override
	public ResponseModel<String> getValidCode(String username, String type) throws Exception {
		return check(invoke("services/user/getValidCode.do", params("username", username, "type", type), String.class));
	}

	@Override
	public ResponseModel<String> modPassword(String userId, String old_password,
			String new_password) throws Exception {
		// Delegates to modifyPassWord, so both entry points hit modifyPassWord.do and send the id
		// under the key user_id.
		return modifyPassWord(userId, old_password, new_password);
	}

	@Override
	public ResponseModel<String> resetPassword(String username, String password) throws Exception {
		return check(invoke("services/user/resetPassword.do", params("username", username,
				"password", password), String.class));
	}

	@Override
	public ResponseModel<String> modifyMySelfInfo(String userId, String nickname, String sex,
			String area_id, String signature, String birthday) throws Exception {
		return check(invoke("services/user/modifyMySelfInfo.do", params("user_id", userId, "nickname", nickname,
				"sex", sex, "area_id", area_id, "signature", signature, "birthday", birthday), String.class));
	}

	@Override
	public AreaModel getAreaListByPID(String p_id) throws Exception {
		// This invoke overload takes a TypeToken for the whole reply model, not a payload class.
		// It returns either that model or some other object that noData must judge.
		Object result = invoke("services/area/getAreaListByPID.do", new TypeToken<AreaModel>() {}, params("p_id", p_id));
		if (result instanceof AreaModel)
			return (AreaModel) result;
		// Reached for a JSONObject or null. With code 1 (no areas) it falls through to an empty
		// AreaModel, while code 2 or a null result raises the network error.
		noData(result);
		return new AreaModel();
	}

	@Override
	public SingleUploadModel uploadImage(File file, String newFileName, String type) {
		// Here the parameters come before the TypeToken, and the file is passed as a further
		// argument.
		Object result = invoke("services/upload/uploadImage.do", params("type", type),
				new TypeToken<SingleUploadModel>() {}, file);
		// Any other result is re-read by Gson as a SingleUploadModel. A JSONObject reply keeps its
		// own code and message, while null becomes the built-in code 3 network-error JSON.
		if (result instanceof SingleUploadModel)
			return (SingleUploadModel) result;
		// 失败时也返回结果对象，调用方按code提示
		return JsonUtil.getGsonInstance().fromJson(result != null ? result.toString()
				: "{\"code\":\"3\",\"message\":\"网络链接异常\"}", SingleUploadModel.class);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public ResponseModel modifyServerImagePath(Map<String, String> infoMap) throws Exception {
		// The caller's map is sent as the whole parameter set, so it must already hold every key
		// that modifyface.do expects. The raw ResponseModel carries a String payload.
		return check(invoke("services/user/modifyface.do", infoMap, String.class));
	}

	@Override
	public SchollModel querySchoolInfoByAreaID(String area_id) throws Exception {
		// Same pattern as the area lookup: a TypeToken for SchollModel, then a type test on the
		// result.
		Object result = invoke("services/school/querySchoolInfoByAreaID.do",
				new TypeToken<SchollModel>() {}, params("area_id", area_id));
		if (result instanceof SchollModel)
			return (SchollModel) result;
		// Code 0 or 1 yields an empty SchollModel. Any other code, a missing code, or null throws.
		noData(result);
		return new SchollModel();
	}

	@Override
	public ResponseModel<String> saveOrgCertification(String user_id, String org_name,
			String id_card_no, String business_no, String structure_no, String contacter,
			String address, String structure_image, String school_id, String remark)
			throws Exception {
		return check(invoke("services/auth/saveOrgCertification.do", params("user_id", user_id, "org_name", org_name,
				"id_card_no", id_card_no, "business_no", business_no, "structure_no", structure_no,
				"contacter", contacter, "address", address, "structure_image", structure_image,
				"school_id", school_id, "remark", remark), String.class));
	}

	@Override
	public ResponseModel<String> saveTeacherCertification(String user_id, String realname,
			String teacher_id_no, String id_card_no, String school_id, String school_age,
			String subjects_id, String id_image) throws Exception {
		return check(invoke("services/auth/saveTeacherCertification.do", params("user_id", user_id,
				"realname", realname, "teacher_id_no", teacher_id_no, "id_card_no", id_card_no,
				"school_id", school_id, "school_age", school_age, "subjects_id", subjects_id,
				"id_image", id_image), String.class));
	}

	@Override
	public ResponseModel<String> saveAdviceFeedback(String user_id, String content,
			String contact) throws Exception {
		return check(invoke("services/feedback/saveAdviceFeedback.do", params("user_id", user_id, "content", content,
				"contact", contact), String.class));
	}

	@Override
	public ResponseModel<String> modifyPassWord(String id, String old_password,
			String new_password) throws Exception {
		// This is the one request behind both password-change methods.
		return check(invoke("services/user/modifyPassWord.do", params("user_id", id, "old_password", old_password,
				"new_password", new_password), String.class));
	}

	@Override
	public ResponseModel<VersionModel> getAppVersion() throws Exception {
		// params() with no arguments gives an empty map, so the request carries no parameters.
		return check(invoke("services/app/getAppVersion.do", params(), VersionModel.class));
	}

	/**
	 * 列表为空（code 0或1）时返回，其他结果抛出异常
	 */
	private void noData(Object result) throws Exception {
		// optInt falls back to 3 when code is absent or not numeric, so such a reply counts as a
		// failure. Input that is not a JSONObject, null included, throws at once.
		if (!(result instanceof JSONObject) || ((JSONObject) result).optInt("code", 3) > 1)
			throw new Exception("网络链接异常");
	}
}
