/*
 * Shows the chat list held by TinyAssistantManager, using the left layout for other people's
 * messages and the right layout for the user's own. The adapter holds the manager's list by
 * reference, so clearData also empties the manager's list and update re-reads it. Each row loads
 * the sender photo with Universal Image Loader, shows the send time relative to now and turns the
 * content into spannable text.
 */
package com.fenlerel.sxrrt.ui.myspace.business;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlerel.sxrrt.EducationApplication;
import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.ChatMsgEntityBean;
import com.fenlerel.sxrrt.ui.business.AppUserInfo;
import com.fenlerel.sxrrt.utils.AppTools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 聊天信息适配器：对方的消息在左边，自己的在右边
 */
public class TinyAssistantAdapter extends BaseAdapter {
	private Context context;
	private EducationApplication application;
	private LayoutInflater mInflater;
	private List<ChatMsgEntityBean> chatList;
	/**
	 * Must match the send_time strings; a time that does not parse is shown as it came.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private DisplayImageOptions options;

	public TinyAssistantAdapter(Context context, EducationApplication application) {
		this.context = context;
		this.application = application;
		this.mInflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_head)
				.showImageForEmptyUri(R.drawable.default_head).cacheInMemory().cacheOnDisc().build();
		// The manager's own list object, so changes there appear after notifyDataSetChanged.
		chatList = TinyAssistantManager.instance().getGetChatInfoList();
	}

	public void clearData() {
		// Clears the manager's shared list as well, not a copy.
		chatList.clear();
		notifyDataSetChanged();
	}

	public void update() {
		chatList = TinyAssistantManager.instance().getGetChatInfoList();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return chatList.size();
	}

	@Override
	public Object getItem(int position) {
		return chatList.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Two types keep recycled rows apart, so a left-layout row is never handed back for a
		// right-layout message; getView depends on this because it inflates only when convertView
		// is null.
		return 2;
	}

	/**
	 * 0：对方发的消息，1：自己发的消息
	 */
	@Override
	public int getItemViewType(int position) {
		// With no signed-in user the id is empty, so any message with a non-empty sender is
		// treated as from the other party.
		String userId = AppUserInfo.instance().getUserData() == null ? "" : AppUserInfo.instance().getUserData().getId();
		ChatMsgEntityBean entity = chatList.get(position);
		// Also stores the result on the entity as a side effect.
		entity.setComMeg(!userId.equals(entity.getSender()));
		return entity.isComMeg() ? 0 : 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatMsgEntityBean entity = chatList.get(position);
		if (convertView == null) {
			convertView = mInflater.inflate(getItemViewType(position) == 0 ? R.layout.hl_chatting_item_msg_left
					: R.layout.hl_chatting_item_msg_right, null);
		}
		ImageView head = (ImageView) convertView.findViewById(R.id.iv_userhead);
		TextView time = (TextView) convertView.findViewById(R.id.tv_sendtime);
		TextView content = (TextView) convertView.findViewById(R.id.tv_chatcontent);
		ImageLoader.getInstance().displayImage(entity.getSender_photo_url(), head, options);
		try {
			// Any failure, including a missing time, falls back to the raw send_time text.
			time.setText(AppTools.howTimeAgo(context, sdf.parse(entity.getSend_time()).getTime()));
		} catch (Exception e) {
			time.setText(entity.getSend_time());
		}
		content.setText(AppTools.convertNormalStringToSpannableString(entity.getContent(), application, context));
		return convertView;
	}
}
