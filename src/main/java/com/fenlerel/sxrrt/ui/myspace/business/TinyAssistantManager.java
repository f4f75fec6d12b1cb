/*
 * Keeps one chat list in static state and loads, sends and deletes messages on new threads,
 * reporting each result through a handler the caller passes in. Loading posts a Runnable to that
 * handler, so the list and pageNum change on the handler's thread. Sending and deleting only
 * forward the service response and never touch the list. The same list serves every chat screen
 * that uses this manager.
 */
package com.fenlerel.sxrrt.ui.myspace.business;

import android.os.Handler;

import com.fenlerel.sxrrt.domain.ChatMsgEntityBean;
import com.fenlerel.sxrrt.domain.ChatMsgModel;
import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.service.myspace.InboxService;
import com.fenlerel.sxrrt.service.myspace.InboxServiceImpl;

import java.util.ArrayList;
import java.util.List;

/*
 * 聊天（私信详情与微学堂小助手）：一个聊天列表，两处共用
 */
public class TinyAssistantManager {
	private static TinyAssistantManager instance;
	private static InboxService service;
	/**
	 * Static page counter; it changes only after a page has been fetched.
	 */
	private static int pageNum = 1;
	/**
	 * Static, so every screen and adapter sees the same list; TinyAssistantAdapter holds it by
	 * reference.
	 */
	private static List<ChatMsgEntityBean> getChatInfoList;

	public static synchronized TinyAssistantManager instance() {
		if (instance == null) {
			instance = new TinyAssistantManager();
			service = new InboxServiceImpl();
			getChatInfoList = new ArrayList<ChatMsgEntityBean>();
		}
		return instance;
	}

	public List<ChatMsgEntityBean> getGetChatInfoList() {
		return getChatInfoList;
	}

	/**
	 * 本地添加一条消息（界面线程）
	 */
	public void addbeen(ChatMsgEntityBean bean) {
		// Appends at the end as the newest message, while loaded pages are inserted at the front.
		getChatInfoList.add(bean);
	}

	/**
	 * 加载聊天记录：第一页替换列表（1001），下一页把更早的消息加在前面（1002），异常为3。
	 * 列表在界面线程里修改
	 */
	public void loadInitChatList(final Handler handler, final String userId, final String otherId,
			final boolean isNextPage) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Example: with pageNum at 2, a next-page load asks for page 3, and pageNum
					// becomes 3 only in the posted Runnable.
					final int page = isNextPage ? pageNum + 1 : 1;
					final ChatMsgModel model = service.getChatList(userId, otherId, String.valueOf(page), String.valueOf(10));
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Updated only here, so a request that throws keeps the previous page
							// number.
							pageNum = page;
							if (!isNextPage)
								getChatInfoList.clear();
							// Inserted at index 0 so an older page goes above what is shown,
							// keeping the server's order within the page; after a first-page clear
							// this is the same as appending.
							if (model.getData() != null)
								getChatInfoList.addAll(0, model.getData());
							// 同一次执行里通知界面，列表变了而适配器还没刷新时不会先布局
							handler.dispatchMessage(handler.obtainMessage(isNextPage ? 1002 : 1001, model));
						}
					});
				} catch (Exception e) {
					// Only failures before the post reach this catch; the list and pageNum are
					// left as they were.
					handler.sendMessage(handler.obtainMessage(3));
				}
			}
		}).start();
	}

	/**
	 * 发送消息，结果为184
	 */
	public void sendMessage(final Handler handler, final String sender, final String receiver, final String content) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ResponseModel<String> model = service.sendMessage(sender, receiver, content);
					// The response goes to the caller unchanged; the local list is not updated
					// here.
					handler.sendMessage(handler.obtainMessage(184, model));
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(3));
				}
			}
		}).start();
	}

	/**
	 * 删除一条消息，结果为1005
	 */
	public void deleteMessage(final Handler handler, final String sender, final String receiver,
			final String messageId, final String userId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ResponseModel<String> model = service.deleteMessage(sender, receiver, messageId, userId);
					// The local list is not changed here; the caller removes the row when it
					// handles 1005.
					handler.sendMessage(handler.obtainMessage(1005, model));
				} catch (Exception e) {
					handler.sendMessage(handler.obtainMessage(3));
				}
			}
		}).start();
	}
}
