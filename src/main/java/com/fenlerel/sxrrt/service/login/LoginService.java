package com.fenlerel.sxrrt.service.login;

import com.fenlerel.sxrrt.domain.AreaModel;
import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.domain.SchollModel;
import com.fenlerel.sxrrt.domain.SingleUploadModel;
import com.fenlerel.sxrrt.domain.ToastModel;
import com.fenlerel.sxrrt.domain.UserData;
import com.fenlerel.sxrrt.domain.VersionModel;

import java.io.File;
import java.util.Map;

/**
 * 账号、地区、认证、反馈等服务（密码均为客户端MD5后的字符串）
 */
public interface LoginService {

	// 登录
	public ResponseModel<UserData> login(String userName, String passWord) throws Exception;

	// 未读评论、消息、小助手数量
	public ResponseModel<ToastModel> getMsgNumById(String userId, String type) throws Exception;

	// 注册 reg_type：1 邮箱，2 手机
	public ResponseModel<String> register(String reg_type, String userName, String nickname,
			String password) throws Exception;

	// 获取验证码 type：1 注册，2 找回密码
	public ResponseModel<String> getValidCode(String username, String type) throws Exception;

	// 更改密码
	public ResponseModel<String> modPassword(String userId, String old_password,
			String new_password) throws Exception;

	// 重设密码
	public ResponseModel<String> resetPassword(String username, String password) throws Exception;

	// 修改我的信息
	public ResponseModel<String> modifyMySelfInfo(String userId, String nickname, String sex,
			String area_id, String signature, String birthday) throws Exception;

	// 地区列表 p_id：1 市级，其他为市id（区县）
	public AreaModel getAreaListByPID(String p_id) throws Exception;

	// 上传图片，失败时返回code非"0"的结果
	public SingleUploadModel uploadImage(File file, String newFileName, String type);

	// 修改服务器头像路径
	@SuppressWarnings("rawtypes")
	public ResponseModel modifyServerImagePath(Map<String, String> infoMap) throws Exception;

	// 地区下的学校列表
	public SchollModel querySchoolInfoByAreaID(String area_id) throws Exception;

	// 申请机构认证
	public ResponseModel<String> saveOrgCertification(String user_id, String org_name,
			String id_card_no, String business_no, String structure_no, String contacter,
			String address, String structure_image, String school_id, String remark)
			throws Exception;

	// 申请老师认证
	public ResponseModel<String> saveTeacherCertification(String user_id, String realname,
			String teacher_id_no, String id_card_no, String school_id, String school_age,
			String subjects_id, String id_image) throws Exception;

	// 意见反馈
	public ResponseModel<String> saveAdviceFeedback(String user_id, String content,
			String contact) throws Exception;

	// 修改密码
	public ResponseModel<String> modifyPassWord(String id, String old_password,
			String new_password) throws Exception;

	// 获取最新版本
	public ResponseModel<VersionModel> getAppVersion() throws Exception;
}
