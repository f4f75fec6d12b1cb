/*
 * Fills a list with the current user's answered questions, one row per BasicQuestionBean from
 * MyAnswerManager's answer list. getView inflates a row once, keeps its child views in a
 * ViewHolder stored as the row's tag, and hands each row to bindData, which sets every view from
 * the bean. The adapter holds the manager's list object itself. After a first-page load swaps in a
 * new list, upData must run to pick up the new object.
 */
package com.fenlerel.sxrrt.ui.question.business;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.BasicQuestionBean;
import com.fenlerel.sxrrt.utils.AppConfig;
import com.fenlerel.sxrrt.utils.AppTools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MyAnswerAdapter extends BaseAdapter{
	
	private LayoutInflater inflater;
	private Context context;
	private SimpleDateFormat sdf;
	
	private List<BasicQuestionBean> questionBeans;
	
	public MyAnswerAdapter(Context context){
		inflater = LayoutInflater.from(context);
		this.context = context;
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		questionBeans = MyAnswerManager.instance().getAnswerBeans();
	}
	
	public void upData(){
		questionBeans = MyAnswerManager.instance().getAnswerBeans();
		notifyDataSetChanged();
	}
	
	//清空Adapter缓存
	public void clearData() {
		// Clears the manager's own list in place, because getAnswerBeans hands out that object.
		// The manager therefore also holds no rows until its next load.
		questionBeans.clear();
		notifyDataSetChanged();
	}
		
	@Override
	public int getCount() {
		return questionBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return questionBeans.get(position - 1);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		// A null convertView means no recycled row is offered, so one is inflated and its child
		// views are cached in the tag for later binds.
		if(convertView == null){
			convertView = inflater.inflate(R.layout.hl_myanswer_list_item,null);
			holder = new ViewHolder();
			
			holder.questionContent = (TextView) convertView.findViewById(R.id.hi_question_content);
			holder.goldCount = (TextView) convertView.findViewById(R.id.hi_question_goldcount);
			holder.questionstatusNo = (TextView) convertView.findViewById(R.id.hi_question_status1);
			holder.questionstatusYes = (TextView) convertView.findViewById(R.id.hi_question_status2);
			holder.answerCount = (TextView) convertView.findViewById(R.id.hi_answer_count);
			holder.create_time = (TextView) convertView.findViewById(R.id.hi_question_time);
			holder.quesFinishTime = (TextView) convertView.findViewById(R.id.hi_question_finish_time);
			holder.viewLine = (View) convertView.findViewById(R.id.linear_email_register1);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		BasicQuestionBean bean = questionBeans.get(position);
		bindData(holder,bean);
		
		return convertView;
	}
	
	private void bindData(ViewHolder holder,BasicQuestionBean bean){
		
		// 处理问题图文混排
		if("".equals(bean.getImage_url()) || bean.getImage_url() == null){
			holder.questionContent.setText(bean.getQuestion());
			// The drawables are cleared for text-only questions because a recycled row may still
			// carry the image marker from a bean that had an image.
			holder.questionContent.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}else{
			holder.questionContent.setText(bean.getQuestion());
			Drawable drawable = context.getResources().getDrawable(R.drawable.hd_question_image);
			holder.questionContent.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
		}
		
		// 处理问题悬赏分
		if(bean.getWx_currency() == 0){
			// A reward of 0 hides the count; any other value, such as 50, is shown as the text 50.
			holder.goldCount.setVisibility(View.GONE);
		}else{
			holder.goldCount.setVisibility(View.VISIBLE);
			holder.goldCount.setText(String.valueOf(bean.getWx_currency()));
		}
		
		// 处理问题是否解决
		if(bean.getIs_solve() == 0){
			// Both status views are set on every bind so a recycled row never shows both labels; 0
			// means unsolved and any other value solved.
			holder.questionstatusYes.setVisibility(View.GONE);
			holder.questionstatusNo.setVisibility(View.VISIBLE);
			holder.questionstatusNo.setText("未解决");
		}else{
			holder.questionstatusYes.setVisibility(View.VISIBLE);
			holder.questionstatusNo.setVisibility(View.GONE);
			holder.questionstatusYes.setText("已解决");
		}
		holder.answerCount.setText(bean.getComment_times()+ "个回答");
		
		// 处理时间
		try {
			// Both times must match the yyyy-MM-dd HH:mm:ss pattern. If the create time fails to
			// parse, the catch skips the deadline code, and the recycled row keeps its previous
			// time and deadline views.
			Date dt2 = sdf.parse(bean.getCreate_time());
			holder.create_time.setText(AppTools.howTimeAgo(AppConfig.getContext(), dt2.getTime()));
			
			// 悬赏截止时间
			if(!TextUtils.isEmpty(bean.getExpired_time())){
				holder.viewLine.setVisibility(View.VISIBLE);
				holder.quesFinishTime.setVisibility(View.VISIBLE);
				Date finishTime = sdf.parse(bean.getExpired_time());
				long expiredTime = (finishTime.getTime());
				
				Calendar cal = Calendar.getInstance();
				long newTime = cal.getTimeInMillis();
		
				String expiredDate;
				// An expiry two hours after the current clock gives a positive difference, which
				// shows quesTimeFinish's text with the ending suffix. An expiry equal to or before
				// now shows the ended label.
				if((expiredTime - newTime) > 0){
					expiredDate = AppTools.quesTimeFinish(context,finishTime.getTime());
					holder.quesFinishTime.setText(expiredDate +"结束");
				}else{
					holder.quesFinishTime.setText("已结束");
				}
				
			}else{
				// Without an expiry string, both the deadline text and its separator line are
				// hidden.
				holder.viewLine.setVisibility(View.GONE);
				holder.quesFinishTime.setVisibility(View.GONE);
			}
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
	}
	

	/**
	 * Caches one row's child views; one instance lives in each inflated row's tag.
	 */
	private class ViewHolder{
		TextView questionContent;
		TextView goldCount;
		TextView questionstatusNo;
		TextView questionstatusYes;
		TextView answerCount;
		TextView create_time;
		TextView quesFinishTime;
		View viewLine;
	}
	
}
