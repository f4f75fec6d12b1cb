/*
 * Keeps the queue of pending video uploads in a local store and loads the user's uploaded videos
 * from the server. instance() lazily builds the single manager together with the static DAO,
 * service and list, so every other method needs instance() to have run first. The task methods
 * pass straight through to the DAO, most of them keyed by video name, while getWaitingInfo scans
 * the stored tasks. loadMyUploadVideoList fetches pages of 10 on a new thread and keeps them in a
 * shared list that getMyUploadVideoList reads back. It reports to the caller's Handler with 1001
 * for a first page, 1002 for a further page and 3 on any exception.
 */
package com.fenlerel.sxrrt.ui.video.business;

import android.os.Handler;

import com.fenlerel.sxrrt.db.dao.UploadVideoDao;
import com.fenlerel.sxrrt.db.dao.UploadVideoDaoImpl;
import com.fenlerel.sxrrt.db.model.UploadVideoInfo;
import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.domain.VideoInfo;
import com.fenlerel.sxrrt.service.video.VideoService;
import com.fenlerel.sxrrt.service.video.VideoServiceImpl;
import com.fenlerel.sxrrt.utils.AppTools;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc: 视频上传业务控制
 */
public class UploadVideoManager {

	private static UploadVideoManager instance;
	private static UploadVideoDao dao;
	private static VideoService service;
	private static List<VideoInfo> getVideoInfoList = null;
	/**
	 * Page last loaded by loadMyUploadVideoList; a first-page load sets it back to 1.
	 */
	public int currentPage = 1;
	/**
	 * synchronized stops two first callers from each building a manager; the DAO, service and list
	 * are created only in that first call.
	 */
	public synchronized static UploadVideoManager instance(){
		if(null == instance){
			instance = new UploadVideoManager();
			dao = new UploadVideoDaoImpl();
			service = new VideoServiceImpl();
			getVideoInfoList = new ArrayList<VideoInfo>();
		}
		return instance;
	}
	//插入上传任务
	public void insertUploadVideoInfo(UploadVideoInfo uploadVideoInfo){
		dao.insertUploadVideo(uploadVideoInfo);
	}
	
	//获取已入列的上传任务
	public List<UploadVideoInfo> getUploadVideoInfoList(){
		return dao.getUploadVideoInfoList();
	}
	
	//获取等待上传的任务（状态为0）
	public UploadVideoInfo getWaitingInfo(){
		// Returns the first status-0 task in the order the DAO lists them, or null when none is
		// waiting or the list is empty.
		List<UploadVideoInfo> allUploadTask = dao.getUploadVideoInfoList();
		UploadVideoInfo task=null;
		for(UploadVideoInfo uploadTask:allUploadTask){
			if(uploadTask.getUploadStatus()==0){
				task=uploadTask;
				break;
			}
		}
		return task;
	}
	
	
	//由上传视频的名称获取上传信息
	public UploadVideoInfo getUploadVideoInfo(String video_name){
		return dao.getUploadVideoInfo(video_name);
	}
	
	//更新上传进度
	public boolean updateProgress(String name,long progress){
		return dao.updateProgress(name, progress);
	}

	//删除上传任务
	public boolean deleteUploadingTask(String video_name) {
		boolean delete = dao.deleteUploadingTask(video_name);
		return delete;
	}
	//更新上传状态
	public boolean updateStatus(String video_name,int status) {
		boolean updateStatus = dao.updateStatus(video_name, status);
		return updateStatus;
	}
	//将处于旧状态的上传任务批量更新为新状态
	public boolean updateStatus(int old_status,int new_status) {
		boolean update= dao.updateStatus(old_status,new_status);
		return update;
	}
	public boolean initStartpos(String name, int startpos) {
		boolean initStartpos = dao.initStartpos(name, startpos);
		return initStartpos;
	}
	//加载用户上传的视频列表
	public void loadMyUploadVideoList(final Handler handler,final boolean isNextPage){
		// The request runs off the calling thread and results come back only as handler messages;
		// the shared list is updated before the message is sent, so it is current once 1001 or
		// 1002 arrives.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					if(isNextPage){
						// The page is advanced once the request succeeds. From page 1 this asks
						// for page 2 with size 10.
						int nextPage = currentPage + 1;
						ResponseModel<List<VideoInfo>> videoModel = service.getMyUploadVideoList(String.valueOf(nextPage),String.valueOf(10));
						currentPage = nextPage;
						if(videoModel.getData()!=null && videoModel.getData().size() >0)
								AppTools.appendOn(handler, getVideoInfoList, videoModel.getData());
						// 1002 is sent with the raw response even when its data is null or empty.
						handler.sendMessage(handler.obtainMessage(1002, videoModel));
					}else{
						// Resetting here means the next next-page call asks for page 2.
						currentPage = 1;
						ResponseModel<List<VideoInfo>> videoModel = service.getMyUploadVideoList(String.valueOf(currentPage),String.valueOf(10));
						// A null first page leaves the previously loaded list in place.
						if(videoModel.getData()!=null)
							getVideoInfoList = videoModel.getData();
						// 1001 is sent with the response even when its data is null.
						handler.sendMessage(handler.obtainMessage(1001, videoModel));
					}
				}catch(Exception e){
					// Any exception from the request or from reading the response ends with
					// message 3 and no 1001 or 1002.
					handler.sendMessage(handler.obtainMessage(3));
				}
			}
		}).start();
	}
	//获取我的上传视频列表
	public List<VideoInfo> getMyUploadVideoList(){
		// Returns the shared list object itself, which the loader may replace or append to from
		// its own thread.
		return getVideoInfoList;
	}
	
	//上传视频基本信息
	public void saveVideo(final UploadVideoInfo info){
		// Nothing is sent back to any handler and a failure is only printed, so the caller gets no
		// word of the outcome.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					service.uploadVideo(info.getTitle(),info.getIntroduce(),info.getIsLoginPlay(),info.getStudy_period_id(),info.getCategorys(),info.getVideo_name());
				}catch(Exception exc){
					exc.printStackTrace();
				}
			}
		}).start();
	}
}
