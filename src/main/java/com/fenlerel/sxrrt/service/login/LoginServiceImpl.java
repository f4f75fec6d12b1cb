package com.fenlerel.sxrrt.service.login;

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
import java.util.HashMap;
import java.util.Map;

/**
 * 账号服务实现。没有应答（网络异常）时抛出异常，由LoginManager发送3
 */
public class LoginServiceImpl extends AbstractWebservice implements LoginService {

	@Override
	public ResponseModel<UserData> login(String userName, String passWord) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", userName);
		params.put("password", passWord);
		return check(invoke("services/user/login.do", params, UserData.class));
	}

	@Override
	public ResponseModel<ToastModel> getMsgNumById(String userId, String type) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", userId);
		params.put("type", type);
		return check(invoke("services/user/getMsgNumById.do", params, ToastModel.class));
	}

	@Override
	public ResponseModel<String> register(String reg_type, String userName, String nickname,
			String password) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("reg_type", reg_type);
		params.put("username", userName);
		params.put("nickname", nickname);
		params.put("password", password);
		return check(invoke("services/user/register.do", params, String.class));
	}

	@Override
	public ResponseModel<String> getValidCode(String username, String type) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("type", type);
		return check(invoke("services/user/getValidCode.do", params, String.class));
	}

	@Override
	public ResponseModel<String> modPassword(String userId, String old_password,
			String new_password) throws Exception {
		return modifyPassWord(userId, old_password, new_password);
	}

	@Override
	public ResponseModel<String> resetPassword(String username, String password) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("password", password);
		return check(invoke("services/user/resetPassword.do", params, String.class));
	}

	@Override
	public ResponseModel<String> modifyMySelfInfo(String userId, String nickname, String sex,
			String area_id, String signature, String birthday) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", userId);
		params.put("nickname", nickname);
		params.put("sex", sex);
		params.put("area_id", area_id);
		params.put("signature", signature);
		params.put("birthday", birthday);
		return check(invoke("services/user/modifyMySelfInfo.do", params, String.class));
	}

	@Override
	public AreaModel getAreaListByPID(String p_id) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("p_id", p_id);
		Object result = invoke("services/area/getAreaListByPID.do", new TypeToken<AreaModel>() {}, params);
		if (result instanceof AreaModel)
			return (AreaModel) result;
		noData(result);
		return new AreaModel();
	}

	@Override
	public SingleUploadModel uploadImage(File file, String newFileName, String type) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		Object result = invoke("services/upload/uploadImage.do", params,
				new TypeToken<SingleUploadModel>() {}, file);
		if (result instanceof SingleUploadModel)
			return (SingleUploadModel) result;
		// 失败时也返回结果对象，调用方按code提示
		return JsonUtil.getGsonInstance().fromJson(result != null ? result.toString()
				: "{\"code\":\"3\",\"message\":\"网络链接异常\"}", SingleUploadModel.class);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public ResponseModel modifyServerImagePath(Map<String, String> infoMap) throws Exception {
		return check(invoke("services/user/modifyface.do", infoMap, String.class));
	}

	@Override
	public SchollModel querySchoolInfoByAreaID(String area_id) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("area_id", area_id);
		Object result = invoke("services/school/querySchoolInfoByAreaID.do",
				new TypeToken<SchollModel>() {}, params);
		if (result instanceof SchollModel)
			return (SchollModel) result;
		noData(result);
		return new SchollModel();
	}

	@Override
	public ResponseModel<String> saveOrgCertification(String user_id, String org_name,
			String id_card_no, String business_no, String structure_no, String contacter,
			String address, String structure_image, String school_id, String remark)
			throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("org_name", org_name);
		params.put("id_card_no", id_card_no);
		params.put("business_no", business_no);
		params.put("structure_no", structure_no);
		params.put("contacter", contacter);
		params.put("address", address);
		params.put("structure_image", structure_image);
		params.put("school_id", school_id);
		params.put("remark", remark);
		return check(invoke("services/auth/saveOrgCertification.do", params, String.class));
	}

	@Override
	public ResponseModel<String> saveTeacherCertification(String user_id, String realname,
			String teacher_id_no, String id_card_no, String school_id, String school_age,
			String subjects_id, String id_image) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("realname", realname);
		params.put("teacher_id_no", teacher_id_no);
		params.put("id_card_no", id_card_no);
		params.put("school_id", school_id);
		params.put("school_age", school_age);
		params.put("subjects_id", subjects_id);
		params.put("id_image", id_image);
		return check(invoke("services/auth/saveTeacherCertification.do", params, String.class));
	}

	@Override
	public ResponseModel<String> saveAdviceFeedback(String user_id, String content,
			String contact) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", user_id);
		params.put("content", content);
		params.put("contact", contact);
		return check(invoke("services/feedback/saveAdviceFeedback.do", params, String.class));
	}

	@Override
	public ResponseModel<String> modifyPassWord(String id, String old_password,
			String new_password) throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", id);
		params.put("old_password", old_password);
		params.put("new_password", new_password);
		return check(invoke("services/user/modifyPassWord.do", params, String.class));
	}

	@Override
	public ResponseModel<VersionModel> getAppVersion() throws Exception {
		return check(invoke("services/app/getAppVersion.do", new HashMap<String, String>(), VersionModel.class));
	}

	/**
	 * 列表为空（code 0或1）时返回，其他结果抛出异常
	 */
	private void noData(Object result) throws Exception {
		if (!(result instanceof JSONObject) || ((JSONObject) result).optInt("code", 3) > 1)
			throw new Exception("网络链接异常");
	}
}
