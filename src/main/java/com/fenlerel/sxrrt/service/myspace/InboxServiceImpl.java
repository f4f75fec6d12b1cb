/*
 * Sends private-message requests under services/inbox/. The two list calls ask invoke for a whole
 * model through a TypeToken and pass the result through toModel. A non-success JSONObject
 * therefore becomes an empty model carrying code and message, and a missing reply throws. Send and
 * delete go through check instead. No state is held.
 */
package com.fenlerel.sxrrt.service.myspace;

import static com.fenlerel.sxrrt.service.video.VideoServiceImpl.params;
import static com.fenlerel.sxrrt.service.video.VideoServiceImpl.toModel;

import com.fenlerel.sxrrt.domain.ChatMsgModel;
import com.fenlerel.sxrrt.domain.InboxModel;
import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.service.AbstractWebservice;
import com.google.gson.reflect.TypeToken;

public class InboxServiceImpl extends AbstractWebservice implements InboxService
{
	@Override
	public InboxModel getInboxList(String user_id, String pageNum, String pageSize) throws Exception
	{
		// For example, a code 1 reply with no data yields an InboxModel with only code and message
		// filled, not an exception.
		return toModel(invoke("services/inbox/getInboxList.do", new TypeToken<InboxModel>(){},
				params("user_id", user_id, "pageNum", pageNum, "pageSize", pageSize)), InboxModel.class);
	}

	@Override
	public ChatMsgModel getChatList(String user_id, String other_id, String pageNum, String pageSize) throws Exception
	{
		// other_id is sent beside user_id, so the page covers only that one conversation.
		return toModel(invoke("services/inbox/getChatList.do", new TypeToken<ChatMsgModel>(){},
				params("user_id", user_id, "other_id", other_id, "pageNum", pageNum, "pageSize", pageSize)), ChatMsgModel.class);
	}

	@Override
	public ResponseModel<String> sendMessage(String sender, String receiver, String content) throws Exception
	{
		return check(invoke("services/inbox/sendMessage.do", params("sender", sender, "receiver", receiver,
				"content", content), String.class));
	}

	@Override
	public ResponseModel<String> deleteMessage(String sender, String receiver, String message_id, String user_id) throws Exception
	{
		return check(invoke("services/inbox/deleteMessage.do", params("sender", sender, "receiver", receiver,
				"message_id", message_id, "user_id", user_id), String.class));
	}
}
