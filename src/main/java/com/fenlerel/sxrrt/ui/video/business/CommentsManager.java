package com.fenlerel.sxrrt.ui.video.business;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.RecoveryCommentBean;
import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.service.video.VideoService;
import com.fenlerel.sxrrt.service.video.VideoServiceImpl;
import com.fenlerel.sxrrt.ui.business.AppUserInfo;
import com.fenlerel.sxrrt.utils.AppConfig;
import com.fenlerel.sxrrt.utils.AppTools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 视频评论的加载与发表
 */
public class CommentsManager  {
	/** 单例 */
	private static CommentsManager instance;
	/** 评论的列表 */
	private static List<RecoveryCommentBean> commentsList;
	/** 服务 */
	private static VideoService service;
	
	private String  content;
	private String  replayName;

	private Handler handler;
	/** 分页页码 **/
	private static int pageNum = 1;

	/**
	 * The list and the service are created only together with the instance. pageNum and
	 * commentsList are static and shared by every caller.
	 */
	public static synchronized CommentsManager instance() {
		if (instance == null) {
			instance = new CommentsManager();
			commentsList = new ArrayList<RecoveryCommentBean>();
			service = new VideoServiceImpl();
		}
		return instance;
	}

	public void init(Handler handler) {
		this.handler = handler;
	}

	/**
	 * @return commentsList
	 */
	public List<RecoveryCommentBean> getCommentsList() {
		return commentsList;
	}

	/**
	 * @param cList 要追加的评论
	 */
	public void setCommentsList(List<RecoveryCommentBean> cList) {
		// Appends one page and moves to the next page number. A page of fewer than 10 items sends
		// message 7, so init(Handler) must be called first.
		if (cList != null) {
			if(cList.size()<10){
				handler.sendMessage(handler.obtainMessage(7));
			}
			commentsList.addAll(cList);
			pageNum =pageNum + 1;
		} 
	}
 
	/**
	 * 加载评论列表
	 * 
	 * @param handler
	 * @param resource_id
	 * @param isNextPage
	 *            true/false 是否为下一页
	 */
	public void loadInitCommentList(final Handler handler,
			final String resource_id,final boolean isNextPage) {
		// Runs on a new thread with no locking and changes pageNum from there; a next page joins
		// commentsList on the handler's thread. Results return only through the given handler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					ResponseModel<List<RecoveryCommentBean>> videoComments=null;
					int target = 1001;
					if (isNextPage) {
						// pageNum is raised only after the request for the next page returns.
						final int nextPage = pageNum + 1;
						target = 1002;
						videoComments = service.getCommentsByResourceID(
								resource_id, String.valueOf(nextPage),
								String.valueOf(10));
						pageNum = nextPage;
						if (videoComments.getData() != null
								&& videoComments.getData().size() > 0) {
							AppTools.appendOn(handler, commentsList, videoComments.getData());
						}
					} else {
						pageNum = 1;
						target = 1001;
						videoComments = service.getCommentsByResourceID(
								resource_id, String.valueOf(pageNum),
								String.valueOf(10));
						if (videoComments.getData() != null
								&& videoComments.getData().size() > 0) {
							// Page 1 replaces the list object instead of clearing it. When page 1
							// comes back empty, the list is replaced by an empty one.
							commentsList = videoComments.getData();
						} else {
							commentsList = new ArrayList<RecoveryCommentBean>();
						}
					}
					handler.sendMessage(handler.obtainMessage(target,
							videoComments));
				} catch (Exception e) {
					handler.sendMessage(handler
							.obtainMessage(3));
				}
			}

		}).start();
	}

	/** 发表视频评论 **/
	public void publishVideoComments(final Handler handler, final String commenter, final String replayName,
			final String type, final String resource_id, final String comments, final String reply_object, final String from_client) {
		
		// Kept in fields for updataContent. Each request sets them again before updating the list.
		this.content = comments;
		this.replayName = replayName;

		new Thread(new Runnable() {
			@Override
			public void run() {
				
				System.out.println("CommentsManager publishVideoComments="+comments);
				
			   try {
				ResponseModel<String>  model =  service.publishComment(commenter, resource_id, type, comments, reply_object,from_client);
				if(model.getCode() ==0) {
					//更新本地数据
					synchronized (CommentsManager.this) {
						CommentsManager.this.content = comments;
						CommentsManager.this.replayName = replayName;
						updataContent() ;
					}
					handler.sendMessage(handler.obtainMessage(44));
				} else {
					handler.sendMessage(handler.obtainMessage(59));
				}
			} catch (Exception e) {
				// Exceptions go to myHandler, which shows a toast, and to the caller's handler
				// as 3.
				myHandler.sendMessage(myHandler.obtainMessage(3));
				handler.sendMessage(handler.obtainMessage(3));
			}
			}
		}).start();
	}
	
	/**
	 * 上传自己的评论到本地的评论列表中
	 */
	private void updataContent() {
		RecoveryCommentBean comments = new RecoveryCommentBean();
		// Needs a logged-in user; getUserData() must not be null here.
		comments.setCommenter(AppUserInfo.instance().getUserData().getId());
		comments.setComments(content);
		// 与列表解析评论时间的格式一致
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		comments.setComment_time(dateFormat.format(new Date()));
		comments.setCommenter_name(AppUserInfo.instance().getUserData()
				.getNickname());
		if(TextUtils.isEmpty(replayName)){
			comments.setReply_object_name("");
		} else {
			comments.setReply_object_name(replayName);
		}
		comments.setFrom_client("Android");
		// Inserted at index 0 so the newest comment shows first.
		commentsList.add(0, comments);
	}
	
	
	/**
	 * Bound to the Looper of whichever thread first calls instance(), because the no-argument
	 * Handler constructor uses the current thread.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 3:
				Toast.makeText(AppConfig.getContext(),
						R.string.network_connection_exception_content,
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
}
