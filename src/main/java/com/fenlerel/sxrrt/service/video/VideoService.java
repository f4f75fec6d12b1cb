/*
 * Declares the video calls: recommendations, teacher and organization lists, per-period video
 * lists and subjects, detail, collecting, paying, counters and scores, uploads and comments. Calls
 * that return a whole model (VideoRecommend, TeacherStarModel, TeachOrganizationModel,
 * VideoTypeModel) carry the server code and message inside that model. The others wrap their
 * payload in a ResponseModel. Several methods take no user id because the implementation supplies
 * the logged-in user.
 */
package com.fenlerel.sxrrt.service.video;

import com.fenlerel.sxrrt.domain.RecoveryCommentBean;
import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.domain.TeachOrganizationModel;
import com.fenlerel.sxrrt.domain.TeacherStarModel;
import com.fenlerel.sxrrt.domain.VideoInfo;
import com.fenlerel.sxrrt.domain.VideoRecommend;
import com.fenlerel.sxrrt.domain.VideoTypeModel;

import java.util.List;

/**
 * 微课视频服务接口
 */
public interface VideoService {

	/** 各学段的推荐视频 */
	public VideoRecommend getRecommendVideoList() throws Exception;

	/** 名师明星列表 */
	public TeacherStarModel getRecommendList(String pageNum, String pageSize, String sort) throws Exception;

	/** 教育机构列表 */
	public TeachOrganizationModel getOrganizationList(String pageNum, String pageSize, String sort) throws Exception;

	/** 我关注的人的视频 */
	public ResponseModel<List<VideoInfo>> getMyAttentionVideoList(String userId, String type, String pageNum, String pageSize) throws Exception;

	/** 学段视频列表，category_ids为空时取全部科目 */
	public ResponseModel<List<VideoInfo>> getVideoList(String study_period, String category_ids, String pageNum, String pageSize, boolean refresh) throws Exception;

	/** 学段下的科目 */
	public VideoTypeModel getCategoryByID(String study_period_id, boolean refresh) throws Exception;

	/** 视频详情 */
	public ResponseModel<VideoInfo> getVideoDetailById(String videoId) throws Exception;

	/** 相关视频（选集） */
	public ResponseModel<List<VideoInfo>> getRecommendListByID(String id, String categorys_id) throws Exception;

	/** 收藏视频 */
	public ResponseModel<String> saveCollectByID(String resource_id, String userId) throws Exception;

	/** 微币付费播放 */
	public ResponseModel<String> getPayWxCurrency(String userId, String videoId, String wxCurrency) throws Exception;

	/** 按类型增加视频计数：1播放 2收藏 3分享 4下载 */
	public ResponseModel<String> addVideoTimes(String id, String type) throws Exception;

	/**
	 * Sends a score for user_id alone, and unlike updateVideoScore it names no video.
	 */
	public ResponseModel<String> addScore(String user_id, String score) throws Exception;

	/** 视频评分 */
	public ResponseModel<String> updateVideoScore(String id, String user_id, String score) throws Exception;

	/** 当前用户的收藏列表 */
	public ResponseModel<List<VideoInfo>> getCollectVideoList(String pageNum, String pageSize) throws Exception;

	/** 老师（机构）的全部视频 */
	public ResponseModel<List<VideoInfo>> getTeacherVideoList(String userId, String pageNum, String pageSize) throws Exception;

	/** 上传视频基本信息（文件已经由上传套接字送达） */
	public ResponseModel<String> uploadVideo(String title, String introduce, String is_login_play, String study_period_id, String categorys, String video_name) throws Exception;

	/**
	 * Removes videoId from the current user's collection. The user id is not a parameter and is
	 * read from AppUserInfo when the call runs.
	 */
	public ResponseModel<String> deleteCollectVideoByID(String videoId) throws Exception;

	/**
	 * Deletes one of the current user's uploaded videos. As with the collection delete, the user
	 * comes from AppUserInfo, not from an argument.
	 */
	public ResponseModel<String> deleteUploadVideoByID(String videoId) throws Exception;

	/** 当前用户上传的视频 */
	public ResponseModel<List<VideoInfo>> getMyUploadVideoList(String pageNum, String pageSize) throws Exception;

	/** 视频评论列表 */
	public ResponseModel<List<RecoveryCommentBean>> getCommentsByResourceID(String resource_id, String pageNum, String pageSize) throws Exception;

	/** 发表评论，type：1视频 2随笔 */
	public ResponseModel<String> publishComment(String commenter, String resource_id, String type, String comments, String reply_object, String from_client) throws Exception;
}
