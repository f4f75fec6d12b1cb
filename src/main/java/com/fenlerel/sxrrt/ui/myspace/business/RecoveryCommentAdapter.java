/*
 * Renders comment rows from MyCommentManager's recovery comment list. Each row shows the
 * commenter, an optional reply target, the content with emoticons, whether an essay or a video was
 * commented, a relative time and the source client. The list is read in the constructor and again
 * in update, which also redraws.
 */
package com.fenlerel.sxrrt.ui.myspace.business;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlerel.sxrrt.EducationApplication;
import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.RecoveryCommentBean;
import com.fenlerel.sxrrt.utils.AppTools;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 给我的评论：评论人、回复对象、内容、时间、来源客户端，以及评论的是随笔还是视频
 */
public class RecoveryCommentAdapter extends BaseAdapter {
	private EducationApplication application;
	private LayoutInflater mInflater;
	private List<RecoveryCommentBean> list;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public RecoveryCommentAdapter(EducationApplication application) {
		this.application = application;
		this.mInflater = LayoutInflater.from(application);
		// The list is taken as returned, with no copy made here, and getCount needs it to be
		// non-null.
		list = MyCommentManager.instance().getRecoveryCommentList();
	}

	public void update() {
		list = MyCommentManager.instance().getRecoveryCommentList();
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
			convertView = mInflater.inflate(R.layout.hl_comment_list_item, null);
		}
		RecoveryCommentBean bean = list.get(position);
		((TextView) convertView.findViewById(R.id.hi_restore_rename)).setText(bean.getCommenter_name());
		// A null or empty reply target hides the relation label between the two names. Likewise,
		// an empty essay id below is labelled as a video comment, and any other value as an essay
		// comment.
		boolean reply = !TextUtils.isEmpty(bean.getReply_object_name());
		convertView.findViewById(R.id.hi_relation).setVisibility(reply ? View.VISIBLE : View.GONE);
		((TextView) convertView.findViewById(R.id.hi_my_restore_name)).setText(bean.getReply_object_name());
		((TextView) convertView.findViewById(R.id.hi_my_restore_content)).setText(
				AppTools.convertNormalStringToSpannableString(bean.getComments(), application, application));
		((TextView) convertView.findViewById(R.id.hi_restore_smg)).setText(
				TextUtils.isEmpty(bean.getEssay_id()) ? "评论了视频" : "评论了随笔");
		TextView time = (TextView) convertView.findViewById(R.id.hi_restore_time);
		// Same fallback as the inbox: a time that cannot be parsed is shown as the raw string.
		try {
			time.setText(AppTools.howTimeAgo(application, sdf.parse(bean.getComment_time()).getTime()));
		} catch (Exception e) {
			time.setText(bean.getComment_time());
		}
		((TextView) convertView.findViewById(R.id.form_client)).setText("来自" + bean.getFrom_client() + "客户端");
		return convertView;
	}
}
