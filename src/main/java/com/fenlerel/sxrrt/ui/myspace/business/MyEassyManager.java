/*
 * Singleton for the personal essay screens; each service call runs on a new thread and reports to
 * the caller's Handler. The essay list pages 10 at a time and the resource comments 40 at a time
 * with type "2". A first load resets its counter to 1, and a next-page load requests counter+1 and
 * appends. Detail, comment and save first send 1111 with a progress text, then 202, 138 or 135
 * respectively. Delete sends only 500. Every call sends 3 when it throws, and the detail call
 * always ends with 1119. The fetched detail is cached for getGetInformalEssayDetails.
 */
package com.fenlerel.sxrrt.ui.myspace.business;

import android.os.Handler;

import com.fenlerel.sxrrt.domain.RecoveryCommentBean;
import com.fenlerel.sxrrt.domain.InformalEssayBean;
import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.service.essay.EssayService;
import com.fenlerel.sxrrt.service.essay.EssayServiceImpl;
import com.fenlerel.sxrrt.utils.AppTools;

import java.util.ArrayList;
import java.util.List;

public class MyEassyManager {

	private static MyEassyManager instance;
	/**
	 * Page counter of initInformalData; initLoadComments keeps its own in commentPageNum.
	 */
	private static int pageNum = 1;
	private static int commentPageNum = 1;
	private static List<InformalEssayBean> myEssayList;
	private static List<RecoveryCommentBean> commentsList;
	private static EssayService service;
	/**
	 * Latest fetched essay detail. It starts as an empty bean and is replaced by whatever getData
	 * returns, even null.
	 */
	private static InformalEssayBean getInformalEssayDetails;
    /**
     * On first use, creates the instance together with its lists, service and empty detail bean.
     */
    public static MyEassyManager instance() {
		if (instance == null) {
			instance = new MyEassyManager();
			myEssayList=new ArrayList<InformalEssayBean>();
			commentsList=new ArrayList<RecoveryCommentBean>();
			service = new EssayServiceImpl();
			getInformalEssayDetails=new InformalEssayBean();
		}
		return instance;
	}
    public InformalEssayBean getGetInformalEssayDetails() {
		return getInformalEssayDetails;
	}
	/**
     * 初始化我的随笔列表信息
     * 
     * @param handler
     */

    public void initInformalData(final Handler handler,final String user_id,final boolean isNextPage) {

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    ResponseModel<List<InformalEssayBean>> essayModel;
                    if (isNextPage) {
                        // With pageNum 3 this requests "4" and then stores 4, even if the page is
                        // empty. If the call throws, the counter stays at 3.
                        int nextPage = pageNum+1;
                        essayModel = service.getMyEssayList(user_id,String.valueOf(nextPage),String.valueOf(10));
                        pageNum = nextPage;
                        List<InformalEssayBean> nextData = essayModel.getData();
                        if (nextData != null
                                && nextData.size() > 0) {
                            AppTools.appendOn(handler, myEssayList, nextData);
                        }
                        handler.sendMessage(handler.obtainMessage(
                                1002, essayModel));
                    } else {
                        pageNum = 1;
                        essayModel = service.getMyEssayList(user_id,String.valueOf(pageNum),String.valueOf(10));
                        if (essayModel.getData() != null
                                && essayModel.getData().size() > 0) {
                            // An empty first page keeps the old list here, whereas
                            // initLoadComments starts a new list.
                            myEssayList = essayModel.getData();
                        }
                        handler.sendMessage(handler.obtainMessage(
                                1001, essayModel));
                    }
                } catch (Exception e) {
                    handler.sendMessage(handler.obtainMessage(3));
                }

            }
        }).start();
    }
    public List<InformalEssayBean> getMyEssayList() {
		return myEssayList;
	}
    public void getEssayDetailByID(final Handler handler,final String essay_id,final String user_id) {

		// Sent on the caller's thread before the worker starts, so the progress message is queued
		// ahead of any result.
		handler.sendMessage(handler.obtainMessage(1111, "获取数据中，请稍后..."));
		new Thread(new Runnable() {

			@Override
			public void run() {
		        try {
					ResponseModel<InformalEssayBean> essayDetails = service.getEssayDetailByID(essay_id,user_id);
					getInformalEssayDetails=essayDetails.getData();
				    handler.sendMessage(handler.obtainMessage(202,essayDetails));
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(3));
				}finally{
					// Follows either 202 or 3, so the receiver can close its progress display in
					// one place.
					handler.sendMessage(handler.obtainMessage(1119));
				}
			}
		}).start();
	}
    /**
	 * 获取评论列表
	 * 
	 * @param handler
	 */
	public void initLoadComments(final Handler handler,final String resource_id,final boolean isNextPage) {
		// Same paging as the essay list, but 40 per page. A first load that returns no rows clears
		// the list.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					 ResponseModel<List<RecoveryCommentBean>> videoComments;
					if (isNextPage) {
						videoComments=service.getCommentsByResourceID(resource_id, "2",String.valueOf(commentPageNum+1),String.valueOf(40));
						commentPageNum =commentPageNum+1;
						List<RecoveryCommentBean> nextData = videoComments.getData();
						if (nextData!= null && nextData.size() > 0) {
							AppTools.appendOn(handler, commentsList, nextData);
						}
						handler.sendMessage(handler.obtainMessage(
								1002, videoComments));
					} else {
						commentPageNum = 1;
						videoComments=service.getCommentsByResourceID(resource_id, "2",String.valueOf(commentPageNum),String.valueOf(40));
						// The list is only replaced after the request returns, so a failing call
						// keeps the previous comments.
						commentsList=new ArrayList<RecoveryCommentBean>();
						if (videoComments.getData() != null && videoComments.getData().size() > 0) {
							commentsList=videoComments.getData();
						}
						handler.sendMessage(handler.obtainMessage(
								1001, videoComments));
					}
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(3));
				}
			}
		}).start();
	}
	public List<RecoveryCommentBean> getEssayCommentsList() {
		return commentsList;
	}
	/**
	 *	随笔评论
	 */
	public void commentEssayData(final Handler handler,final String essay_id,final String comments,final String user_id) {
		handler.sendMessage(handler.obtainMessage(1111, "发送中，请稍后..."));
		new Thread(new Runnable() {

			@Override
			public void run() {
				try{
					// Reports 138 with the service response; "android" is passed as the last
					// argument.
					ResponseModel<String> baseModel=service.commentEssay(essay_id,comments,user_id,"android");
					handler.sendMessage(handler.obtainMessage(138, baseModel));
				}catch(Exception e){
					handler.sendMessage(handler.obtainMessage(3));
				}
		}}).start();
	}
	/**
	 *	保存新增的随笔信息
	 */
	public void saveEssayData(final Handler handler,final String user_id,final String content,final String images,final String orig_id) {
		handler.sendMessage(handler.obtainMessage(1111, "发送中，请稍后..."));
		new Thread(new Runnable() {

			@Override
			public void run() {
				try{
					// orig_id and images are passed through unchanged; the result comes back as
					// 135.
					ResponseModel<String> baseModel=service.saveMyEssay(user_id,content,images,orig_id,"android");
					handler.sendMessage(handler.obtainMessage(135, baseModel));
				}catch(Exception e){
					handler.sendMessage(handler.obtainMessage(3));
				}
			}
		}).start();
	}
	/**
	 *	 删除随笔
	 */
	public void deleteEssayData(final Handler handler,final String essay_id){
		// Unlike save and comment, delete sends no 1111 progress message, and it leaves the cached
		// essay list unchanged.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try{
					ResponseModel<String> baseModel=service.deleteEssay(essay_id);
					handler.sendMessage(handler.obtainMessage(500, baseModel));
				}catch(Exception e){
					handler.sendMessage(handler.obtainMessage(3));
				}
			}
		}).start();
	}
}
