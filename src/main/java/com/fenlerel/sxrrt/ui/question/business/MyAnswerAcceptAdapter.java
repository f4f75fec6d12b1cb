/*
 * Lists the answers to one question, as held by the manager, and lets the asker adopt one as best.
 * getView binds each answer with a portrait, nickname, relative time, text or image, and an accept
 * button or adopted icon chosen from the answer's is_adopt and the question's is_solve. Tapping
 * accept stores the row in positionID and opens a confirmation dialog. Confirming sends the adopt
 * request through QuestionAnswerManager with handler, whose handleMessage routes code 506 to
 * finishSendMessage and code 3 to an error toast. On success the stored row is marked adopted and
 * the question solved, then the list refreshes.
 */
package com.fenlerel.sxrrt.ui.question.business;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.BasicQuestionBean;
import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.image.ImageBrowserActivity;
import com.fenlerel.sxrrt.ui.business.AppUserInfo;
import com.fenlerel.sxrrt.utils.AppConfig;
import com.fenlerel.sxrrt.utils.AppTools;
import com.fenlerel.sxrrt.utils.PhotoUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/***
 * 回答采纳对应的适配器
 */
public class MyAnswerAcceptAdapter extends BaseAdapter{
	private Context context;
	private List<BasicQuestionBean> questionBeans;
	private LayoutInflater inflater;
	private SimpleDateFormat sdf;
	private DisplayImageOptions options; // 图片下载设置
	private ImageLoader imageLoader;
	private BasicQuestionBean questionBean;
	/**
	 * Cleared after a successful adoption, so later taps on accept only show the already-solved
	 * toast.
	 */
	private boolean isFlag=true;
	/**
	 * This is the row index of the last tapped accept button. finishSendMessage marks that row, so
	 * a result applies to whichever row was tapped most recently.
	 */
	private int positionID;
	/**
	 * Created without a Looper argument, so it runs on the thread that builds the adapter; codes
	 * other than 3 and 506 are ignored.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			case 3:
				handleException(msg);
				break;
			case 506:
				finishSendMessage(msg);
				break;
			}
		}
	};
	
	public MyAnswerAcceptAdapter(Context context,BasicQuestionBean questionBean){
		inflater = LayoutInflater.from(context);
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		imageLoader = ImageLoader.getInstance();
		this.questionBean=questionBean;
		this.context = context;
		// The same options also load answer images in bindData, so those images use the default
		// head as their stub too.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_head)
				.showImageForEmptyUri(R.drawable.default_head)
				.cacheInMemory()
				.displayer(new RoundedBitmapDisplayer(20))
				.displayer(new FadeInBitmapDisplayer(100))
				.resetViewBeforeLoading()
				.cacheOnDisc()
				.build();
		questionBeans = QuestionAnswerManager.instance().getAnswerBeans();
	}
	
	public void upData(){
		questionBeans = QuestionAnswerManager.instance().getAnswerBeans();
		notifyDataSetChanged();
	}
	
	public void clearData(){
		questionBeans.clear();
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return questionBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return questionBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.hl_question_accept_item, null);
			holder = new ViewHolder();
			holder.portrait = (ImageView) convertView.findViewById(R.id.hi_attention_portrait);
			holder.answerAcceptNo = (ImageView) convertView.findViewById(R.id.hi_answer_accept);
			holder.answerAcceptYes = (ImageView) convertView.findViewById(R.id.hi_answer_attendstatus);
			holder.name = (TextView) convertView.findViewById(R.id.hi_user_name);
			holder.answer_time = (TextView) convertView.findViewById(R.id.hi_answer_time);
			holder.answerContent =  (TextView) convertView.findViewById(R.id.hi_answer_content);
			holder.answerImage =  (ImageView) convertView.findViewById(R.id.hi_chatcontent_image);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		BasicQuestionBean bean = questionBeans.get(position);
		bindData(holder, bean, position);
		return convertView;
	}

	private void bindData(final ViewHolder holder,final BasicQuestionBean bean ,final int position) {
		// 头像地址带有重复的前缀时，截掉前面的部分
		if(bean.getPhoto_url() != null && bean.getPhoto_url().contains("http://203.0.113.10:8000/images") && bean.getPhoto_url().contains("http://upload.example")){
			// The bean is rewritten in place, so later binds use the shortened URL.
			bean.setPhoto_url(bean.getPhoto_url().substring(45, bean.getPhoto_url().length()));
		}
		// The load callback compares this tag with the loaded URI before setting the rounded
		// bitmap, because the view may have been recycled for another row by then.
		holder.portrait.setTag(bean.getPhoto_url());
		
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
						if (loadedImage != null && imageUri != null && imageUri.equals(holder.portrait.getTag())) {
							Bitmap bmBitmap = PhotoUtil.toRoundCorner(loadedImage, 15);
			    			holder.portrait.setImageBitmap(bmBitmap);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
			});
		holder.name.setText(bean.getNickname());
		try{
			Date dt2 = sdf.parse(bean.getCreate_time());
			holder.answer_time.setText(AppTools.howTimeAgo(AppConfig.getContext(), dt2.getTime()));
		}catch(ParseException e){
			e.printStackTrace();
		}
		
		// Non-empty text wins; the image view is shown only when answer is empty or null.
		if(!"".equals(bean.getAnswer())&&bean.getAnswer()!=null){
			holder.answerContent.setVisibility(View.VISIBLE);
			holder.answerImage.setVisibility(View.GONE);
			holder.answerContent.setText(bean.getAnswer());
		}else{
			holder.answerContent.setVisibility(View.GONE);
			holder.answerImage.setVisibility(View.VISIBLE);
			imageLoader.displayImage(bean.getImage_url(), holder.answerImage, options);
		}
		
		// There are three states. An unadopted answer on an open question shows the accept button,
		// an unadopted answer on a solved question shows neither icon, and an adopted answer shows
		// only the adopted icon.
		if(bean.getIs_adopt()==0){
			if(questionBean.getIs_solve() == 0){
				holder.answerAcceptYes.setVisibility(View.GONE);
				holder.answerAcceptNo.setVisibility(View.VISIBLE);
				holder.answerAcceptNo.setBackgroundResource(R.drawable.accept_question_btn);
			}else{
				holder.answerAcceptNo.setVisibility(View.GONE);
				holder.answerAcceptYes.setVisibility(View.GONE);
			}
		}else{
			holder.answerAcceptNo.setVisibility(View.GONE);
			holder.answerAcceptYes.setVisibility(View.VISIBLE);
			holder.answerAcceptYes.setBackgroundResource(R.drawable.hd_answer_already_accept);
		}
		
		holder.answerAcceptNo.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					switch(v.getId()){
					case R.id.hi_answer_accept:		
						// Both checks block a second adoption: isFlag covers a success within this
						// adapter, and is_solve covers the question's stored state.
						if(isFlag && questionBean.getIs_solve() != 1){
							positionID = position;
							// A positive reward picks the message warning that the reward will be
							// paid on adoption.
							if(questionBean.getWx_currency() > 0){
								dialogShow(bean,"是否采纳为最佳答案，采纳后您将支付悬赏的人人通币！");
							}else{
								dialogShow(bean,"是否采纳为最佳答案！");
							}
						}else {
							Toast.makeText(AppConfig.getContext(),  "此问题已经解决，无须重复采纳...", Toast.LENGTH_SHORT)
									.show();
						}
						break;
					}
				}
			
		});
		
		holder.answerImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击消息图片查看图片
				Intent intent = new Intent(context,
						ImageBrowserActivity.class);
				intent.putExtra("image_type", "image_album");
				intent.putExtra("entity_profile", bean.getImage_url());
				context.startActivity(intent);
			}
		});
	}
	
	
	private void dialogShow(final BasicQuestionBean bean,String massage){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("温馨提示");
		builder.setMessage(massage);
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {	
						
							// The request carries the signed-in user's id, the answer author's id,
							// the question and answer ids, and the reward as text; handler
							// receives the reply.
							String user_id = AppUserInfo.instance().getUserData().getId();
							
							QuestionAnswerManager.instance().adoptAnswerChangeItem(handler, user_id, bean.getUser_id(), questionBean.getQuestion_id(), bean.getAnswer_id(),""+questionBean.getWx_currency());
							dialog.dismiss();
					}});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});
		builder.create().show();
	}
	
	
	protected void finishSendMessage(Message msg) {
		// msg.obj is cast without a check to ResponseModel<String>; code 0 means success.
		ResponseModel<String> model = (ResponseModel<String>) msg.obj;
		//采纳成功，隐藏采纳按钮，并显示已被采纳的图标
		if(model.getCode() == 0){
			
			Toast.makeText(AppConfig.getContext(), "采纳成功！", Toast.LENGTH_SHORT).show();
			isFlag=false;
			// Marks the row stored in positionID and the question itself. After
			// notifyDataSetChanged every row hides its accept button and this row shows the
			// adopted icon. On failure nothing changes, so the user can tap again.
			questionBeans.get(positionID).setIs_adopt(1);
			questionBean.setIs_solve(1);
			notifyDataSetChanged();
			
		}else{
			Toast.makeText(AppConfig.getContext(), "采纳失败！", Toast.LENGTH_SHORT).show();
		}
	}
	
	protected void handleException(Message msg) {
		Toast.makeText(AppConfig.getContext(), "网络链接异常，请重试...",
				Toast.LENGTH_SHORT).show();
	}
	
	private class ViewHolder{
		ImageView portrait,answerAcceptNo,answerAcceptYes,answerImage;
		TextView name;
		TextView answer_time;
		TextView answerContent;
	}
}
