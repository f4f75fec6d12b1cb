/*
 * Singleton holding essay lists shared between screens and running each server call on a new
 * background thread. Every call reports through the caller's Handler: 1001 for a first page, 1002
 * for a next page, 136, 138 and 140 for save, comment and like replies, and 3 for any exception.
 * The focus, praise and transfer lists each keep their own page counter. The lists and the service
 * exist only after instance() has run once; FriendInformalAdapter reads the focus list and handles
 * the 140 reply.
 */
package com.fenlerel.sxrrt.ui.myspace.business;

import android.os.Handler;

import com.fenlerel.sxrrt.domain.InformalEssayBean;
import com.fenlerel.sxrrt.domain.PraiseBean;
import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.service.essay.EssayService;
import com.fenlerel.sxrrt.service.essay.EssayServiceImpl;
import com.fenlerel.sxrrt.utils.AppTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户随笔
 */
public class InformalEassyManager {

	private static InformalEassyManager instance;

	/**
	 * 随笔列表
	 */
	private static List<InformalEssayBean> focusEssayList;
	
	/**
	 * 转发列表
	 */
	private static List<InformalEssayBean> essayTranspondList;
	
	/**
	 * Page counter of the focus loader; the praise and transfer loaders keep their own counters.
	 */
	private static int pageNum = 1;
	
	/**
	 * 点赞列表页码
	 */
	private static int praisePageNum = 1;
	
	/**
	 * 转发列表页码
	 */
	private static int transferPageNum = 1;
	
	/**
	 * 随笔接口实例
	 */
	private static EssayService service;
	
	/**
	 * 随笔点赞列表
	 */
	private static List<PraiseBean> essayPraiseList;

	/**
	 * Creates the lists and the service together with the instance, so static fields read before
	 * the first call are still null.
	 */
	public static InformalEassyManager instance() {
		if (instance == null) {
			instance = new InformalEassyManager();
			focusEssayList = new ArrayList<InformalEssayBean>();
			essayTranspondList = new ArrayList<InformalEssayBean>();
			essayPraiseList = new ArrayList<PraiseBean>();
			service = new EssayServiceImpl();
		}

		return instance;
	}

	/**
	 * 加载我关注的人随笔
	 */
	public void loadFocusEssayData(final Handler handler, final String user_id, final boolean isNextPage) {

		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
				    int target;
					ResponseModel<List<InformalEssayBean>> essayModel = null;
				    if(isNextPage) {
				    	// Example: with pageNum 2, page 3 is requested with 10 rows and pageNum
				    	// becomes 3; if the request throws, pageNum stays 2 and the next call asks
				    	// for page 3 again.
				    	target = 1002;
						// The page advances only after the request returns; rows are appended on
						// the handler's thread.
						final int nextPage = pageNum + 1;
						essayModel = service.getFriendEssayList(user_id, String.valueOf(nextPage), String.valueOf(10));
						pageNum = nextPage;
						List<InformalEssayBean> nextData = essayModel.getData();
						if(nextData != null && nextData.size() > 0) {
							AppTools.appendOn(handler, focusEssayList, nextData);
				        }
				    } else {
				    	target = 1001;
				    	// A first-page load resets the counter and replaces the list object only
				    	// when rows come back, so an empty result keeps the old rows; holders of
				    	// the old reference must fetch the list again.
				    	pageNum = 1;
				    	essayModel = service.getFriendEssayList(user_id, String.valueOf(pageNum), String.valueOf(10));
				    	if(essayModel.getData() != null && essayModel.getData().size() > 0) {
				    		focusEssayList = essayModel.getData();
				    	}
				    }
					
					// The model travels as msg.obj; if the service returns null, getData throws
					// and the handler gets what 3 instead.
					handler.sendMessage(handler.obtainMessage(target, essayModel));
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(3));
				}
			}
		}).start();
	}
	
	/**
	 * 返回关注的人随笔列表
	 */
	public List<InformalEssayBean> getFocusEssayList() {
		// Returns the live list object, not a copy; a later first-page load may replace it.
		return focusEssayList;
	}
	
	/**
	 * 异步任务保存随笔
	 */
	public void saveEssayData(final Handler handler, final String user_id, 
			final String content, final String images, final String orig_id) {
		
		/*显示加载*/
		handler.sendMessage(handler.obtainMessage(1111,"发送中，请稍后..."));
		// The 1111 loading message has already been sent on the caller's thread; 1119 in finally
		// follows the 136 or 3 message every time, so a loading indicator can be dismissed after
		// the result.
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					ResponseModel<String> model = service.saveMyEssay(user_id, content, images, orig_id, "android");
					handler.sendMessage(handler.obtainMessage(136, model));
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(3));
				} finally {
					handler.sendMessage(handler.obtainMessage(1119));
				}
			}
		}).start();
	}
	
	/**
	 * 异步评论随笔
	 */
	public void commentEssayData(final Handler handler, final String essay_id, 
			final String comments,final String user_id) {
		
		/*显示加载*/
		handler.sendMessage(handler.obtainMessage(1111,"发送中，请稍后..."));
		// Same message order as saveEssayData, with 138 carrying the reply.
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					ResponseModel<String> baseModel = service.commentEssay(essay_id, comments,user_id,"android");
					handler.sendMessage(handler.obtainMessage(138, baseModel));
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(3));
				} finally {
					handler.sendMessage(handler.obtainMessage(1119));
				}
			}
		}).start();
	}
	
	
	/**
	 * 处理随笔点赞异步任务
	 */
	public void essayTimesData(final Handler handler, final String user_id, final String essay_id,final InformalEssayBean informals) {

		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					// The third argument is always "1"; the reply and the tapped bean go in a map
					// under "model" and "essayBean", the keys handlePraiseEssay reads.
					ResponseModel<String> baseModel = service.essayTimes(user_id, essay_id, "1");
					Map<String,Object> map = new HashMap<String, Object>();
					map.put("model", baseModel);
					map.put("essayBean", informals);
					handler.sendMessage(handler.obtainMessage(140, map));
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(3));
				}
			}
		}).start();
	}
	
	/**
	 * 显示随笔点赞列表
	 */
	public void loadEssayPraiseList(final Handler handler, final String essay_id, final boolean isNextPage) {

		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					ResponseModel<List<PraiseBean>> praiseModel = null;

				    if(isNextPage) {
						// Paging works as in the focus loader but on praisePageNum, and the 1002
						// or 1001 message is sent inside each branch.
						praiseModel = service.getEssayPraiseList(essay_id, String.valueOf(praisePageNum + 1), String.valueOf(10));
						praisePageNum++;
						List<PraiseBean> nextData = praiseModel.getData();
						if(nextData != null && nextData.size() > 0) {
							AppTools.appendOn(handler, essayPraiseList, nextData);
				        }
						handler.sendMessage(handler.obtainMessage(1002, praiseModel));
				    } else {
				    	praisePageNum = 1;
				    	praiseModel = service.getEssayPraiseList(essay_id, String.valueOf(praisePageNum), String.valueOf(10));
				    	if(praiseModel.getData() != null && praiseModel.getData().size() > 0) {
				    		essayPraiseList = praiseModel.getData();
				    	}
				    	handler.sendMessage(handler.obtainMessage(1001, praiseModel));
				    }
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(3));
				}
			}
		}).start();
	}
	
	/**
	 * 返回随笔点赞列表
	 */
	public List<PraiseBean> getEssayPraiseList() {
		return essayPraiseList;
	}
	
	/**
	 * 显示随笔转发列表
	 */
	public void loadEssayTransfersData(final Handler handler, final String essay_id, final boolean isNextPage) {

		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					ResponseModel<List<InformalEssayBean>> essayModel = null;

				    if(isNextPage) {
						// Same paging on transferPageNum; the counter moves on only after the
						// request returns.
						essayModel = service.getEssayTransferList(essay_id, String.valueOf(transferPageNum + 1), String.valueOf(10));
						transferPageNum++;
						List<InformalEssayBean> nextData = essayModel.getData();
						if(nextData != null && nextData.size() > 0) {
							AppTools.appendOn(handler, essayTranspondList, nextData);
				        }
						handler.sendMessage(handler.obtainMessage(1002, essayModel));
				    } else {
				    	transferPageNum = 1;
				    	essayModel = service.getEssayTransferList(essay_id, String.valueOf(transferPageNum), String.valueOf(10));
				    	if(essayModel.getData() != null && essayModel.getData().size() > 0) {
				    		essayTranspondList = essayModel.getData();
				    	}
				    	handler.sendMessage(handler.obtainMessage(1001, essayModel));
				    }
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(3));
				}
			}
		}).start();
	}
	
	/**
	 * 返回随笔转发列表
	 */
	public static List<InformalEssayBean> getEssayTranspondList() {
		// Static, unlike the other getters, so it can be called without instance(), but it returns
		// null until instance() has run.
		return essayTranspondList;
	}
	
}
