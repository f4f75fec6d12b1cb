package com.fenlerel.sxrrt.utils;

/**
 * @Title: Constants.java
 * @Package com.fenlerel.sxrrt.utils
 * @Description: 常量(event什么都类)
 */
public interface Constants {
    /**
     * Every field here is implicitly public static final. The int fields are message codes matched
     * by number. In use are 0–31, 34–72, 100–184, 200–208, 500–508, 1000–1006, 1111, 1119 and
     * 2000–2002, so check a new code against all of these blocks.
     */
    int INIT_COMMENTS_RESULT = 0;// 获取数据
    int INIT_COMMENTS_SUCCESS = 1;// 请求数据成功
    int INIT_COMMENTS_ERROR = 2;// 请求数据异常
    int NETWORK_CONNECTION_EXCEPTION = 3; // 网络连接失败
    int INIT_MORE_COMMENTS_RESULT = 4; //更过日志数据
    int INIT_MORE_COMMENTS_SUCCESS = 5; //更过日志数据成功
    int INIT_MORE_COMMENTS_ERROR = 6; //更过日志数据
    int LOAD_DATA_COMPLETE = 7;// 数据加载完毕

    int INIT_BASE_EDUCATION_RESULT = 8;// 基础教育
    int INIT_BASE_EDUCATION_SUCCESS = 9;// 请求数据成功
    int INIT_BASE_EDUCATION_ERROR = 10;// 请求数据异常

    int INIT_MORE_BASE_EDUCATION_RESULT = 11; // 更多基础数据
    int INIT_MORE_BASE_EDUCATION_SUCCESS = 12;// 更多基础数据成功
    int INIT_MORE_BASE_EDUCATION_ERROR = 13; // 更多基础数据失败

    int INIT_MYTINYSTUDY_RESULT = 14;// 微学堂信息
    int INIT_MYTINYSTUDY_SUCCESS = 15;// 请求数据成功
    int INIT_MYTINYSTUDY_ERROR = 16;// 请求数据异常

    int INIT_MORE_MYTINYSTUDY_RESULT = 17;// 更多微学堂信息
    int INIT_MORE_MYTINYSTUDY_SUCCESS = 18;// 请求数据成功
    int INIT_MORE_MYTINYSTUDY_ERROR = 19;  // 请求数据异常

    int LOGIN_RESULT = 20; // 登录
    int LOGIN_SUCCESS = 21;// 登录成功
    int LOGIN_ERROR = 22;// 登录异常

    int REGISTER_RESULT = 23;// 注册
    int REGISTER_SUCCESS = 24;// 注册成功

    int GETVALIDCODE_RESULT = 25; // 获取验证码
    int GETVALIDCODE_SUCCESS = 26; // 获取验证码成功

    int INIT_VIDEO_DETAILS_RESULT = 27; // 视频详情
    int INIT_VIDEO_DETAILS_SUCCESS = 28; // 视频详情

    int INIT_MODIFYPWD_RESULT = 29;  // 忘记密码
    int INIT_RESET_RESULT = 30; // 重置密码
    int INIT_MODIFYMYSELFINFO_RESULT = 31; // 完善资料

    int INIT_CITY_DATA_RESULT = 34;// 初始化城市信息
    int INIT_CITY_DATA_SUCCESS = 35;// 初始化城市信息成功
    int INIT_COUNTIES_DATA_RESULT = 36; //初始化区县
    int INIT_COUNTIES_DATA_SUCCESS = 37;// 初始化区县成功
    int PROVINCE_DATA_COMPLETE = 38; // 初始化省市数据完毕
    int CITY_DATA_COMPLETE = 39; // 初始化城市数据完毕
    int COUNTIES_DATA_COMPLETE = 40;  // 初始化区县数据完毕

    int INIT_ABOUT_VIDEO_RESULT = 41; // 初始化相关文章资料
    int INIT_ABOUT_VIDEO_SUCCESS = 42; // 初始化相关文章资料成功

    int PUBLISH_VIDEO_COMMENTS_RESULT = 43; // 发布文章评论
    int PUBLISH_VIDEO_COMMENTS_SUCCESS = 44; // 发布文章评论成功

    int COLLECT_VIDEO_RESULT = 45; // 收藏文章
    int COLLECT_VIDEO_SUCCESS = 46; // 收藏文章成功

    int INIT_LOCAL_DATA_SUCCESS = 47; // 获取本地数据成功
    int INIT_LOCAL_DATA_ERROR = 48; // 获取本地数据失败

    int INIT_HOT_VIDEO_RESULT = 49;  // 获取最新文章 和最新微学堂
    int INIT_HOT_VIDEO_SUCCESS = 50; // 获取最新文章 和最新微学堂成功

    int INIT_MORE_HOT_VIDEO_RESULT = 51;  //更多最新文章 和最新微学堂
    int INIT_MORE_HOT_VIDEO_SUCCESS = 52; // 更多最新文章 和最新微学堂成功

    int INIT_RECOMMED_RESULT = 53;  //最优 学习推荐
    int INIT_RECOMMED_SUCCESS = 54; // 最优 学习推荐成功

    int INIT_TINY_RECOMMED_RESULT = 55;  //微学堂 学习推荐
    int INIT_TINY_RECOMMED_SUCCESS = 56; // 微学堂 学习推荐成功

    int INIT_HOTWORD_RESULT = 57; // 获取最热关键字
    int INIT_HOTWORD_SUCCESS = 58; // 获取最热关键字成功

    int INIT_DATA_NULL = 59;     // 初始化数据空数据

    int INIT_VIDEO_TYPE_RESULT = 60;  // 获取幼儿的视频类型
    int INIT_VIDEO_TYPE_SUCCESS = 61; // 获取幼儿的视频类型成功

    int INIT_COLLECTION_VIDEO_RESULT = 62; // 获取收藏列表中 一些学习内容
    int INIT_COLLECTION_VIDEO_SUCCESS = 63; // 获取收藏列表中 一些学习内容成功

    int INIT_MORECOLLECTION_VIDEO_RESULT = 64; // 更多收藏列表中 一些学习内容
    int INIT_MORECOLLECTION_VIDEO_SUCCESS = 65; // 更多收藏列表中 一些学习内容成功

    int INIT_UPLOAD_VIDEO_RESULT = 66; // 软件共享视频
    int INIT_UPLOAD_VIDEO_SUCCESS = 67; // 软件共享视频成功

    int SAVE_VIDEO_RESULT = 68;  // 软件共享视频 视频保存
    int SAVE_VIDEO_SUCCESS = 69; // 软件共享视频视频保存成功

    int INIT_MORE_ABOUT_VIDEO_RESULT = 70;
    int INIT_MORE_ABOUT_VIDEO_SUCCESS = 71;

    int INIT_RECOMMED_ERROR = 72;

    /**
     * 1111 and 1119 lie outside every other block, so a new code can take 1112–1118 without
     * colliding.
     */
    int SHOWPROGRESS = 1111; // 显示进度条
    int CLOSEROGRESS = 1119;

    int INIT_FANS_RESULT = 100; // 获取某人关注的人
    int INIT_FANS_SUCCESS = 101; // 获取某人关注的人成功
    int INIT_FANS_ERROR = 102; // 获取某人关注的人失败

    /**
     * These reuse 100–102 from INIT_FANS_*. A message with what 100 cannot tell the two requests
     * apart, and both names cannot be case labels in one switch because that is a duplicate case
     * label.
     */
    int INIT_FANS_BY_ATTEBTION_RESULT = 100; // 关注某人关注的人
    int INIT_FANS_BY_ATTEBTION_SUCCESS = 101; // 关注某人关注的人成功
    int INIT_FANS_BY_ATTEBTION_ERROR = 102; // 关注某人关注的人失败

    int INIT_MORE_FANS_RESULT = 103; // 更多关注某人关注的人
    int INIT_MORE_FANS_SUCCESS = 104; // 更多关注某人关注的人成功

    /**
     * These reuse 103 and 104 from INIT_MORE_FANS_*, with the same single-switch limit as the
     * block above.
     */
    int INIT_MORE_FANS_BY_ATTEBTION_RESULT = 103; // 更多关注某人关注的人
    int INIT_MORE_FANS_BY_ATTEBTION_SUCCESS = 104; // 更多关注某人关注的人成功

    int INIT_INFORMAL_ESSAY_RESULT = 105; // 获取某人随笔
    int INIT_INFORMAL_ESSAY_SUCCESS = 106; // 获取某人随笔成功
    int INIT_INFORMAL_ESSAY_ERROR = 107; // 获取某人随笔失败

    int INIT_MORE_INFORMAL_ESSAY_RESULT = 108; // 更多某人随笔
    int INIT_MORE_INFORMAL_ESSAY_SUCCESS = 109; // 更多某人随笔成功

    int INIT_TEACHER_BY_ORG_RESULT = 110; // 获取全市名师
    int INIT_TEACHER_BY_ORG_SUCCESS = 111; // 获取全市名师成功
    int INIT_TEACHER_BY_ORG_ERROR = 112; // 获取全市名师失败

    int INIT_MORE_TEACHER_BY_ORG_RESULT = 113; // 获取更多全市名师
    int INIT_MORE_TEACHER_BY_ORG_SUCCESS = 114; // 获取更多全市名师成功

    int INIT_OTHER_SPACE_INFO_RESULT = 115; // 获取别人空间信息
    /**
     * Unlike its neighbours, this success code is 132, not 116. 132 is therefore taken, and the
     * free slot after 131 is not available for a new code.
     */
    int INIT_OTHER_SPACE_INFO_SUCCESS = 132; // 获取别人空间信息成功

    int SEARCH_TEACHER_BY_ORG_RESULT = 116; // 搜索全市名师
    int SEARCH_TEACHER_BY_ORG_SUCCESS = 117; // 搜索全市名师成功

    int COLLECT_ESSAY_RESULT = 118; // 收藏随笔
    int COLLECT_ESSAY_SUCCESS = 119; // 收藏随笔成功

    int INIT_FRIEND_INFORMAL_ESSAY_RESULT = 120; // 获取朋友的随笔
    int INIT_FRIEND_INFORMAL_ESSAY_SUCCESS = 121; // 获取朋友的随笔成功

    int INIT_MORE_FRIEND_INFORMAL_ESSAY_RESULT = 122; // 获取更多朋友的随笔
    int INIT_MORE_FRIEND_INFORMAL_ESSAY_SUCCESS = 123; // 获取更多朋友的随笔成功


    int INIT_COLLECT_ESSAY_RESULT = 124; // 获取收藏的随笔
    int INIT_COLLECT_ESSAY_SUCCESS = 125; // 获取收藏的随笔成功

    int INIT_MORE_COLLECT_ESSAY_RESULT = 126; // 获取更多收藏的随笔
    int INIT_MORE_COLLECT_ESSAY_SUCCESS = 127; // 获取更多收藏的随笔成功

    int INIT_ALL_USER_RESULT = 128; // 获取朋友的和关注的人列表
    int INIT_ALL_USER_SUCCESS = 129; // 获取朋友的和关注的人列表成功

    int INIT_MORE_ALL_USER_RESULT = 130; // 获取更多朋友
    int INIT_MORE_ALL_USER_SUCCESS = 131; // 获取更多朋友成功

    int ADD_ATTENTION_RESULT = 133; // 添加关注
    int ADD_SHOWPROGRESS = 134; // 显示

    int SAVE_ESSAY_RESULT = 135; // 保存随笔
    int SAVE_ESSAY_SUCCESS = 136; // 保存随笔成功

    int COMMENT_ESSAY_RESULT = 137; // 评论随笔
    int COMMENT_ESSAY_SUCCESS = 138; // 评论随笔成功

    int PRAISE_ESSAY_RESULT = 139; // 随笔点赞
    int PRAISE_ESSAY_SUCCESS = 140; // 随笔点赞成功

    int CANCEL_ATTENTION_RESULT = 141; // 取消关注

    int INIT_TRANSPOND_ESSAY_RESULT = 142; // 获取转发随笔
    int INIT_TRANSPOND_ESSAY_SUCCESS = 143; // 获取转发随笔成功

    int INIT_MORE_TRANSPOND_ESSAY_RESULT = 144; // 更多获取转发随笔
    int INIT_MORE_TRANSPOND_ESSAY_SUCCESS = 145; // 更多获取转发随笔成功

    int INIT_TINYASSISTAN_RESULT = 146; // 获取系统推送消息
    int INIT_TINYASSISTAN_SUCCESS = 147; // 获取系统推送消息成功

    int INIT_MORE_TINYASSISTAN_RESULT = 148; // 更多获取系统推送消息
    int INIT_MORE_TINYASSISTAN_SUCCESS = 149; // 更多获取系统推送消息成功

    int INIT_SEARCH_DATA_NULL = 150; // 搜索数据空数据

    int INIT_NOT_MORE_DATA = 151; // 更多获取数据空数据

    int INIT_MORE_ATTENTION_DATAL = 152; // 更多关注数据

    int INIT_MYTINYSTUDY_NO_DATA = 153; // 没有更多数据


    //视频操作部分

    int VIDEO_HANDLE_RESULT = 154; // 视频操作

    int VIDEO_PLAY_SUCCESS = 155; // 视频观看成功
    int VIDEO_COLLECT_SUCCESS = 156; // 视频收藏成功
    int VIDEO_SHARE_SUCCESS = 157; // 视频分享成功
    int VIDEO_DOWNLOAD_SUCCESS = 158; // 视频下载成功

    // 添加学校
    int INIT_SCHOOL_RESULT = 159; //获取学校数据
    int INIT_SCHOOL_SUCCESS = 160; //获取学校数据成功
    int INIT_SCHOOL_ERROR = 161; //获取学校数据失败


    //---------机构
    int INIT_ORGANIZATION_RESULT = 162; //获取机构数据
    int INIT_ORGANIZATION_SUCCESS = 163; //获取机构数据成功

    //---------老师
    int INIT_TEACHERZATION_RESULT = 164; //获取老师数据
    int INIT_TEACHERZATION_SUCCESS = 165; //获取老师数据成功

    int INIT_DELETE_COLLECT_RESULT = 166; //删除收藏
    int INIT_DELETE_COLLECT_SUCCESS = 167; //删除收藏成功


    int INIT_DELETE_UPLOAD_RESULT = 168; //删除上传
    int INIT_DELETE_UPLOAD_SUCCESS = 169; //删除上传成功


    int INIT_COLLECT_COUNT_RESULT = 170; //获取首页信息数量(收藏 ，关注 ，)
    int INIT_COLLECT_COUNT_SUCCESS = 171; //获取首页信息数量成功

    /**
     * This failure code is 172, and nothing is defined between 173 and 179.
     */
    int INIT_COLLECT_COUNT_FAIL = 172; //获取首页信息数量失败

    int UPLOAD_HEAD_IMAGE_SUCCESS = 180; // 上传用户头像成功

    int UPLOAD_HEAD_IMAGE_RESULT = 181; // 上传用户头像失败

    int UPDATE_VIDEO_SCORE_RESULT = 182; // 更新视频评分

    int DELETE_MESSAGE = 183; //删除用户信息

    int SEND_MESSAGE = 184; //发送用户信息

    int INIT_ADDRESS_BOOK_RESULT = 200; // 获取通讯录
    int INIT_ADDRESS_BOOK_SUCCESS = 201; // 获取通讯录成功

    int INIT_ESSAYDETAILS_RESULT = 202; // 获取随笔详情
    int INIT_ESSAYDETAILS_SUCCESS = 203; // 获取随笔详情成功

    int GETRECOMMENDVIDEOLIST_RESULT = 204; // 获取推荐视频列表
    int GETRECOMMENDVIDEOLIST_SUCCESS = 205; // 获取推荐视频列表成功

    int INIT_WATCH_VIDEOINFO_SUCCESS = 206; // 获取观看视频信息成功

    int INIT_HOTWORDMEMORY_SUCCESS = 207; // 获取热词记录成功

    /**
     * 2002 belongs to the 2000–2001 currency block declared further down. A new code in that block
     * should be checked against both places.
     */
    int DEAL_PAY_CURRENCY = 2002; // 金币交易处理


    int GET_VIDEO_DETAIL_RESULT = 1000;  //获取提议视频详情

    int LOAD_DATA_RESULT = 1001;   //加载本地数据
    int LOAD_MORE_DATA_RESULT = 1002;  // 加载更多本地数据

    int UPLOAD_RESULT = 1003;  // 上传数据

    int HANDLE_VIDEO_RESULT = 1004;  //   处理从闪信中来的数据
    int DELETE_ITEM_RESULT = 1005;  //删除本地视频 列表中的数据

    int QUESTION_DETAIL_INFO = 1006; // 问题详情


    int PAY_CURRENCY_SUCCEED = 2000;    //买腕豆成功
    int PAY_CURRENCY_NO_SUCCEED = 2001;  // 没有足够的腕豆


    int SAVE_ADVICE_FEED_BACKE = 502;       // 保存意见反馈
    int SAVE_MY_PUT_QUESTION = 503;      // 保存我要提问


    int SHOWQUESTIONPROGRESS = 504;     // 显示问答的进度条
    int NETWORK_CONNECTION_QUESTION_EXCEPTION = 505; // 网络连接失败


    int SEND_QUESTION_AND_ANSWER = 506; // 发送  问号 提问 到服务器

    int ADD_QUESTION_ANSWER_RESULT = 507; // 添加 问号 提问成功


    int MODIFY_PASSWORD_RESULT = 508; // 修改密码


    /**
     * 500 and 501 sit just below 502, so the whole run 500–508 is taken.
     */
    int DELETE_ESSAY_RESULT = 500; // 删除随笔
    int DELETE_ESSAY_SUCCESS = 501; // 删除随笔成功

    /**
     * These share values with INIT_COMMENTS_SUCCESS (1) and INIT_COMMENTS_RESULT (0). A switch
     * that mixes status flags with message codes would hit duplicate labels.
     */
    public static final int SUCCESS = 1;
    public static final int FAILURE = 0;

    /**
     * This is the number of items asked for per page in paged requests.
     */
    public static final int PAGESIZE = 10;

    /**
     * These strings are stored keys whose value equals the constant name. Renaming the constant
     * changes nothing, but changing the string no longer finds values saved under the old key.
     */
    public static final String LOGIN_COUNT = "LOGIN_COUNT";


    public static final String STORAGESDCARD = "STORAGESDCARD";

    public static final String STORAGEMOBILE = "STORAGEMOBILE";


    public static final String USERNAME = "USERNAME";

    public static final String PASSWORD = "PASSWORD";

    /**
     * The key is spelled TADAY, and data saved under it is found only with this exact spelling.
     */
    public static final String TADAY_DATE = "TADAY_DATE";    // 登录的时间 过期时间

    public static final String VIDEOID = "VIDEOID";

    public static final String VIDEOPLAYTIME = "VIDEOPLAYTIME";


    public static final String SETTINGPLAY = "SETTINGPLAY";       // 视频自动播放
    public static final String SETTINGDOWNLOAD = "SETTINGDOWNLOAD";  //视频的下载情况
    public static final String SETTINGCACHE = "SETTINGCACHE";     //设置的缓存大小


    public static final String ALLOWCOMMENTS = "ALLOWCOMMENTS";     //允许大家或者我自己评论视频
    public static final String ALLOWLETTER = "ALLOWLETTER";      // 接收信件
    public static final String ALLOWSHARE = "ALLOWSHARE";       //允许分享
    public static final String EXITINFO = "EXITINFO";              // 退出信息

    /**
     * The three paths share the /RRT prefix. Changing it moves photos, videos and apk downloads
     * together, and files saved under the old prefix are no longer found.
     */
    public static final String CAMERAIMAGESAVEPATH = "/RRT/DCIM";   //拍照保存路径

    public static final String DOWNLOADVIDEOPATH = "/RRT/Video";         //视频下载存放路径

    public static final String DOWNLOADAPKPATH = "/RRT/App";         //apk下载存放路径
    /**
     * This is a date-time pattern with a 24-hour HH field. It formats to 14 digits with no
     * separators (4+2+2+2+2+2).
     */
    public static final String yyyyMMddHHmmss = "yyyyMMddHHmmss";

    /**
     * The value ends in RRT, not WEIXUE. Code that reads this key depends on the string, not the
     * name.
     */
    public final static String BLUES_WORD_WEIXUE = "BLUES_WORD_RRT"; //微学堂

    public final static String STOREUPDATAINFO = "STOREUPDATAINFO"; // 存放点


    public final static String STOREUSERINFO = "STOREUSERINFO";    // 存放用户信息


    /**
     * 208 continues the 200–207 block, so the next code in that block is 209.
     */
    public final static int TOAST_RESULT = 208; // 提示信息
}
