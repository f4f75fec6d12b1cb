/*
 * Holds the request codes passed when starting activities for a result. Each int constant has a
 * distinct value from 1 to 19, so a returned result can be matched to the request that produced
 * it.
 */
package com.fenlerel.sxrrt.utils;

public class ActivityForResultUtil {

	/**
	 * Any new code must differ from every value here, or two requests could not be told apart when
	 * their results come back.
	 */
	public static final int REQUESTCODE_UPLOADAVATAR_CAMERA = 1;
	public static final int REQUESTCODE_UPLOADAVATAR_CROP = 2;
	public static final int REQUESTCODE_UPLOADAVATAR_LOCATION = 3;
	public static final int REQUESTCODE_UPLOADPHOTO_CAMERA = 4;
	public static final int REQUESTCODE_CHANGEWALLPAGER = 5;
	public static final int REQUESTCODE_WRITE_INFORMAL = 6;
	public static final int REQUESTCODE_WRITE_COMMENT = 7;
	public static final int REQUESTCODE_TRANSPOND_INFORMAL = 8;
	public static final int REQUESTCODE_LOGIN = 9;
	public static final int REQUESTCODE_VIDEO = 10;
	// 本地系统视频
	public static final int LOCAL_SYSTEM_VIDEO = 11;
	// 用户分享
	public static final int VIDEO_SHARE_RESULT = 12;
	public static final int VIDEO_SHARE_BYINFORMAL = 13;
	// 收藏删除
	public static final int COLLECT_DELETE_RESULT = 14;
	// 视频详情
	public static final int VIDEO_DETAILS_RESULT = 15;
	// 答疑回答
	public static final int ANSWER_QUESTION_RESULT = 16;
	// 公告发布
	public static final int PUBLISH_INFORM_RESULT = 17;
	// 选择地区
	public static final int SELECT_REGION_RESULT = 18;
	// 播放视频
	public static final int PLAY_VIDEO_RESULT = 19;
	//个人空间
	public static String REQUESTCODE_SPACE_NAME = null;

	
}
