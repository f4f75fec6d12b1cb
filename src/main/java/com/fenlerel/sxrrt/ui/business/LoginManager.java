/*
 * Runs the login, registration, account and area or school lookup calls of LoginService on
 * background threads and reports each outcome as a message to an Android Handler. Calls that show
 * a prompt send 1111 with the prompt text first, then post their result code, 3 on any exception,
 * and 1119 to close the prompt. Some calls post straight to a handler passed in. Others go through
 * the internal myHandler, which first posts 1119 to the handler given to init, stores area and
 * school lists in static fields, and relays a translated code. So init must run before any call
 * that uses the stored handler or the myHandler relay.
 */
package com.fenlerel.sxrrt.ui.business;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.AreaModel;
import com.fenlerel.sxrrt.domain.CountModel;
import com.fenlerel.sxrrt.domain.RegionModel;
import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.domain.SchollModel;
import com.fenlerel.sxrrt.domain.SchoolInfo;
import com.fenlerel.sxrrt.domain.SingleUploadModel;
import com.fenlerel.sxrrt.domain.ToastModel;
import com.fenlerel.sxrrt.domain.UserData;
import com.fenlerel.sxrrt.service.login.LoginService;
import com.fenlerel.sxrrt.service.login.LoginServiceImpl;
import com.fenlerel.sxrrt.utils.AppConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginManager {
	// 单例模式
	private static LoginManager instance;
	/**
	 * Created only on the first instance() call, and every worker thread uses this one service
	 * object.
	 */
	private static LoginService service;
	/**
	 * Holds the last non-empty city list delivered through code 34. setCityList replaces it rather
	 * than merging into it, and it starts as an empty list.
	 */
	private static List<RegionModel> cityList;
	/**
	 * Holds the last county list delivered through code 36, which may be empty.
	 */
	private static List<RegionModel> countyList;
	/**
	 * Holds the last non-empty school list from getSchoolInfo or code 159.
	 */
	private static List<SchoolInfo> getSchoolInfoList;
	// handler
	private Handler handler;

	/**
	 * Handler() with no Looper argument binds to the looper of the thread that constructs the
	 * manager, which is the first caller of instance(). Its handleMessage and the list setters it
	 * calls therefore run on that thread, not on the worker threads.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 关闭加载提示
			handler.sendMessage(handler.obtainMessage(1119));
			switch (msg.what) {
			// Shows the network error toast and then passes 3 on, so the screen can react as well.
			case 3:
				Toast.makeText(AppConfig.getContext(),
						R.string.network_connection_exception_content,
						Toast.LENGTH_SHORT).show();
				handler.sendMessage(handler
						.obtainMessage(3));
				break;

			// Register replies arrive as 23 and leave as 24, with the same payload object passed
			// through.
			case 23:
				ResponseModel<String> register_response=(ResponseModel<String>)msg.obj;
				handler.sendMessage(handler.obtainMessage(24, register_response));
				break;

			case 29:
				handler.sendMessage(handler.obtainMessage(29, msg.obj));
				break;

			case 34:
				// An empty city list is ignored: the stored list stays as it was and no 35 is
				// sent, so listeners get no signal at all.
				if (((AreaModel) msg.obj).getData().size() == 0) {
					return;
				}
				setCityList(((AreaModel) msg.obj).getData());
				handler.sendMessage(handler
						.obtainMessage(35));
				break;

			case 36:
				// Unlike 34, an empty county list is stored as well and 37 is sent.
				if (((AreaModel) msg.obj).getData().size() == 0) {
					setCountyList(((AreaModel) msg.obj).getData());
					handler.sendMessage(handler
							.obtainMessage(37));
					return;
				}
				setCountyList(((AreaModel) msg.obj).getData());
				handler.sendMessage(handler
						.obtainMessage(37));
				break;

			case 159:
				// Empty school data posts 161 and keeps the previous list. Non-empty data replaces
				// the list and posts 160.
				if (((SchollModel) msg.obj).getData().size() == 0) {
					handler.sendMessage(handler
							.obtainMessage(161));
					return;
				}

				setGetSchoolInfoList(((SchollModel) msg.obj).getData());
				handler.sendMessage(handler
						.obtainMessage(160));
				break;

			// Codes 162 and 164 carry the org and teacher certification replies and leave as 163
			// and 165.
			case 162:
				handler.sendMessage(handler
						.obtainMessage(
								163,
								(ResponseModel<String>) msg.obj));
				break;

			case 164:
				handler.sendMessage(handler
						.obtainMessage(
								165,
								(ResponseModel<String>) msg.obj));
				break;
			// Upload replies arrive as 181 and leave as 180.
			case 181:
				SingleUploadModel imge_upload_response = (SingleUploadModel) msg.obj;
				handler.sendMessage(handler.obtainMessage(180, imge_upload_response));
				break;
			default:
				break;
			}

			super.handleMessage(msg);
		}

	};

	/**
	 * Synchronized so that two first callers cannot build two managers. The service and the three
	 * lists are created only on that first call, and later calls return the same object.
	 */
	public static synchronized LoginManager instance() {
		if (null == instance) {
			instance = new LoginManager();
			service = new LoginServiceImpl();
			cityList = new ArrayList<RegionModel>();
			countyList = new ArrayList<RegionModel>();
			getSchoolInfoList = new ArrayList<SchoolInfo>();
		}

		return instance;
	}

	/**
	 * Stores the handler that myHandler relays to and that register, modPassword and uploadImage
	 * report to. Each call replaces the previous handler.
	 */
	public void init(Handler handler) {
		this.handler = handler;
	}
	public List<RegionModel> getCityList() {
		return cityList;
	}
	
	/**
	 * The getters and setters share the static lists with every caller. A getter returns the
	 * stored list object itself, and a setter makes the passed list the shared one.
	 */
	public void setCityList(List<RegionModel> cityList) {
		LoginManager.cityList = cityList;
	}
	
	public List<RegionModel> getCountyList() {
		return countyList;
	}
	
	public void setCountyList(List<RegionModel> countyList) {
		LoginManager.countyList = countyList;
	}

	public List<SchoolInfo> getGetSchoolInfoList() {
		return getSchoolInfoList;
	}

	public void setGetSchoolInfoList(List<SchoolInfo> getSchoolInfoList) {
		LoginManager.getSchoolInfoList = getSchoolInfoList;
	}

	// 登录请求
	public void login(final Handler handler, final String userName,
			final String passWord) {

		// The prompt goes out on the caller's thread before the worker starts. The worker posts 20
		// with the reply, or 3, and the finally block always sends 1119.
		handler.sendMessage(handler.obtainMessage(1111,
				"用户登录中，请稍后..."));
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {

					ResponseModel<UserData> model = service.login(userName,passWord);
					handler.sendMessage(handler.obtainMessage(20, model));

				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(3));
				} finally {
					handler.sendMessage(handler
							.obtainMessage(1119));
				}

			}
		}).start();

	}

	// 获取用户信息
	public void getUserInfo(final Handler handler, final String userName,
			final String passWord) {
		// Makes the same service call and posts the same code 20 as login, but sends no prompt and
		// no 1119.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ResponseModel<UserData> model = service.login(userName,
							passWord);
					handler.sendMessage(handler.obtainMessage(20, model));

				} catch (Exception e) {
					handler.sendMessage(handler
							.obtainMessage(3));
				}
			}
		}).start();
	}

	// 获取消息提示(评论、消息、小助手)
	public void getMsgNumById(final Handler handler, final String userId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ResponseModel<ToastModel> model = service.getMsgNumById(
							userId, "0");
					// The three unread counters in CountModel are written on the worker thread
					// before 208 is posted. A reply with null data throws at the first read,
					// leaves all counters as they were and ends as 3.
					CountModel.not_read_comment_number = model.getData()
							.getComment_num();
					CountModel.not_read_message_number = model.getData()
							.getMessage_num();
					CountModel.not_read_assistant_number = model.getData()
							.getAssistant_num();
					handler.sendMessage(handler.obtainMessage(
							208, model));

				} catch (Exception e) {
					handler.sendMessage(handler
							.obtainMessage(3));
				}
			}
		}).start();
	}

	// 注册请求
	public void register(  final String reg_type,  final String userName,
			final String nickname, final String password) {
		// Uses the handler given to init, so init must have been called first. The reply leaves
		// myHandler as 24.
		handler.sendMessage(handler.obtainMessage(1111,
				"用户注册中，请稍后..."));
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					ResponseModel<String> register_response = service
							.register(reg_type, userName, nickname, password);
					myHandler.sendMessage(myHandler
							.obtainMessage(
									23,
									register_response));

				} catch (Exception e) {

					myHandler.sendMessage(myHandler
							.obtainMessage(3));
				} finally {
					handler.sendMessage(handler
							.obtainMessage(1119));
				}

			}
		}).start();
	}

	// 获取验证码
	public void getValidCode(final Handler handler, final String username,
			final String type) {
		// Posts 25 or 3 to the caller's handler, then 1119.
		handler.sendMessage(handler.obtainMessage(1111,
				"正在获取验证码中，请稍后..."));
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ResponseModel<String> model = service.getValidCode(
							username, type);
					handler.sendMessage(handler.obtainMessage(
							25, model));

				} catch (Exception e) {
					handler.sendMessage(handler
							.obtainMessage(3));
				} finally {
					handler.sendMessage(handler
							.obtainMessage(1119));
				}

			}
		}).start();
	}

	// 更改密码
	public void modPassword(final String userId, final String old_password,
			final String new_password) {
		// Sends the prompt and the closing 1119 directly to the init handler, while the reply or
		// the error goes through myHandler.
		handler.sendMessage(handler.obtainMessage(1111,
				"数据提交中，请稍后..."));
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					ResponseModel<String> model = service.modPassword(userId,
							old_password, new_password);
					// Relayed to the init handler as 29.
					myHandler.sendMessage(myHandler.obtainMessage(
							29, model));

				} catch (Exception e) {
					myHandler.sendMessage(myHandler
							.obtainMessage(3));
				} finally {
					handler.sendMessage(handler
							.obtainMessage(1119));
				}

			}
		}).start();
	}

	// 重设密码
	public void resetPassword(final Handler handler, final String username,
			final String password) {
		// Posts 30 or 3 to the caller's handler, then 1119.
		handler.sendMessage(handler.obtainMessage(1111,
				"数据提交中，请稍后..."));
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					ResponseModel<String> model = service.resetPassword(
							username, password);
					handler.sendMessage(handler.obtainMessage(
							30, model));

				} catch (Exception e) {
					handler.sendMessage(handler
							.obtainMessage(3));
				} finally {
					handler.sendMessage(handler
							.obtainMessage(1119));
				}

			}
		}).start();
	}

	// 修改我的信息
	public void modifyMySelfInfo(final Handler handler, final String userId,
			final String nickname, final String sex, final String area_id,
			final String signature, final String birthday) {
		// Posts 31 or 3 to the caller's handler, then 1119.
		handler.sendMessage(handler.obtainMessage(1111,
				"数据提交中，请稍后..."));
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {

					ResponseModel<String> model = service.modifyMySelfInfo(
							userId, nickname, sex, area_id, signature, birthday);
					handler.sendMessage(handler.obtainMessage(
							31, model));

				} catch (Exception e) {
					handler.sendMessage(handler
							.obtainMessage(3));
				} finally {
					handler.sendMessage(handler
							.obtainMessage(1119));
				}

			}
		}).start();
	}

	// 获取地址列表 flag=1：获取市级 其他：获取区县级
	public void getAreaListByPID(final String p_id, final int flag) {

		// Sends no prompt. A flag of 1 routes the reply as 34 to fill the city list, and any other
		// value routes it as 36 to fill the county list; for example, flag 2 ends in 37.
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					AreaModel areaModel = service.getAreaListByPID(p_id);

					if (1 == flag) {
						myHandler.sendMessage(myHandler
								.obtainMessage(
										34,
										areaModel));
					} else {
						myHandler
								.sendMessage(myHandler.obtainMessage(
										36,
										areaModel));
					}

				} catch (Exception e) {

					myHandler.sendMessage(myHandler
							.obtainMessage(3));
				}
			}
		}).start();

	}

	// 上传图片
	public void uploadImage(final File file, final String newFileName,
			final String type) {
		handler.sendMessage(handler.obtainMessage(1111,
				"图片上传中，请稍后..."));
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					SingleUploadModel model = service.uploadImage(file,
							newFileName, type);
					
					//判断文件是否上传成功
		        	// 只有头像上传修改头像路径，认证图片不修改
		        	if(model.getCode().trim().equals("0") && "headPhotos".equals(type)){
		        		//上传成功后，修改web端数据库头像路径
		        		//1.获得客户端头像路径
			        	String photo_url=AppUserInfo.instance().getUserData().getPhoto_url();
			        	// This block runs only when the trimmed reply code is "0" and type is
			        	// "headPhotos"; other uploads go straight to 181. An empty or null stored
			        	// URL is left unchanged and is sent as the path below.
			        	if(!TextUtils.isEmpty(photo_url)){
			        		System.out.println("getPhoto_url截取前头像路径="+photo_url);
			        		// Keeps everything up to and including the last slash and appends the
			        		// server file name, so "a/b/old.jpg" with "new.jpg" becomes
			        		// "a/b/new.jpg". With no slash, lastIndexOf gives -1 and the result is
			        		// just the file name.
			        		photo_url=photo_url.substring(0, photo_url.lastIndexOf("/")+1)+model.getFilename();
			        		System.out.println("getPhoto_url截取前后像路径="+photo_url);
			        		//设置服务器头像路径
			        		AppUserInfo.instance().getUserData().setPhoto_url(photo_url);
			        	}
			        	//2.将服务器地址保存至web数据库，以便其他用户访问本用户空间时，能看到该用户头像照片或其他用户看本用户的空间能看到其他用户的头像照片
			        	System.out.println("uploadImage 上传成功后修改web端数据库头像路径");
			        	// The server path is updated on the worker thread before 181 is posted. If
			        	// this call throws, the catch sends 3 and 181 is never posted, even though
			        	// the file was uploaded.
			        	Map<String, String> infoMap=new HashMap<String, String>();
			        	infoMap.put("action", "modifyface");
			        	infoMap.put("path",photo_url);
			        	infoMap.put("UserName", AppUserInfo.instance().getUserData().getPhone_number());
			        	ResponseModel rmModel=service.modifyServerImagePath(infoMap);
			        	System.out.println("uploadImage rmModel.getMessage()="+rmModel.getMessage());
		        	}
					myHandler.sendMessage(myHandler.obtainMessage(
							181, model));

				} catch (Exception e) {

					myHandler.sendMessage(myHandler
							.obtainMessage(3));
				} finally {
					handler.sendMessage(handler
							.obtainMessage(1119));
				}

			}
		}).start();
	}
	
	
	// 获取学校列表
		public void  getSchoolInfo(final Handler handler,final String area_id) {

					// Results go to the handler passed in: 160, or 161 when the data is null or
					// empty, which leaves the stored list unchanged. An exception instead goes
					// through myHandler, so the toast and 3 reach the init handler.
					new Thread(new Runnable() {

						@Override
						public void run() {

							try {
					
								SchollModel scholl = service.querySchoolInfoByAreaID(area_id);
								
								if(scholl.getData() == null
										|| scholl.getData().size() == 0){
									handler.sendMessage(handler.obtainMessage(161));
								} else {

									setGetSchoolInfoList( scholl.getData());
									handler.sendMessage(handler.obtainMessage(160));

								}

							} catch (Exception e) {

								myHandler.sendMessage(myHandler.obtainMessage(3));
							}
						}
					}).start();
		}
	
	
	// 申请机构用户
	public void saveOrgCertification(final String user_id,
			final String org_name, final String id_card_no,
			final String business_no, final String structure_no,
			final String contacter, final String address,
			final String structure_image, final String school_id) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {

					// The last argument is always an empty string. No prompt is sent, but
					// myHandler still posts 1119 when it relays 163 or 3.
					ResponseModel<String> model = service.saveOrgCertification(
							user_id, org_name, id_card_no, business_no,
							structure_no, contacter, address, structure_image,
							school_id, "");

					myHandler
							.sendMessage(myHandler
									.obtainMessage(
											162,
											model));

				} catch (Exception e) {

					myHandler.sendMessage(myHandler
							.obtainMessage(3));
				}
			}
		}).start();
	}

	// 申请老师
	public void saveTeacherCertification(final String user_id,
			final String realname, final String teacher_id_no,
			final String id_card_no, final String school_id,
			final String school_age, final String subjects_id,
			final String id_image) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {

					// The reply is relayed as 165, or as 3 with a toast, and myHandler posts 1119
					// either way.
					ResponseModel<String> model = service
							.saveTeacherCertification(user_id, realname,
									teacher_id_no, id_card_no, school_id,
									school_age, subjects_id, id_image);

					myHandler
							.sendMessage(myHandler
									.obtainMessage(
											164,
											model));

				} catch (Exception e) {

					myHandler.sendMessage(myHandler
							.obtainMessage(3));
				}
			}
		}).start();
	}

	/**
	 * 意见反馈
	 * @param handler
	 * @param user_id
	 * @param content
	 * @param contact
	 */
	public void saveAdviceFeedback(final Handler handler, final String user_id,
			final String content, final String contact) {
		handler.sendMessage(handler
				.obtainMessage(1111, "正在发送，请稍后..."));
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// Posts 502 or 3 to the caller's handler, then 1119.
					ResponseModel<String> model = service.saveAdviceFeedback(
							user_id, content, contact);
					handler.sendMessage(handler.obtainMessage(
							502, model));
				} catch (Exception e) {

					// 网络异常
					handler.sendMessage(handler
							.obtainMessage(3));
				} finally {
					handler.sendMessage(handler
							.obtainMessage(1119));
				}

			}
		}).start();
	}

	/**
	 * 修改密码
	 * @param handler
	 * @param id
	 * @param old_password
	 * @param new_password
	 */
	public void modifyPassWord(final Handler handler, final String id,
			final String old_password, final String new_password) {
		// No prompt and no 1119.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					System.out.println("修改密码前得到的修改数据id" + id);
					// Posts 508 or 3 to the caller's handler.
					ResponseModel<String> model = service.modifyPassWord(id,
							old_password, new_password);

					System.out.println("修改密码得到的返回数据model.getMessage()" + model.getMessage());
					System.out.println("修改密码得到的返回数据MODIFY_PASSWORD_RESULT508");
					

					handler.sendMessage(handler.obtainMessage(
							508, model));
					

				} catch (Exception e) {
					handler.sendMessage(handler
							.obtainMessage(3));
				}

			}
		}).start();
	}
	
	/**
	 * 验证手机号码
	 */
	public static boolean isMobileNO(String mobiles) {
		// Accepts exactly 11 digits that begin with 13 and any digit, 15 and any digit but 4, or
		// 18 and 0 or 5 to 9. So "13812345678" and "15912345678" pass, while "15412345678" and
		// "18112345678" fail. The pattern is compiled again on every call.
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4\\D])|(18[05-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		// matches() runs here and again on the next line, and both runs give the same answer.
		System.out.println(m.matches() + "---");
		return m.matches();
	}
	
}
