/*
 * Shows the comments held by MyEassyManager in a list. Each row shows the commenter, the reply
 * target, content converted to a spannable string, the time since posting, and the client the
 * comment came from. getView inflates a row or reuses a recycled one through its ViewHolder, then
 * bindData fills it. update fetches the manager's list again and redraws, and clearData empties
 * the list held.
 */
package com.fenlerel.sxrrt.ui.myspace.business;

import android.content.Context;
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

public class CommentListAdapter extends BaseAdapter {


	private List<RecoveryCommentBean> commentsList;

	private SimpleDateFormat sdf;

	private LayoutInflater inflater;

	private EducationApplication application;

	private Context context;

	public CommentListAdapter(Context context, EducationApplication application) {
		this.inflater = LayoutInflater.from(context);
		this.application = application;
		this.context = context;
		commentsList = MyEassyManager.instance().getEssayCommentsList();
		// Each comment_time must match this year-month-day hour:minute:second pattern. Any other
		// text throws ParseException in bindData.
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	public void update() {
		commentsList = MyEassyManager.instance().getEssayCommentsList();
		notifyDataSetChanged();
	}

	public void clearData() {
		commentsList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.commentsList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.commentsList.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final RecoveryCommentBean comment = commentsList.get(position);
		// A null entry makes getView return no view at all, without inflating a row.
		if (comment == null)
			return null;

		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.hl_informal_comment_item_test, null);

			holder = new ViewHolder();
			holder.rename = (TextView) convertView
					.findViewById(R.id.hi_restore_rename);
			holder.name = (TextView) convertView
					.findViewById(R.id.hi_my_restore_name);
			holder.content = (TextView) convertView
					.findViewById(R.id.hi_my_restore_content);
			holder.time = (TextView) convertView
					.findViewById(R.id.hi_restore_time);
			holder.relation = (TextView) convertView
					.findViewById(R.id.hi_relation);
			holder.formClient = (TextView) convertView
					.findViewById(R.id.form_client);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		bindData(comment, holder, position);

		return convertView;
	}

	private void bindData(final RecoveryCommentBean comment, final ViewHolder holder,
			int position) {
		holder.rename.setText(comment.getCommenter_name());
		holder.name.setText(comment.getReply_object_name());
		// The raw comment text is passed through AppTools with the application and the context,
		// and the resulting spannable string is shown.
		holder.content.setText(AppTools.convertNormalStringToSpannableString(
				comment.getComments(), application, this.context));
		// The parsed date's milliseconds are turned into relative text by AppTools.howTimeAgo. On
		// a ParseException the stack trace is printed and the time view is left as it was.
		try {
			Date dt2 = sdf.parse(comment.getComment_time());
			holder.time.setText(AppTools.howTimeAgo(AppConfig.getContext(),
					dt2.getTime()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		holder.formClient.setText("来自" + comment.getFrom_client() + "客户端");
		// TextUtils.isEmpty treats both null and "" as empty. The relation label therefore shows
		// only when there is a real reply target name.
		if(TextUtils.isEmpty(comment.getReply_object_name())){
			holder.relation.setVisibility(View.GONE);
		}else{
			holder.relation.setVisibility(View.VISIBLE);
		}
			
	}

	private class ViewHolder {
		TextView rename;// 评论人
		TextView name;// 被评论人
		TextView content;
		TextView time;
		TextView relation;// 回复
		TextView formClient;// 来自的客户端
	}

}
