/*
 * Builds overdue-question rows from QuestionAnswerManager's basic question beans. The constructor
 * only stores the manager's list, so no rows appear until the first upData filters it into list.
 * Each getView binds one AnswerBean into a ViewHolder: a rounded portrait, nickname, answer text
 * with an image marker when an image URL exists, a study-period label, the answer count, an
 * optional reward, and a relative creation time with an ended label. clearData empties the rows.
 */
package com.fenlerel.sxrrt.ui.question.business;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bean.AnswerBean;
import com.fenlerel.sxrrt.EducationApplication;
import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.BasicQuestionBean;
import com.fenlerel.sxrrt.utils.AppTools;
import com.fenlerel.sxrrt.utils.PhotoUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Shows only the answers with is_adopt == 0, copied into AnswerBean entries; getCount and getView read
 * list, not questionBeans.
 */
public class HasAdoptedAdapter extends BaseAdapter{
	private List<BasicQuestionBean> questionBeans;
	/**
	 * These are the rows actually shown; only upData fills this list and only clearData empties
	 * it, so it starts empty.
	 */
	private List<AnswerBean> list = new ArrayList<AnswerBean>();
	private LayoutInflater inflater;
	private Context context;
	private SimpleDateFormat sdf;
	private EducationApplication mapplication  = new EducationApplication();
	private class ViewHolder{
		TextView create_time,quesFinishTime;
		ImageView portrait;
		TextView name;
		TextView questionContent;
		TextView questionFrom;
		TextView answerCount;
		TextView goldCount;
	}
	private ImageLoader imageLoader;
	private DisplayImageOptions options; // 图片下载设置
	public HasAdoptedAdapter(Context context){
		inflater = LayoutInflater.from(context);
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The stub and empty-URI image is the default head, which bindData also sets before each
		// load.
		options = new DisplayImageOptions.Builder().
				showStubImage(R.drawable.default_head).
				showImageForEmptyUri(R.drawable.default_head).
				cacheInMemory().
				cacheOnDisc().
				build();
		questionBeans = QuestionAnswerManager.instance().getBasicQuestionBeans();
	}
	
	public void upData(){
		 questionBeans = QuestionAnswerManager.instance().getBasicQuestionBeans();
		 
		 // Each call appends to list without clearing it first. Example: entries with is_adopt 0,
		 // 1, 0 add two rows, and a second call with the same data makes four.
		 for(int i=0;i<questionBeans.size();i++){
			 BasicQuestionBean bean = questionBeans.get(i);
			 System.out.println("bean外--------++---->"+bean.getIs_adopt());
			 if(bean.getIs_adopt()==0){
				 System.out.println("bean内--------++---->"+bean.getIs_adopt());
				 // Ten fields are copied in the order the AnswerBean constructor takes them; no
				 // other field of the source bean reaches the row.
				 AnswerBean ba = new AnswerBean(bean.getCreate_time(), bean.getNickname(), bean.getWx_currency(), bean.getPhoto_url(),bean.getComment_times(),
						 bean.getImage_url(), bean.getAnswer(), bean.getAnswer_id(), bean.getCollection_id(), bean.getStudy_peroid_id());
				 list.add(ba);
				 System.out.println("ba.getStudy_peroid_id------------------->"+ba.getStudy_peroid_id());
				 System.out.println("ba.getAnswer_id------------------->"+ba.getAnswer_id());
			 }
			
		 }
		 
		 notifyDataSetChanged();
	}
	
	public void clearData(){
	
		 list.clear();
    	 notifyDataSetChanged();
     }
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		
		return list.get(position-1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			// Every row uses one layout, so any recycled view can be reused with its stored
			// holder.
			convertView = inflater.inflate(R.layout.hl_question_overdue_item, null);
			holder = new ViewHolder();
			holder.portrait = (ImageView) convertView.findViewById(R.id.hi_user_portrait);
			holder.name = (TextView) convertView.findViewById(R.id.hi_user_name);
			holder.create_time = (TextView) convertView.findViewById(R.id.hi_question_time);
			holder.questionContent = (TextView) convertView.findViewById(R.id.hi_question_content);
			holder.questionFrom = (TextView) convertView.findViewById(R.id.hi_question_from);
			holder.answerCount = (TextView) convertView.findViewById(R.id.hi_question_count);
			holder.goldCount = (TextView) convertView.findViewById(R.id.hi_gold_count);
			holder.quesFinishTime = (TextView) convertView.findViewById(R.id.hi_question_finish_time);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		AnswerBean bean = list.get(position);
		bindData(holder, bean);
		return convertView;
	}

	
	private void bindData(final ViewHolder holder,AnswerBean bean){
		// loadImage is used instead of displayImage so the bitmap can be rounded (radius 15)
		// before it is set. The callback writes to the holder captured at bind time only while the
		// portrait is still tagged with the same URL. On failure the portrait keeps the default head.
		holder.portrait.setTag(bean.getPhoto_url());
		holder.portrait.setImageResource(R.drawable.default_head);
		imageLoader.loadImage(bean.getPhoto_url(), 
				options, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						if (loadedImage != null
								&& TextUtils.equals(imageUri, (String) holder.portrait.getTag())) {
							Bitmap bmBitmap = PhotoUtil.toRoundCorner(loadedImage, 15);
			    			holder.portrait.setImageBitmap(bmBitmap);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
			});
		holder.name.setText(bean.getNickname());
		// Both branches set the same converted answer text; only the trailing image icon differs.
		// The else branch clears the icon because a recycled view may still carry it.
		if(!TextUtils.isEmpty(bean.getImage_url())){
			CharSequence val = AppTools.convertNormalStringToSpannableString(
					bean.getAnswer(), mapplication, context);
			
			
			holder.questionContent.setText(val);
			holder.questionContent.setCompoundDrawablesWithIntrinsicBounds(
					null, null, context.getResources().getDrawable(R.drawable.hd_question_image), null);
		}else{
			holder.questionContent.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			CharSequence val = AppTools.convertNormalStringToSpannableString(
					bean.getAnswer(), mapplication, context);
			holder.questionContent.setText(val);
		}
		
		// Study period 1 and 2 each get their own label; any other value falls through to the
		// third.
		if(Integer.valueOf(bean.getStudy_peroid_id())==1){
			holder.questionFrom.setText("教师培训");
		}else if(Integer.valueOf(bean.getStudy_peroid_id())==2){
			holder.questionFrom.setText("探究性学习");
		}else{
			holder.questionFrom.setText("专题教育");
		}
		
		// Example: a comment_times of 5 shows as 5 followed by the answer-count suffix.
		holder.answerCount.setText(new StringBuilder()
		.append(bean.getComment_times()).append("个回答").toString());
		
		// A reward of 0 hides the reward view; any other value shows as its plain number.
		// Visibility is set on both paths because views are recycled.
		if(bean.getWx_currency() == 0){
			holder.goldCount.setVisibility(View.GONE);
		}else{
			holder.goldCount.setVisibility(View.VISIBLE);
			holder.goldCount.setText(new StringBuilder()
			.append(bean.getWx_currency()).toString());
		}
		
		
		try{
			// The ended label is set only when create_time parses; on ParseException both time
			// views keep their earlier text.
			Date dt2 = sdf.parse(bean.getCreate_time());
			holder.create_time.setText(AppTools.howTimeAgo(context, dt2.getTime()));
			holder.quesFinishTime.setText("已结束");
		}catch(ParseException e){
			e.printStackTrace();
		}
	}
}
