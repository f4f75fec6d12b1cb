/*
 * Binds the video comments held by CommentsManager to list rows. The adapter keeps a reference to
 * the manager's list, and update() fetches that reference again, because a page-one reload makes
 * the manager replace the list object. getView reuses recycled rows through a ViewHolder stored as
 * the view's tag, and bindData fills the holder's text views for each comment.
 */
package com.fenlerel.sxrrt.ui.video.business;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlerel.sxrrt.EducationApplication;
import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.RecoveryCommentBean;
import com.fenlerel.sxrrt.utils.AppConfig;
import com.fenlerel.sxrrt.utils.AppTools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
* 视频评论列表的适配器
*/ 
public class CommentsAdapter extends BaseAdapter{
	/** 评论列表 */
	private List<RecoveryCommentBean> commentsList;
	
	/**
	 * The pattern matches the comment_time format that CommentsManager writes for locally added
	 * comments, so those comments also parse.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private LayoutInflater layoutInflater; 

	private EducationApplication application;
	
	public CommentsAdapter(EducationApplication application) {
		// Inflates from the application context in AppConfig rather than from an activity.
		this.layoutInflater= LayoutInflater.from(AppConfig.getContext());
		this.application=application;
		commentsList=CommentsManager.instance().getCommentsList();
	}
	
	public void update() {
		// Must run after the manager reloads, or the adapter would keep showing the old list
		// object.
		commentsList=CommentsManager.instance().getCommentsList();
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return commentsList.size();
	}

	/**
	 * 列表中的序号比commentsList中的下标大1
	 */
	@Override
	public Object getItem(int position) {
		return commentsList.get(position-1);
	}

	@Override
	public long getItemId(int position) {
		// The row position is used as the id, so ids are not stable across reloads.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View localView = null;
		// When the entry is null, localView stays null and is returned as it is.
		RecoveryCommentBean comment=commentsList.get(position);
		if (comment != null) {
			ViewHolder vh = null;
			if (convertView == null) {
				localView = layoutInflater.inflate(
						R.layout.comments_list_item_layout, null);
				vh = new ViewHolder();
				vh.rename = (TextView) localView
						.findViewById(R.id.hi_restore_rename);
				vh.name = (TextView) localView
						.findViewById(R.id.hi_my_restore_name);
				vh.content = (TextView) localView
						.findViewById(R.id.hi_my_restore_content);
				vh.time = (TextView) localView
						.findViewById(R.id.hi_restore_time);
				vh.relation = (TextView) localView.findViewById(R.id.hi_relation);
				vh.formClient = (TextView) localView.findViewById(R.id.form_client);
				
				localView.setTag(vh);
			} else {
				localView = convertView;
				vh = (ViewHolder) localView.getTag();
			}
			bindData(comment, vh,position);
		}
		return localView;
	}

	private class ViewHolder {
		/** 发评论的人名字 */
		TextView rename;
		/** 回复的具体对象名字 */
		TextView name;
		/** 评论的时间 */
		TextView time;
		/** 评论的内容 */
		TextView content;
		/** 关系 */
		TextView relation;
		/** 来自的客户端 */
		TextView formClient;
	}

	/**
	 * 绑定数据
	 * @param comment
	 * @param vh
	 * @param position
	 */
	private void bindData(RecoveryCommentBean comment, ViewHolder vh,int position) {
		vh.rename.setText(comment.getCommenter_name());
		vh.name.setText(comment.getReply_object_name());
		vh.content.setText(AppTools.convertNormalStringToSpannableString(comment.getComments(), application, AppConfig.getContext()));
		// If parsing fails, the stack trace is printed and the time view keeps whatever text it
		// already had, which on a recycled row is the previous comment's time.
		try {
			Date dt2= sdf.parse(comment.getComment_time());
			vh.time.setText(AppTools.howTimeAgo(AppConfig.getContext(), dt2.getTime()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		vh.formClient.setText("来自"+comment.getFrom_client());
		// TextUtils.isEmpty covers both null and "", so a top-level comment hides the relation
		// label between the two names.
		if(TextUtils.isEmpty(comment.getReply_object_name())) {
			vh.relation.setVisibility(View.GONE);
		} else {
			vh.relation.setVisibility(View.VISIBLE);
		}
	} 
}
