/*
 * Keeps one lazily created holder for the user's answer list and runs the network calls that fill
 * and change it, each on a new background thread. Results go back to the caller's Handler as
 * messages: 1001 for a first page, 1002 for a next page and 1005 for a delete, with 505 or 3 when
 * a call throws. The static page counter is shared by every caller; first-page loads reset it and
 * next-page loads advance it.
 */
package com.fenlerel.sxrrt.ui.question.business;

import android.os.Handler;

import com.fenlerel.sxrrt.domain.BasicQuestionBean;
import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.service.question.QuestionService;
import com.fenlerel.sxrrt.service.question.QuestionServiceImpl;
import com.fenlerel.sxrrt.utils.AppTools;

import java.util.ArrayList;
import java.util.List;

public class MyAnswerManager {

	
	private static MyAnswerManager instance;
	public Handler handler;

	private static QuestionService service;
	
	private static List<BasicQuestionBean> basicQuestionBeans;
	private static List<BasicQuestionBean> answerBeans;
	
	private static int pageNum = 1;
	
	/**
	 * The static service and lists are set only here, on the first call, so they exist only after
	 * instance has run once.
	 */
	public static synchronized MyAnswerManager instance(){
		if(instance == null){
			instance = new MyAnswerManager();
			service = new QuestionServiceImpl();
			basicQuestionBeans = new ArrayList<BasicQuestionBean>();
			answerBeans = new ArrayList<BasicQuestionBean>();
		}
		return instance;
	}
	
	public List<BasicQuestionBean> getAnswerBeans(){
		return answerBeans;
	}
	
	public List<BasicQuestionBean> getBasicQuestionBeans(){
		return basicQuestionBeans;
	}
	
	
	public void loadMyAnswerList(final Handler handler,final String user_id,final boolean isNextPage){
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
						// The page size is fixed at 10. After page 1 has loaded, the first
						// next-page call asks for page 2.
						questionAnswerModel = service.getMyAnswerList(user_id,String.valueOf(pageNum + 1),String.valueOf(10));
						if (questionAnswerModel.getData() != null && questionAnswerModel.getData().size() > 0) {
							// Appends in place on the handler's thread, so adapters holding this list see the new rows.
							AppTools.appendOn(handler, answerBeans, questionAnswerModel.getData());
						}
						// The counter moves on even when the returned page is empty, so an empty
						// page 3 still makes the next request ask for page 4.
						pageNum++;
					} else {
						// The counter is reset before the request so a later next-page call
						// continues from page 2.
						pageNum = 1;
						target = 1001;
						questionAnswerModel = service.getMyAnswerList(user_id,String.valueOf(pageNum),String.valueOf(10));
						if (questionAnswerModel.getData() != null && questionAnswerModel.getData().size() > 0) {
								// Replaces the list object with the first page; an empty or null
								// page clears it. Adapters must fetch the new list through
								// getAnswerBeans.
								answerBeans = questionAnswerModel.getData();
						} else {
								answerBeans = new ArrayList<BasicQuestionBean>();
						}
					}
					// The message carries the whole response model as obj, even when its data list
					// is null or empty.
					handler.sendMessage(handler.obtainMessage(target, questionAnswerModel));
				} catch (Exception e) {
					// Any exception, including one from reading data off a null response, becomes
					// message 505 with no payload.
					handler.sendMessage(handler.obtainMessage(505));
				}
			}
		}).start();
	}
	
	
	public void deleteMyAnswerItem(final Handler handler,final String answer_id,final String user_id){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					System.out.println("sxrrt MyAnswerManager answer_id"+answer_id);
					System.out.println("sxrrt MyAnswerManager user_id"+user_id);
					// Only the server is asked to delete. answerBeans is left unchanged, so the
					// caller must drop the row or reload.
					ResponseModel<String> baseModel = service.deleteMyAnswerItem(answer_id,user_id);
					handler.sendMessage(handler.obtainMessage(1005,baseModel));
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(3));
				}
			}
		}).start();
	}
	
}
