/*
 * Handles follow requests: listing followees or fans, following and unfollowing, and listing or
 * searching featured teachers, organizations and all users. Every method builds its parameters
 * with params, calls invoke under services/attention/ and returns check's result. List calls give
 * invoke an empty ArrayList plus the element class so the payload is typed as a list. Single-value
 * calls pass Integer or String as the payload class. No state is kept between calls.
 */
package com.fenlerel.sxrrt.service.myspace;

import static com.fenlerel.sxrrt.service.video.VideoServiceImpl.params;

import com.fenlerel.sxrrt.domain.AttentionsByFansInfo;
import com.fenlerel.sxrrt.domain.FamousTeacherBean;
import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.service.AbstractWebservice;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注服务实现。没有应答（网络异常）时抛出异常，由管理类发送3
 */
public class AttentionByFansServiceImpl extends AbstractWebservice implements AttentionByFansService {

	@Override
	public ResponseModel<List<AttentionsByFansInfo>> getAttentionByFansList(String pageNum, String pageSize,
			String type, String user_id) throws Exception {
		// pageNum and pageSize are passed through as strings without checks, and type selects
		// followees or fans on the server side.
		return check(invoke("services/attention/getAttentionByFansList.do", params("pageNum", pageNum, "pageSize",
				pageSize, "type", type, "user_id", user_id), new ArrayList<AttentionsByFansInfo>(), AttentionsByFansInfo.class));
	}

	@Override
	public ResponseModel<Integer> addAttentionByFans(String user_id, String followee) throws Exception {
		// Maps to addAttention.do, and its payload is read as an Integer rather than a String.
		return check(invoke("services/attention/addAttention.do", params("user_id", user_id, "followee", followee), Integer.class));
	}

	@Override
	public ResponseModel<String> cancelAttentionByFans(String user_id, String followee) throws Exception {
		// Maps to cancelAttention.do and uses the same two keys as the follow call.
		return check(invoke("services/attention/cancelAttention.do", params("user_id", user_id, "followee", followee), String.class));
	}

	@Override
	public ResponseModel<List<FamousTeacherBean>> getTeacherByOrgList(String role, String user_id, String pageNum,
			String pageSize) throws Exception {
		return check(invoke("services/attention/getTeacherByOrgList.do", params("role", role, "user_id", user_id,
				"pageNum", pageNum, "pageSize", pageSize), new ArrayList<FamousTeacherBean>(), FamousTeacherBean.class));
	}

	@Override
	public ResponseModel<List<FamousTeacherBean>> searchTeacherByOrg(String keywords, String role, String user_id)
			throws Exception {
		// This search sends no paging keys, only keywords, role and user_id.
		return check(invoke("services/attention/searchTeacherByOrg.do", params("keywords", keywords, "role", role,
				"user_id", user_id), new ArrayList<FamousTeacherBean>(), FamousTeacherBean.class));
	}

	@Override
	public ResponseModel<List<FamousTeacherBean>> getAllUserList(String user_id, String pageNum, String pageSize)
			throws Exception {
		return check(invoke("services/attention/getAllUserList.do", params("user_id", user_id, "pageNum", pageNum,
				"pageSize", pageSize), new ArrayList<FamousTeacherBean>(), FamousTeacherBean.class));
	}
}
