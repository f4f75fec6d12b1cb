/*
 * Declares the inbox calls. The list calls return whole page models, while send and delete return
 * a ResponseModel with a String payload.
 */
package com.fenlerel.sxrrt.service.myspace;

import com.fenlerel.sxrrt.domain.ChatMsgModel;
import com.fenlerel.sxrrt.domain.InboxModel;
import com.fenlerel.sxrrt.domain.ResponseModel;

/**
 * 私信服务：收件箱、聊天记录、发送与删除私信
 */
public interface InboxService {

	/**
	 * 收件箱：每个会话一行（sender 为对方）
	 */
	InboxModel getInboxList(String user_id, String pageNum, String pageSize) throws Exception;

	/**
	 * 与 other_id 的聊天记录，第一页为最新的消息，每页按时间先后排列
	 */
	ChatMsgModel getChatList(String user_id, String other_id, String pageNum, String pageSize) throws Exception;

	/**
	 * Sends content from sender to receiver.
	 */
	ResponseModel<String> sendMessage(String sender, String receiver, String content) throws Exception;

	/**
	 * The implementation forwards all four values unchanged under the same key names.
	 */
	ResponseModel<String> deleteMessage(String sender, String receiver, String message_id, String user_id) throws Exception;
}
