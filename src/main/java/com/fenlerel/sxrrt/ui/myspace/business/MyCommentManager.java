/*
 * Singleton that runs comment requests on background threads and reports each result to the
 * caller's Handler as a message code. loadInitCommentList pages through a user's comments 10 at a
 * time. A first load resets the page counter to 1 and replaces the cached list, while a next-page
 * load requests pageNum+1 and appends through AppTools.appendOn. Replies use 1001 for a first
 * page, 1002 for a next page and 1005 for a delete, with 3 when the call throws. The page counter
 * and the list are static, so all callers share them.
 */
package com.fenlerel.sxrrt.ui.myspace.business;

import android.os.Handler;

import com.fenlerel.sxrrt.domain.RecoveryCommentBean;
import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.service.myspace.CommentService;
import com.fenlerel.sxrrt.service.myspace.CommentServiceImpl;
import com.fenlerel.sxrrt.utils.AppTools;

import java.util.ArrayList;
import java.util.List;

public class MyCommentManager {

	private static MyCommentManager instace;
	public  Handler handler;
	private static int pageNum = 1;
	private static CommentService service;
	private static List<RecoveryCommentBean> recoveryCommentList;
	/**
	 * Creates the instance, service and list together on the first call; the method is
	 * synchronized.
	 */
	public static synchronized MyCommentManager instance() {
		if (instace == null) {
			instace = new MyCommentManager();
			service = new CommentServiceImpl();
			recoveryCommentList = new ArrayList<RecoveryCommentBean>();
		}
		
		return instace;
	}
	
	/**
	 *	 删除某条评论
	 */
	public void deleteoneComment(final Handler handler, final String comments_id){
		// Sends the service's ResponseModel with code 1005 and leaves the cached list unchanged.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try{
					ResponseModel<String> baseModel=service.deleteoneComment(comments_id);
					handler.sendMessage(handler.obtainMessage(1005, baseModel));
				}catch(Exception e){
					handler.sendMessage(handler.obtainMessage(3));
				}
			}
		}).start();
	}
	/**
	 * 获取评论列表
	 * 
	 * @param handler
	 */
	public void loadInitCommentList(final Handler handler,final String userID,final boolean isNextPage) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					int target;
			         ResponseModel<List<RecoveryCommentBean>> model;
					if (isNextPage) {
						// The counter advances once the request returns and stays advanced even if
						// the request returns no rows.
						target = 1002;
						model=service.getCommentList(userID,String.valueOf(pageNum+1),String.valueOf(10));
						pageNum = pageNum+1;
						if (model.getData() != null&& model.getData().size() > 0) {
							// Appends to the shared list through AppTools.appendOn, which is also
							// given the handler.
							AppTools.appendOn(handler, recoveryCommentList, model.getData());
						}
				   } else {
					   // The counter is reset before the request, so a first load always asks for
					   // page "1". If page 1 comes back empty, the previously cached list is kept.
					   pageNum =1;
						target = 1001;
						model=service.getCommentList(userID,String.valueOf(pageNum),String.valueOf(10));
						if (model.getData() != null && model.getData().size() > 0) {
							recoveryCommentList=model.getData();
						}
				   }
				   // Both branches report the model with their own code even when it carries no
				   // rows, so the receiver checks the model itself.
				   handler.sendMessage(handler.obtainMessage(target, model));
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(3));
				}
			}
		}).start();
	}
	/**
	 * Returns the shared list reference. A non-empty first load replaces it, so fetch it again
	 * after a 1001 message.
	 */
	public List<RecoveryCommentBean> getRecoveryCommentList() {
		return recoveryCommentList;
	}
}
