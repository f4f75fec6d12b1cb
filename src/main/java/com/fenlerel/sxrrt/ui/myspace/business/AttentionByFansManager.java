/*
 * Loads a user's AttentionsByFansInfo list from the service ten rows at a time and keeps it in a
 * static list, and also adds or cancels a follow. Every method runs its service call on a new
 * thread and reports through the handler it is given. The codes are 1001 for a first page, 1002
 * for a next page, 133 after adding, 141 after cancelling, and 3 for any exception. The page
 * cursor is static and shared; a first-page load resets it, and each next-page load moves it
 * forward.
 */
package com.fenlerel.sxrrt.ui.myspace.business;

import android.os.Handler;

import com.fenlerel.sxrrt.domain.AttentionsByFansInfo;
import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.service.myspace.AttentionByFansService;
import com.fenlerel.sxrrt.service.myspace.AttentionByFansServiceImpl;
import com.fenlerel.sxrrt.utils.AppTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注我的list集合
 */
public class AttentionByFansManager{
	
	private static AttentionByFansService service;

	private static AttentionByFansManager instance;
	private static List<AttentionsByFansInfo> mAttentionByFansList;
	/**
	 * Number of the last page loaded; the request for the next page uses pageNum + 1.
	 */
	private static int pageNum = 1;

	public static synchronized AttentionByFansManager instance() {
		if (instance == null) {
			instance = new AttentionByFansManager();
			mAttentionByFansList = new ArrayList<AttentionsByFansInfo>();
			service = new AttentionByFansServiceImpl();
		}
		return instance;
	}

	public List<AttentionsByFansInfo> getAttentionByFansList() {
		return mAttentionByFansList;
	}
	
	/**
	 * 初始化关注我的列表
	 * @param handler:Handler对象
	 * @param parameters:查询参数
	 * @param user_id:登录用户ID
	 * @param isNextPage:是否从服务器获取下一页中的数据
	 */
	public void initAttentionByFansData(final Handler handler,final String parameters,final String user_id,final boolean isNextPage){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					
					ResponseModel<List<AttentionsByFansInfo>> attentionByFansModel;
					if (isNextPage) {// 判断是否获取下一页的数据
						// The cursor moves only after the request returns, so after the first page
						// the next call asks for page 2.
						attentionByFansModel = service.getAttentionByFansList((pageNum + 1)+"", 10+"",parameters,user_id);
						// Reached only if the service call returned without throwing, so a failed
						// request asks for the same page next time. An empty page still advances
						// the cursor: after page 1, an empty page 2 leaves pageNum at 2 and the
						// list as it was.
						pageNum ++;
						/**
						 * 获取下一页的数据，
						 * 需要 往 mAttentionByFansList集合中 补充数据
						 * */
						if(attentionByFansModel.getData() != null && attentionByFansModel.getData().size() > 0){
							// Rows are appended through AppTools.appendOn, which also receives the
							// handler; an empty page adds nothing but 1002 is still sent.
							AppTools.appendOn(handler, mAttentionByFansList, attentionByFansModel.getData());
						}
						handler.sendMessage(handler.obtainMessage(1002, attentionByFansModel));
					} else {
						// Reset before the request, so the next page after a refresh is always
						// page 2.
						pageNum = 1;
						attentionByFansModel = service.getAttentionByFansList(pageNum+"", 10+"",parameters,user_id);
						if(attentionByFansModel.getData() != null && attentionByFansModel.getData().size() > 0){//第一次加载数据成功，并将所有的数据都加载到集合
							// The list is replaced outright by the returned one; an empty result
							// keeps the previous rows.
							mAttentionByFansList = attentionByFansModel.getData();
						}
						handler.sendMessage(handler.obtainMessage(1001, attentionByFansModel));
					} 
					
				} catch (Exception e) {
					// No object is attached, so the caller must not read msg.obj for code 3.
					handler.sendMessage(handler.obtainMessage(3));
				}
				
			}
		}).start();
	}
	
	
	/**
	 * 添加关注
	 * @param handler:Handler对象
	 * @param user_id:登录用户ID
	 * @param followe:被关注的人的id
	 * @param status：添加关注成功所需要更改UI界面的位置
	 */
	public void addAttentionByFansData(final Handler handler,final String user_id, final String followe, final int status){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					ResponseModel<Integer> baseModel = service.addAttentionByFans(user_id, followe);
					// The service's data is overwritten with status, so the 133 handler gets back
					// the UI position it passed in, not the server's value.
					baseModel.setData(status);
					handler.sendMessage(handler.obtainMessage(133, baseModel));
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(3));
				}
			}
		}).start();
		
	}
	
	/**
	 * 取消关注
	 * @param handler:Handler对象
	 * @param user_id:登录用户ID
	 * @param followee:被关注的人的id
	 */
	public void cancelAttentionByFansData(final Handler handler,final String user_id, final String followee){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					
					ResponseModel<String> baseModel = service.cancelAttentionByFans(user_id, followee);
					handler.sendMessage(handler.obtainMessage(141, baseModel));
					
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(3));
				}
			}
		}).start();
	}
	
	
	
}
