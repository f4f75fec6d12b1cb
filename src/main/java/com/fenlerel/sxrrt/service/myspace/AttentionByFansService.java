package com.fenlerel.sxrrt.service.myspace;

import com.fenlerel.sxrrt.domain.AttentionsByFansInfo;
import com.fenlerel.sxrrt.domain.FamousTeacherBean;
import com.fenlerel.sxrrt.domain.ResponseModel;

import java.util.List;

/**
 * 关注、粉丝、名师、教育机构和用户列表服务接口。没有应答时抛出异常
 */
public interface AttentionByFansService {

	/** type 1 为user_id关注的人，2 为关注user_id的人（粉丝） */
	public ResponseModel<List<AttentionsByFansInfo>> getAttentionByFansList(String pageNum, String pageSize, String type, String user_id) throws Exception;

	/** 添加关注 */
	public ResponseModel<Integer> addAttentionByFans(String user_id, String followee) throws Exception;

	/** 取消关注 */
	public ResponseModel<String> cancelAttentionByFans(String user_id, String followee) throws Exception;

	/** role 2 为名师，3 为教育机构；关注状态相对于user_id */
	public ResponseModel<List<FamousTeacherBean>> getTeacherByOrgList(String role, String user_id, String pageNum, String pageSize) throws Exception;

	/** 按姓名或昵称搜索名师、教育机构 */
	public ResponseModel<List<FamousTeacherBean>> searchTeacherByOrg(String keywords, String role, String user_id) throws Exception;

	/** 全部用户（找好友） */
	public ResponseModel<List<FamousTeacherBean>> getAllUserList(String user_id, String pageNum, String pageSize) throws Exception;
}
