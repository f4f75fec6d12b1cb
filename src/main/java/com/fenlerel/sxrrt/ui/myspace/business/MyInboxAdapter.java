/*
 * Renders inbox conversation rows from a snapshot of MyInboxManager's message list, taken again on
 * each upData call. Each row shows the sender's avatar through ImageLoader, the nickname, the last
 * message with emoticons turned into images, a relative send time and an unread badge.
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
import com.fenlerel.sxrrt.domain.InboxMessageBean;
import com.fenlerel.sxrrt.utils.AppTools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 收件箱：每个会话一行，显示对方、最后一条私信和未读数
 */
public class MyInboxAdapter extends BaseAdapter {
	private Context context;
	private EducationApplication application;
	private LayoutInflater mInflater;
	/**
	 * 管理器列表的副本（管理器在后台线程里追加），upData时重新复制
	 */
	private List<InboxMessageBean> list = new ArrayList<InboxMessageBean>();
	/**
	 * Send times must match this pattern; getView shows anything else as the raw text.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private DisplayImageOptions options;

	public MyInboxAdapter(Context context, EducationApplication application) {
		this.context = context;
		this.application = application;
		this.mInflater = LayoutInflater.from(context);
		// The default head image stands in while an avatar loads and when the URL is empty. Images
		// are cached in memory and on disk.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_head)
				.showImageForEmptyUri(R.drawable.default_head).cacheInMemory().cacheOnDisc().build();
	}

	public void upData() {
		// A fresh copy is taken each time, so the rows stay fixed until the next upData even if
		// the manager's list grows.
		list = new ArrayList<InboxMessageBean>(MyInboxManager.instance().getGetInboxMessageList());
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.hl_inbox_list_item, null);
		}
		InboxMessageBean bean = list.get(position);
		ImageLoader.getInstance().displayImage(bean.getPhoto_url(),
				(ImageView) convertView.findViewById(R.id.hi_msg), options);
		((TextView) convertView.findViewById(R.id.hi_user_smg)).setText(bean.getNickname());
		((TextView) convertView.findViewById(R.id.hi_msg_item)).setText(
				AppTools.convertNormalStringToSpannableString(bean.getContent(), application, context));
		TextView time = (TextView) convertView.findViewById(R.id.hi_message_send_time);
		// A parsable time is shown relative to now by howTimeAgo. A null or malformed time falls
		// into the catch and is shown as given.
		try {
			time.setText(AppTools.howTimeAgo(context, sdf.parse(bean.getSend_time()).getTime()));
		} catch (Exception e) {
			time.setText(bean.getSend_time());
		}
		// A count that is null or exactly "0" counts as read. Example: "3" shows both the badge
		// and the dot, while "0" hides both.
		boolean unread = bean.getNum() != null && !"0".equals(bean.getNum());
		TextView num = (TextView) convertView.findViewById(R.id.hi_message_unread_size);
		num.setText(bean.getNum());
		num.setVisibility(unread ? View.VISIBLE : View.GONE);
		// INVISIBLE rather than GONE keeps the dot's space, so the row layout does not shift
		// between read and unread.
		convertView.findViewById(R.id.hi_message_read_state).setVisibility(unread ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
