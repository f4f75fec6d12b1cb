/*
 * Lazily creates one shared manager that keeps inbox message lists in static fields and loads
 * inbox pages from InboxService on a background thread. initInboxList either reloads page 1 or
 * fetches the next page, updates getInboxMessageList and pageNum, then posts to the caller's
 * Handler. It uses what 1001 for a reload, 1002 for a next page, or 3 on any exception. instance()
 * must run before the getters, since it creates the service and the lists.
 */
package com.fenlerel.sxrrt.ui.myspace.business;

import android.os.Handler;

import com.fenlerel.sxrrt.domain.InboxMessageBean;
import com.fenlerel.sxrrt.domain.InboxModel;
import com.fenlerel.sxrrt.service.myspace.InboxService;
import com.fenlerel.sxrrt.service.myspace.InboxServiceImpl;
import com.fenlerel.sxrrt.utils.AppTools;

import java.util.ArrayList;
import java.util.List;

/*
 * 我的收件箱
 */
public class MyInboxManager {

	private static InboxService service;
	private static MyInboxManager instace;
	public Handler handler;
	/**
	 * Shared by every caller: a reload resets it to 1, and a next-page load raises it only after
	 * data arrives.
	 */
	private static int pageNum=1;
	
	/**
	 * Synchronized, so concurrent first calls create only one manager, service and set of lists.
	 */
	public static synchronized MyInboxManager instance(){
		if(instace==null){
			instace=new MyInboxManager();
			service=new InboxServiceImpl();
			getInboxMessageList=new ArrayList<InboxMessageBean>();
			getAboutVideoInfoList=new ArrayList<InboxMessageBean>();
			getCollectionVideoInfo=new ArrayList<InboxMessageBean>();
	    }
		return instace;
	}
	
	private static List<InboxMessageBean> getInboxMessageList;//收件箱消息
	private static List<InboxMessageBean> getAboutVideoInfoList;//视频相关消息
	private static List<InboxMessageBean> getCollectionVideoInfo;//视频关注
	
	public List<InboxMessageBean> getGetInboxMessageList() {
		return getInboxMessageList;
	}
	public List<InboxMessageBean> getGetCollectionVideoInfo() {
		return getCollectionVideoInfo;
	}
	public List<InboxMessageBean> getGetAboutVideoInfoList() {
		return getAboutVideoInfoList;
	}
	/**
	 * 初始化收件箱内容
	 * @param handler
	 * @param userID
	 * @param isNextPage
	 */
	public void initInboxList(final Handler handler,final String userID,final boolean isNextPage) {
		new Thread(new Runnable(){

			@Override
			public void run() {
				try{
				InboxModel mInboxModel;
				int code;
				if(isNextPage){
					// A next page asks for the page after the counter and 10 items, and raises
					// the counter only when items arrive, e.g. 1 becomes 2.
					int nextPage=pageNum+1;
					code=1002;
					mInboxModel=service.getInboxList(userID, String.valueOf(nextPage), String.valueOf(10));	
					if(mInboxModel.getData()!=null&&mInboxModel.getData().size()>0){
						// Appending goes through AppTools.appendOn with the caller's handler
						// instead of adding to the list directly.
						AppTools.appendOn(handler, getInboxMessageList, mInboxModel.getData());
						pageNum=nextPage;
					}
				}else{
					pageNum=1;
                    code=1001;
					mInboxModel=service.getInboxList(userID, String.valueOf(pageNum), String.valueOf(10));	
					if(mInboxModel.getData()!=null&&mInboxModel.getData().size()>0){
					// The first page replaces the list; an empty reply leaves an empty list.
					getInboxMessageList= mInboxModel.getData();
					}else{
						getInboxMessageList=new ArrayList<InboxMessageBean>();
					}
				}
				// The model is sent even when it holds no data, so the receiver must check for
				// that.
				handler.sendMessage(handler.obtainMessage(code,mInboxModel));
				}catch(Exception e){
					// Any failure posts what 3 with no object, and a failed next page leaves
					// pageNum unchanged.
					handler.sendMessage(handler.obtainMessage(3));
				}
			}
			
		}).start();
	}

}
