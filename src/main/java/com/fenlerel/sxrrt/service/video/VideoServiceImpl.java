/*
 * Implements the video service and hosts the params and toModel helpers that the other service
 * classes import statically. Model-returning calls ask invoke or invokeData for the model through
 * a TypeToken and normalise the outcome with toModel. List and single-value calls return invoke's
 * ResponseModel directly, without check. Subject lists are cached per study period in
 * categoryCache, the only state here, and refresh bypasses that cache. Calls tied to the current
 * user read its id on each call through currentUserId.
 */
package com.fenlerel.sxrrt.service.video;

import com.fenlerel.sxrrt.domain.RecoveryCommentBean;
import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.domain.TeachOrganizationModel;
import com.fenlerel.sxrrt.domain.TeacherStarModel;
import com.fenlerel.sxrrt.domain.VideoInfo;
import com.fenlerel.sxrrt.domain.VideoRecommend;
import com.fenlerel.sxrrt.domain.VideoTypeModel;
import com.fenlerel.sxrrt.service.AbstractWebservice;
import com.fenlerel.sxrrt.ui.business.AppUserInfo;
import com.fenlerel.sxrrt.utils.JsonUtil;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoServiceImpl extends AbstractWebservice implements VideoService
{
	/**
	 * 科目是固定的参考数据，按学段缓存；refresh为true时重新获取
	 */
	private Map<String, VideoTypeModel> categoryCache = new HashMap<String, VideoTypeModel>();

	@Override
	public VideoRecommend getRecommendVideoList() throws Exception
	{
		// An empty parameter map is sent. toModel turns a non-success JSONObject into an empty
		// VideoRecommend and turns a missing reply into an exception.
		return toModel(invoke("services/video/getRecommendVideoList.do",
				new TypeToken<VideoRecommend>(){}, params()), VideoRecommend.class);
	}

	@Override
	public TeacherStarModel getRecommendList(String pageNum, String pageSize, String sort) throws Exception
	{
		return toModel(invoke("services/teacher/getRecommendList.do", new TypeToken<TeacherStarModel>(){},
				params("pageNum", pageNum, "pageSize", pageSize, "sort", sort)), TeacherStarModel.class);
	}

	@Override
	public TeachOrganizationModel getOrganizationList(String pageNum, String pageSize, String sort) throws Exception
	{
		return toModel(invoke("services/organization/getOrganizationList.do", new TypeToken<TeachOrganizationModel>(){},
				params("pageNum", pageNum, "pageSize", pageSize, "sort", sort)), TeachOrganizationModel.class);
	}

	@Override
	public ResponseModel<List<VideoInfo>> getMyAttentionVideoList(String userId, String type, String pageNum, String pageSize) throws Exception
	{
		return invoke("services/video/getMyAttentionVideoList.do", params("user_id", userId, "type", type,
				"pageNum", pageNum, "pageSize", pageSize), new ArrayList<VideoInfo>(), VideoInfo.class);
	}

	@Override
	public ResponseModel<List<VideoInfo>> getVideoList(String study_period, String category_ids, String pageNum, String pageSize, boolean refresh) throws Exception
	{
		return invoke("services/video/getVideoList.do", params("study_period", study_period, "category_ids", category_ids,
				"pageNum", pageNum, "pageSize", pageSize), new ArrayList<VideoInfo>(), VideoInfo.class);
	}

	@Override
	public VideoTypeModel getCategoryByID(String study_period_id, boolean refresh) throws Exception
	{
		// Cache lookup keyed by study_period_id. When refresh is false, a hit returns without any
		// request.
		VideoTypeModel model = categoryCache.get(study_period_id);
		if (model != null && !refresh)
			return model;
		// invokeData supplies the raw result here. toModel throws when there is no reply, so a
		// failed request leaves any earlier cached entry untouched.
		model = toModel(invokeData("services/video/getCategoryByID.do", new TypeToken<VideoTypeModel>(){},
				params("study_period_id", study_period_id)), VideoTypeModel.class);
		// Only models with data are cached. An empty reply, whose data toModel stripped, is
		// returned but not stored, so the next call asks again. A successful refresh replaces the
		// old entry.
		if (model.getData() != null)
			categoryCache.put(study_period_id, model);
		return model;
	}

	@Override
	public ResponseModel<VideoInfo> getVideoDetailById(String videoId) throws Exception
	{
		// Returned as invoke gives it, not passed through check, as with every ResponseModel call
		// in this class.
		return invoke("services/video/getVideoDetailById.do", params("id", videoId), VideoInfo.class);
	}

	@Override
	public ResponseModel<List<VideoInfo>> getRecommendListByID(String id, String categorys_id) throws Exception
	{
		return invoke("services/video/getRecommendListByID.do", params("id", id, "categorys_id", categorys_id),
				new ArrayList<VideoInfo>(), VideoInfo.class);
	}

	@Override
	public ResponseModel<String> saveCollectByID(String resource_id, String userId) throws Exception
	{
		return invoke("services/video/saveCollectByID.do", params("resource_id", resource_id, "user_id", userId), String.class);
	}

	@Override
	public ResponseModel<String> getPayWxCurrency(String userId, String videoId, String wxCurrency) throws Exception
	{
		return invoke("services/video/getPayWxCurrency.do", params("user_id", userId, "video_id", videoId,
				"wx_currency", wxCurrency), String.class);
	}

	@Override
	public ResponseModel<String> addVideoTimes(String id, String type) throws Exception
	{
		return invoke("services/video/addVideoTimes.do", params("id", id, "type", type), String.class);
	}

	@Override
	public ResponseModel<String> addScore(String user_id, String score) throws Exception
	{
		return invoke("services/video/addScore.do", params("user_id", user_id, "score", score), String.class);
	}

	@Override
	public ResponseModel<String> updateVideoScore(String id, String user_id, String score) throws Exception
	{
		return invoke("services/video/updateVideoScore.do", params("id", id, "user_id", user_id, "score", score), String.class);
	}

	@Override
	public ResponseModel<List<VideoInfo>> getCollectVideoList(String pageNum, String pageSize) throws Exception
	{
		// user_id comes from currentUserId, so the list belongs to whoever is logged in when the
		// call runs.
		return invoke("services/video/getCollectVideoList.do", params("user_id", currentUserId(),
				"pageNum", pageNum, "pageSize", pageSize), new ArrayList<VideoInfo>(), VideoInfo.class);
	}

	@Override
	public ResponseModel<List<VideoInfo>> getTeacherVideoList(String userId, String pageNum, String pageSize) throws Exception
	{
		return invoke("services/video/getTeacherVideoList.do", params("user_id", userId,
				"pageNum", pageNum, "pageSize", pageSize), new ArrayList<VideoInfo>(), VideoInfo.class);
	}

	@Override
	public ResponseModel<String> uploadVideo(String title, String introduce, String is_login_play, String study_period_id, String categorys, String video_name) throws Exception
	{
		// The uploader's id is filled in from currentUserId rather than taken as an argument.
		return invoke("services/video/uploadVideo.do", params("user_id", currentUserId(), "title", title,
				"introduce", introduce, "is_login_play", is_login_play, "study_period_id", study_period_id,
				"categorys", categorys, "video_name", video_name), String.class);
	}

	@Override
	public ResponseModel<String> deleteCollectVideoByID(String videoId) throws Exception
	{
		return invoke("services/video/deleteCollectVideoByID.do", params("id", videoId, "user_id", currentUserId()), String.class);
	}

	@Override
	public ResponseModel<String> deleteUploadVideoByID(String videoId) throws Exception
	{
		return invoke("services/video/deleteUploadVideoByID.do", params("id", videoId, "user_id", currentUserId()), String.class);
	}

	@Override
	public ResponseModel<List<VideoInfo>> getMyUploadVideoList(String pageNum, String pageSize) throws Exception
	{
		return invoke("services/video/getMyUploadVideoList.do", params("user_id", currentUserId(),
				"pageNum", pageNum, "pageSize", pageSize), new ArrayList<VideoInfo>(), VideoInfo.class);
	}

	@Override
	public ResponseModel<List<RecoveryCommentBean>> getCommentsByResourceID(String resource_id, String pageNum, String pageSize) throws Exception
	{
		return invoke("services/video/getCommentsByResourceID.do", params("resource_id", resource_id,
				"pageNum", pageNum, "pageSize", pageSize), new ArrayList<RecoveryCommentBean>(), RecoveryCommentBean.class);
	}

	@Override
	public ResponseModel<String> publishComment(String commenter, String resource_id, String type, String comments, String reply_object, String from_client) throws Exception
	{
		return invoke("services/video/publishComment.do", params("commenter", commenter, "resource_id", resource_id,
				"type", type, "comments", comments, "reply_object", reply_object, "from_client", from_client), String.class);
	}

	/**
	 * 当前登录用户（每次调用时读取，父类的userData是构造时的值）
	 */
	private static String currentUserId()
	{
		// Precondition: AppUserInfo must hold user data, since getId() is called on it directly.
		return AppUserInfo.instance().getUserData().getId();
	}

	/** 参数表：依次为 键,值,键,值... */
	public static HashMap<String, String> params(String... keyValues)
	{
		// A fresh map is built on each call. A repeated key keeps its last value, and null values
		// are stored as given.
		HashMap<String, String> map = new HashMap<String, String>();
		// Steps over pairs, so params("a","1","b","2") gives {a=1, b=2}. An odd count reads past
		// the end and throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < keyValues.length; i += 2)
			map.put(keyValues[i], keyValues[i + 1]);
		return map;
	}

	/**
	 * invoke/invokeData 在 code 不为0或 data 为空时返回原始的 JSONObject：此时返回只带
	 * code、message 的空模型；null（无应答）作为网络异常抛出
	 */
	public static <T> T toModel(Object result, Class<T> cla) throws Exception
	{
		// The success path, where invoke already produced the requested model type.
		if (cla.isInstance(result))
			return cla.cast(result);
		// null (no reply) and any type other than JSONObject end here as the network error.
		if (!(result instanceof JSONObject))
			throw new Exception("网络链接异常!");
		JSONObject json = (JSONObject) result;
		// data is dropped so that Gson never parses a failed reply's data value into the model.
		// For example, {"code":"1","message":"none","data":""} yields a model with code 1, message
		// none and no data. The remove also alters the caller's JSONObject.
		json.remove("data");
		return JsonUtil.getGsonInstance().fromJson(json.toString(), cla);
	}
}
