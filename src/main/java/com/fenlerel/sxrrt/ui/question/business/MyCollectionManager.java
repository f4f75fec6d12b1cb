/*
 * Holds one lazily created, shared collection list and runs the network calls behind the user's
 * collections, each on a new background thread, reporting to the caller's Handler. List loads send
 * 1001 for a first page or 1002 for a next page, deletes send 1005 and detail fetches send 1006. A
 * call that throws sends 505 or 3 instead. The static page counter is reset by first-page loads
 * and advanced by next-page loads.
 */
package com.fenlerel.sxrrt.ui.question.business;

import android.os.Handler;

import com.fenlerel.sxrrt.domain.BasicQuestionBean;
import com.fenlerel.sxrrt.domain.QuestionDetail;
import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.service.question.QuestionService;
import com.fenlerel.sxrrt.service.question.QuestionServiceImpl;
import com.fenlerel.sxrrt.utils.AppTools;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionManager {

	private static MyCollectionManager instance;
	
	public Handler handler;
	
	private static QuestionService service;
	
	private static List<BasicQuestionBean> colleactionBeans;
	
	private static int pageNum = 1;
	
	/**
	 * The service and list are created here on the first call only, and they stay null until
	 * instance has run once.
	 */
	public static synchronized MyCollectionManager instance(){
		if(instance == null){
			instance = new MyCollectionManager();
			service = new QuestionServiceImpl();
			colleactionBeans = new ArrayList<BasicQuestionBean>();
		}
		return instance;
	}
	
	public List<BasicQuestionBean> getCollectionBeans(){
		return colleactionBeans;
	}
	
	public void loadMyCollctionList(final Handler handler,final String user_id,final boolean isNextPage){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					ResponseModel<List<BasicQuestionBean>> questionAnswerModel = null;
					int target;
					if (isNextPage) {
						// The counter is advanced only after the request returns, so a failed
						// request asks for the same page again.
						target = 1002;
						// The page size is fixed at 10. After the first page, the next call asks
						// for page 2.
						questionAnswerModel = service.getMyCollectionList(user_id,String.valueOf(pageNum + 1),String.valueOf(10));
						if (questionAnswerModel.getData() != null && questionAnswerModel.getData().size() > 0) {
							// Appends in place on the handler's thread, so holders of this list see the new rows.
							AppTools.appendOn(handler, colleactionBeans, questionAnswerModel.getData());
						}
						// The counter is advanced even when the page came back empty, so an empty
						// page 3 still makes the next request ask for page 4.
						pageNum++;
					} else {
						pageNum = 1;
						target = 1001;
						questionAnswerModel = service.getMyCollectionList(user_id,String.valueOf(pageNum),String.valueOf(10));
						if (questionAnswerModel.getData() != null && questionAnswerModel.getData().size() > 0) {
								// Replaces the list object with the first page; an empty or null
								// page clears it. Holders of the old reference see the old rows
								// until they call getCollectionBeans again.
								colleactionBeans = questionAnswerModel.getData();
						} else {
								colleactionBeans = new ArrayList<BasicQuestionBean>();
						}
					}
					// obj is the whole response model, even when its data list is null or empty.
					handler.sendMessage(handler.obtainMessage(target, questionAnswerModel));
				} catch (Exception e) {
					// Any exception, including one from reading data off a null response, becomes
					// message 505 with no payload.
					handler.sendMessage(handler.obtainMessage(505));
				}
			}
		}).start();
	}
	
	
	public void deleteMyColleationItem(final Handler handler,final String collect_id){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					// Only the server is asked to delete. colleactionBeans is left unchanged, so
					// the caller must drop the row or reload.
					ResponseModel<String> baseModel = service.deleteMyCollectionItem(collect_id);
					handler.sendMessage(handler.obtainMessage(1005,baseModel));
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(3));
				}
			}
		}).start();
	}
	
	public void getQuestionDetailInfo(final Handler handler,final String user_id,final String questioner_id){
		// This is sent on the calling thread before the worker starts, so progress message 1111 is
		// queued ahead of any result.
		handler.sendMessage(handler.obtainMessage(1111,"数据获取中，请稍后..."));
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					ResponseModel<QuestionDetail> model = service.getQuestionDetailInfo(user_id,questioner_id);
					handler.sendMessage(handler.obtainMessage(1006,model));
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(3));
				} finally{
					// This is sent in finally, so 1119 follows either the 1006 result or the 3
					// failure, and the caller can always end its progress state there.
					handler.sendMessage(handler.obtainMessage(1119));
				}
			}
		}).start();
	}
	
}
