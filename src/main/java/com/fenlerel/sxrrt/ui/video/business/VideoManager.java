/*
 * Loads video lists, details, categories and ratings from the video service on background threads
 * and keeps the results in static fields shared by every caller. Each request runs in a new Thread
 * and reports back through Message codes, either straight to a Handler the caller passes in or
 * through the private myHandler, which relays results to the Handler set by init. Three paged
 * lists, the general list, the collection list and a teacher's more-videos list, each keep their
 * own page counter. A first-page load resets its counter to 1 and replaces the list; a next-page
 * load asks for the following page of 10 and appends. instance() must run before anything else,
 * since it creates the service and the first empty lists.
 */
package com.fenlerel.sxrrt.ui.video.business;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.domain.SingleUploadModel;
import com.fenlerel.sxrrt.domain.SubjectModel;
import com.fenlerel.sxrrt.domain.VideoInfo;
import com.fenlerel.sxrrt.domain.VideoTypeModel;
import com.fenlerel.sxrrt.service.video.VideoService;
import com.fenlerel.sxrrt.service.video.VideoServiceImpl;
import com.fenlerel.sxrrt.utils.AppConfig;
import com.fenlerel.sxrrt.utils.AppTools;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Desc: 视频播放界面业务控制 
 */
public class VideoManager {
	private static List<VideoInfo> getCollectionVideoInfo = null;
	private static VideoInfo getVideoDetails = null;
	private static List<VideoInfo> getAboutVideoInfoList = null;
	private  static List<SubjectModel> subjectList= null;
	/**
	 * Target for everything myHandler relays and for signal 7 in setGetCollectionVideoInfo; it is
	 * null until init runs, so init must come before any call routed through myHandler.
	 */
	public Handler handler;
	private static VideoManager instace;
	private static VideoService service;
	private static List<VideoInfo> getVideoInfoList = null;
	/**
	 * Page of the general list last loaded; a first-page load sets it to 1 and a next-page load
	 * raises it by one once the request returns.
	 */
	private static int pageNum = 1;
	/**
	 * Advanced both by loadCollectionVideoList and by setGetCollectionVideoInfo.
	 */
	private static final AtomicInteger collectPageNum = new AtomicInteger(1);
	/**
	 * Used only by getTeacherMoreVideo.
	 */
	private static final AtomicInteger teacherPageNum = new AtomicInteger(1);
	private static List<VideoInfo> getTeachMoreVideoList;
	//初始化变量
	public synchronized static VideoManager instance(){
		// myHandler is a field initializer, so it is created with this instance and binds to the
		// Looper of the thread making this first call; that call must come from a thread with a
		// Looper, such as the main thread.
		if(null == instace){
			instace = new VideoManager();
			service = new VideoServiceImpl();
			getVideoInfoList = new ArrayList<VideoInfo>();
			getAboutVideoInfoList = new ArrayList<VideoInfo>();
			subjectList = new ArrayList<SubjectModel>();
			getCollectionVideoInfo = new ArrayList<VideoInfo>();
			getVideoDetails = new VideoInfo();
			getTeachMoreVideoList = new ArrayList<VideoInfo>();
		}
		return instace;
	}
	
	/**
	 * A later call replaces the Handler for every user of the singleton.
	 */
	public void init(Handler handler){
		this.handler = handler;
	}
	
	
	public VideoInfo getGetVideoDetails() {
		return getVideoDetails;
	}

	public void setGetVideoDetails(VideoInfo getVideoDetails) {
		VideoManager.getVideoDetails = getVideoDetails;
	}
	public List<VideoInfo> getGetCollectionVideoInfo() {
		return getCollectionVideoInfo;
	}

	/**
	 * Null input is ignored: nothing is sent, appended or counted. Example: 7 items with
	 * collectPageNum at 1 send 7, append the 7 items and leave the counter at 2.
	 */
	public void setGetCollectionVideoInfo(List<VideoInfo> getCollectionVideoInfo) {
		if(getCollectionVideoInfo != null){
			// A batch smaller than the page size of 10 is taken as the last page and reported as
			// 7. It is still appended and collectPageNum still advances.
			if(getCollectionVideoInfo.size()<10){
				handler.sendMessage(handler.obtainMessage(7));
			}
			VideoManager.getCollectionVideoInfo.addAll(getCollectionVideoInfo);
			collectPageNum.incrementAndGet();
		}
	}

	public List<VideoInfo> getGetTeachMoreVideoList() {
		return getTeachMoreVideoList;
	}

	public void setGetTeachMoreVideoList(List<VideoInfo> getTeachMoreVideoList) {
		VideoManager.getTeachMoreVideoList = getTeachMoreVideoList;
	}

	public List<SubjectModel> getSubjectList() {
		return subjectList;
	}

	/**
	 * Unlike setGetAboutVideoInfoList, null is stored as given, so getSubjectList can then return
	 * null.
	 */
	public void setSubjectList(List<SubjectModel> subjectList) {
		VideoManager.subjectList = subjectList;
	}

	
	public List<VideoInfo> getGetAboutVideoInfoList() {
		return getAboutVideoInfoList;
	}

	/**
	 * Null keeps the current list; otherwise the passed list object itself becomes the shared
	 * list.
	 */
	public void setGetAboutVideoInfoList(List<VideoInfo> getAboutVideoInfoList) {
		if(getAboutVideoInfoList != null)
			VideoManager.getAboutVideoInfoList = getAboutVideoInfoList;
	}

	//初始化Video数据
	public void initVideoList(final Handler handler,final String study_period,
			final String category_ids,final boolean isNextPage,final boolean refresh){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					int what = 1002;
					ResponseModel<List<VideoInfo>> videoModel = null;
					if(isNextPage){
						// The page is asked for as pageNum + 1 and stored only afterwards, so a
						// request that throws leaves pageNum unchanged; from page 1 this asks for
						// page 2.
						videoModel = service.getVideoList(study_period,category_ids,String.valueOf(pageNum + 1),String.valueOf(10),refresh);
						pageNum = pageNum + 1;
						if(videoModel.getData()!=null && videoModel.getData().size() >0)
								AppTools.appendOn(handler, getVideoInfoList, videoModel.getData());
					}else{
						what = 1001;
						pageNum = 1;
						videoModel = service.getVideoList(study_period,category_ids,String.valueOf(pageNum),String.valueOf(10),refresh);
						// Null data becomes an empty list, so getGetVideoInfoList does not return
						// null after a first-page load.
						getVideoInfoList = videoModel.getData()!=null ? videoModel.getData() : new ArrayList<VideoInfo>();
					}
					// The category lookup follows every page load, next pages included; if it
					// throws, 3 is sent in place of the list message even though the list was
					// already updated.
					VideoTypeModel videoType = service.getCategoryByID(study_period,false);
					if(videoType.getData()!= null ){
						setSubjectList(videoType.getData().getSubject());
					}
					// what is 1001 for a first page and 1002 for a next page, with the response as
					// the message object.
					handler.sendMessage(handler.obtainMessage(what, videoModel));
				}catch(Exception e){
					handler.sendMessage(handler.obtainMessage(3));
				}
			}
		}).start();
	}
	//获取初始化视频List数据
	public List<VideoInfo> getGetVideoInfoList(){
		return VideoManager.getVideoInfoList;
	}
	//根据ID获取视频详情 播放地址等
	public void getVideoDetailsById(final Handler handler,final String videoId){
		// Sent on the calling thread before the worker starts, with the wait text as object; 1119
		// in finally follows every outcome.
		handler.sendMessage(handler.obtainMessage(1111,"获取数据中，请稍后..."));
		new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					ResponseModel<VideoInfo> res = service.getVideoDetailById(videoId);
					// 28 after storing the detail, 59 when the response has no data, 3 if the call
					// throws.
					if(res.getData()!=null){
						setGetVideoDetails(res.getData());
						handler.sendMessage(handler.obtainMessage(28));
					}
					else 
						handler.sendMessage(handler.obtainMessage(59));
					
				}catch(Exception ex){
					handler.sendMessage(handler.obtainMessage(3));
				}finally{
					handler.sendMessage(handler.obtainMessage(1119));
				}
			}
		}).start();
	}
	
	/**
	 * Relays results of getAboutVideoListById (41), saveVideo (68), deleteUploadVideoById (168)
	 * and updateVideoScore (182) to the init Handler, and also maps 62, 64, 66 and 70.
	 */
	private Handler myHandler = new Handler(){

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// 1119 goes out first for every message, whatever its code, unknown codes included.
			VideoManager.this.handler.sendMessage(VideoManager.this.handler.obtainMessage(1119));
			switch(msg.what){
			// 41 and 70 both store non-null data as the related list and answer 42 or 71; null
			// data answers 59.
			case 41:
				ResponseModel<List<VideoInfo>> ProgramInfoModel = (ResponseModel<List<VideoInfo>>) msg.obj;
				if(ProgramInfoModel.getData() != null ){
					setGetAboutVideoInfoList(ProgramInfoModel.getData());
					handler.sendMessage(handler.obtainMessage(42));
				}else{
					handler.sendMessage(handler.obtainMessage(59));
				}
				break;
			case 62:
				ResponseModel<List<VideoInfo>> videoServerInfoModel = (ResponseModel<List<VideoInfo>>) msg.obj;
				if(videoServerInfoModel.getData() != null ){
					// setGetCollectionVideoInfo may send 7 first for a batch under 10, so the
					// order is 1119, 7, 63.
					setGetCollectionVideoInfo(videoServerInfoModel.getData());
					handler.sendMessage(handler.obtainMessage(63));
				}else{
					handler.sendMessage(handler.obtainMessage(59));
				}
				break;
			// Same as 62 but answers 65, and null data answers 151 instead of 59.
			case 64:
				ResponseModel<List<VideoInfo>> ProgramServerInfoModel = (ResponseModel<List<VideoInfo>>) msg.obj;
				if(ProgramServerInfoModel.getData() != null ){
					setGetCollectionVideoInfo(ProgramServerInfoModel.getData());
					handler.sendMessage(handler.obtainMessage(65));
				}else{
					handler.sendMessage(handler.obtainMessage(151));
				}
				break;
			case 66:
				handler.sendMessage(handler.obtainMessage(67, (SingleUploadModel)msg.obj));
				break;
			case 68:
				handler.sendMessage(handler.obtainMessage(69, (ResponseModel<?>)msg.obj));
				break;
			case 70:
				ResponseModel<List<VideoInfo>> videoDataModel = (ResponseModel<List<VideoInfo>>) msg.obj;
				if(videoDataModel.getData() != null ){
					setGetAboutVideoInfoList(videoDataModel.getData());
					handler.sendMessage(handler.obtainMessage(71));
				}else{
					handler.sendMessage(handler.obtainMessage(59));
				}
				break;
			// Forwards 3 and also shows the network error toast on this handler's thread.
			case 3:
				VideoManager.this.handler.sendMessage(VideoManager.this.handler.obtainMessage(3));
				Toast.makeText(AppConfig.getContext(), R.string.network_connection_exception_content, Toast.LENGTH_SHORT).show();
				break;
			// The response is passed on unchanged as 169.
			case 168:
				handler.sendMessage(handler.obtainMessage(169,(ResponseModel<String>)msg.obj));
				break;
			case 182:
				ResponseModel<String> responseModel = (ResponseModel<String>) msg.obj;
				// Code 0 shows the server's own message; any other code shows a fixed failure
				// text.
				if(responseModel.getCode() == 0){
					Toast.makeText(AppConfig.getContext(), responseModel.getMessage(), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(AppConfig.getContext(), "评分失败", Toast.LENGTH_SHORT).show();
				}
				break;
			}

			super.handleMessage(msg);
		}
		
	};
	//获取相关推荐视频列表
	public void getAboutVideoListById(final String id,final String categorys_id){
		// Goes through myHandler rather than a caller Handler, so the result reaches the init
		// Handler as 1119 then 42 or 59.
		new Thread(new Runnable() {
			public void run() {
				try {
					ResponseModel<List<VideoInfo>> aboutList  = service.getRecommendListByID(id,categorys_id);
					myHandler.sendMessage(myHandler.obtainMessage(41, aboutList));
				}catch(Exception ex){
					myHandler.sendMessage(myHandler.obtainMessage(3));
				}
			}
		}).start();
	}
	//收藏视频
	public void collectionVideo(final Handler handler,final String resource_id,final String userId){
		// 46 carries the raw response without checking it; 1119 follows in finally on every
		// outcome.
		handler.sendMessage(handler.obtainMessage(1111,"收藏视频中,请稍后..."));
		new Thread(new Runnable() {
			public void run() {
				try {
					ResponseModel<String> resultModel  = service.saveCollectByID(resource_id,userId);
					handler.sendMessage(handler.obtainMessage(46, resultModel));
				}catch(Exception ex){
					handler.sendMessage(handler.obtainMessage(3));
				}finally {
					handler.sendMessage(handler.obtainMessage(1119));
				}
			}
		}).start();
	}
	//付费播放视频
	public void playVideoByCurrency(final Handler handler,final String userId,final String videoId,final String wxCurrency){
		// Only 1111 is sent before the work; afterwards the caller gets 2002 with the response, or
		// 3 if the call throws.
		handler.sendMessage(handler.obtainMessage(1111,"正在处理付费请稍等"));
		new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					ResponseModel<String> postResultModel = service.getPayWxCurrency(userId,videoId,wxCurrency);
					handler.sendMessage(handler.obtainMessage(2002, postResultModel));
			}catch(Exception ex){
				handler.sendMessage(handler.obtainMessage(3));
			}
		}
		}).start();
	}

	//按类型增加视频的计数
	public void addVideoTimes(final Handler handler,final String id,final String type){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					ResponseModel<String> postResultModel = service.addVideoTimes(id,type);
					// Types 1, 2 and 3 map to 155, 156 and 157; any other value, null included,
					// gets 158.
					if("1".equals(type)){
						handler.sendMessage(handler.obtainMessage(155, postResultModel));
					}else if("2".equals(type)){
						handler.sendMessage(handler.obtainMessage(156, postResultModel));
					}else if("3".equals(type)){
						handler.sendMessage(handler.obtainMessage(157, postResultModel));
					}else {
						handler.sendMessage(handler.obtainMessage(158, postResultModel));
					}
			}catch(Exception ex){
				handler.sendMessage(handler.obtainMessage(3));
			}
		}
		}).start();
	
	}
	public void addScore(final Handler handler,final String user_id,final String score){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					// Success sends nothing; only a failure is reported, as 3.
					service.addScore(user_id, score);
			}catch(Exception ex){
				handler.sendMessage(handler.obtainMessage(3));
			}
		}
		}).start();
	
	}
	
	
	public void getCategoryByID(final Handler handler,final String study_period_id){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					VideoTypeModel videoType = service.getCategoryByID(study_period_id,false);
					// 61 is sent only when data is present; a response with null data sends
					// nothing.
					if(videoType.getData()!= null ){
						setSubjectList(videoType.getData().getSubject());
						handler.sendMessage(handler.obtainMessage(61));
					}
				}catch(Exception e){
					handler.sendMessage(handler.obtainMessage(3));
				}
			}
		}).start();
	}
		/**
		 * The outcome shows as a toast from case 182 of myHandler; through the init Handler the
		 * caller sees only 1119, and also 3 on failure.
		 */
		public void updateVideoScore(final String id,final String user_id,final String score){
			new Thread(new Runnable() {
				public void run() {
					try {
						ResponseModel<String> resultModel  = service.updateVideoScore(id,user_id,score);
						myHandler.sendMessage(myHandler.obtainMessage(182, resultModel));
					}catch(Exception ex){
						myHandler.sendMessage(myHandler.obtainMessage(3));
					}
				}
			}).start();
		}
		//收藏列表
		public void loadCollectionVideoList(final Handler handler,final boolean isNextPage){
			new Thread(new Runnable() {
				@Override
				public void run() {
					try{
						
						if(isNextPage){
							// The counter is raised before the request, so a request that throws
							// still leaves it raised; from 1 this asks for page 2.
							int page = collectPageNum.incrementAndGet();
							ResponseModel<List<VideoInfo>> videoModel = service.getCollectVideoList(String.valueOf(page),String.valueOf(10));
							// The copy needs non-null data; null data throws here and the catch
							// sends 3 instead of 1002.
							AppTools.appendOn(handler, getCollectionVideoInfo, new ArrayList<VideoInfo>(videoModel.getData()));
							handler.sendMessage(handler.obtainMessage(1002, videoModel));
						}else{
							collectPageNum.set(1);
							ResponseModel<List<VideoInfo>> videoModel = service.getCollectVideoList(String.valueOf(1),String.valueOf(10));
							// The first page is stored as returned, so null data leaves the
							// collection list null.
							getCollectionVideoInfo = videoModel.getData();
							handler.sendMessage(handler.obtainMessage(1001, videoModel));
						}
					}catch(Exception e){
						handler.sendMessage(handler.obtainMessage(3));
					}
				}
			}).start();
		}
		//老师的更多视频
		public void getTeacherMoreVideo(final Handler handler,final String userId,final boolean isNextPage){
			new Thread(new Runnable() {
				@Override
				public void run() {
					try{
						int what = 1002;
						ResponseModel<List<VideoInfo>> videoModel = null;
						if(isNextPage){
							// This uses its own page counter, separate from initVideoList and
							// the collection list.
							int page = teacherPageNum.incrementAndGet();
							// After a first-page load the next call asks for page 2.
							videoModel = service.getTeacherVideoList(userId,String.valueOf(page),String.valueOf(10));
							if(videoModel.getData()!=null && videoModel.getData().size() >0)
								AppTools.appendOn(handler, getTeachMoreVideoList, videoModel.getData());
						}else{
							what = 1001;
							teacherPageNum.set(1);
							videoModel = service.getTeacherVideoList(userId,String.valueOf(1),String.valueOf(10));
							// An empty or null first page keeps the previous teacher list, but
							// 1001 is still sent with the response.
							if(videoModel.getData()!=null && videoModel.getData().size() >0)
								getTeachMoreVideoList = videoModel.getData();
						}
						
						handler.sendMessage(handler.obtainMessage(what, videoModel));
					}catch(Exception e){
						handler.sendMessage(handler.obtainMessage(3));
					}
				}
			}).start();
		}
		
		public void saveVideo(final String title,final String introduce,final String is_login_play,
				final String study_period_id,final String categorys,final String video_name){
			// The answer goes through myHandler case 68 and reaches the init Handler as 1119 then
			// 69 with the response.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try{
						ResponseModel<String> resultModel = service.uploadVideo(title,introduce,is_login_play,study_period_id,categorys,video_name);
						myHandler.sendMessage(myHandler.obtainMessage(68, resultModel));
				}catch(Exception exc){
					myHandler.sendMessage(myHandler.obtainMessage(3));
				}
			}
			}).start();
		}
		
		public void deleteCollectVideoById(final Handler handler,final String videoId){
			// 166 carries the raw response; no 1111 or 1119 is sent.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try{
						ResponseModel<String> model = service.deleteCollectVideoByID(videoId);
						handler.sendMessage(handler.obtainMessage(166, model));
					}catch(Exception exc){
						handler.sendMessage(handler.obtainMessage(3));
					}
				}
			}).start();
		}
		
		public void deleteUploadVideoById(final String videoId){
			// Goes through myHandler, reaching the init Handler as 1119 then 169 with the
			// response.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try{
						ResponseModel<String> model = service.deleteUploadVideoByID(videoId);
						myHandler.sendMessage(myHandler.obtainMessage(168, model));
					}catch(Exception exc){
						myHandler.sendMessage(myHandler.obtainMessage(3));
					}
				}
			}).start();
		}
}
