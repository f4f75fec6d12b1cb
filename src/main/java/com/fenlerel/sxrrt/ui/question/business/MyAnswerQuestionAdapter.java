/*
 * Draws the answers attached to a question as list rows, taking its rows from
 * QuestionAnswerManager's answer list and labelling each as the user's own. getView reuses rows
 * through a ViewHolder kept in the row's tag and calls bindData. bindData loads the rounded
 * portrait through an ImageLoader listener, shows either the answer text or its image, sets the
 * adopted marker and wires the image to open ImageBrowserActivity. upData re-reads the manager's
 * list reference before notifying, so a replaced list is picked up.
 */
package com.fenlerel.sxrrt.ui.question.business;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.BasicQuestionBean;
import com.fenlerel.sxrrt.image.ImageBrowserActivity;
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

public class MyAnswerQuestionAdapter extends BaseAdapter{
	
	private LayoutInflater inflater;
	private Context context;
	private SimpleDateFormat sdf;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	private List<BasicQuestionBean> questionBeans;
	
	public MyAnswerQuestionAdapter(Context context){
		inflater = LayoutInflater.from(context);
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		// Each displayer call sets the same option, so the fade-in set last is the one used. The
		// default head image stands in while loading and when the address is empty.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_head)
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
	
	//清空Adapter缓存
	public void clearData() {
		// Clears whichever list object getAnswerBeans last returned to this adapter.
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
			// A row is inflated only when none is offered for reuse, and its child views are
			// cached in the tag.
			convertView = inflater.inflate(R.layout.hl_question_answer_item,null);
			holder = new ViewHolder();
			holder.portrait = (ImageView) convertView.findViewById(R.id.hi_attention_portrait);
			holder.answerAcceptNo = (ImageView) convertView.findViewById(R.id.hi_answer_accept);
			holder.answerAcceptYes = (ImageView) convertView.findViewById(R.id.hi_answer_attendstatus);
			holder.name = (TextView) convertView.findViewById(R.id.hi_user_name);
			holder.answer_time = (TextView) convertView.findViewById(R.id.hi_answer_time);
			holder.answerContent = (TextView) convertView.findViewById(R.id.hi_answer_content);
			holder.answerImage = (ImageView) convertView.findViewById(R.id.hi_chatcontent_image);
			convertView.setTag(holder);
			
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		BasicQuestionBean bean = questionBeans.get(position);
		bindData(holder,bean);
		
		return convertView;
	}
	
	private void bindData(final ViewHolder holder,final BasicQuestionBean bean){
		
		// 加载 图片信息  （用户头像）
		if(bean.getPhoto_url()!=null && bean.getPhoto_url().contains("http://203.0.113.10:8000/images") &&  bean.getPhoto_url().contains("http://upload.example"))
			bean.setPhoto_url(bean.getPhoto_url().substring(45, bean.getPhoto_url().length()));
		
		// loadImage binds to no view. The listener sets the rounded bitmap on the portrait only
		// when a bitmap arrives for the address the portrait is still tagged with; nothing is set
		// on failure or cancel.
		holder.portrait.setTag(bean.getPhoto_url());
		imageLoader.loadImage(bean.getPhoto_url(), options, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
				
			}
			
			
			@Override
			public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
				// The tag check matters because the row may have been recycled and retagged for
				// another bean while the download ran; without it an old portrait would land on a
				// new row. The bitmap is rounded with a radius of 15 before display.
				if(loadedImage!=null && imageUri!=null && imageUri.equals(holder.portrait.getTag())){
					 // 利用PhotoUtil工具对得到的Bitmap对象进行处理获得圆角效果
					Bitmap bmBitmap = PhotoUtil.toRoundCorner(loadedImage, 15);
					holder.portrait.setImageBitmap(bmBitmap);
				}
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				
				
			}
			
		});
		
		// 我的回答者
		holder.name.setText("我");
		
		// 回答时间
		try {
			// The time must match the yyyy-MM-dd HH:mm:ss pattern. On a parse failure only the
			// stack trace is printed, the recycled row keeps its old time text, and the rest of
			// the row is still bound.
			Date dt2 = sdf.parse(bean.getCreate_time());
			holder.answer_time.setText(AppTools.howTimeAgo(context, dt2.getTime()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// 问答内容
		if(!"".equals(bean.getAnswer()) && bean.getAnswer()!= null){
			// A non-empty answer shows the text and hides the image view. A null or empty answer
			// shows the image instead, loaded straight into that view by displayImage with the
			// same options.
			holder.answerContent.setVisibility(View.VISIBLE);
			holder.answerImage.setVisibility(View.GONE);
			holder.answerContent.setText(bean.getAnswer());
		}else{
			holder.answerContent.setVisibility(View.GONE);
			holder.answerImage.setVisibility(View.VISIBLE);
			imageLoader.displayImage(bean.getImage_url(), holder.answerImage, options);
		}
		
		// 是否采纳
		if(bean.getIs_adopt() == 0){
			// 0 means not adopted, and any other value shows the adopted drawable. Both markers
			// are set on every bind because rows are recycled.
			holder.answerAcceptNo.setVisibility(View.VISIBLE);
			holder.answerAcceptYes.setVisibility(View.GONE);
		}else{
			holder.answerAcceptNo.setVisibility(View.GONE);
			holder.answerAcceptYes.setVisibility(View.VISIBLE);
			holder.answerAcceptYes.setBackgroundResource(R.drawable.hd_answer_already_accept);
		}
			
		// 打开图片
		holder.answerImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener is replaced on every bind, so it opens the image of the bean now in
				// this row. It can only be tapped while the image view is visible, which is when
				// the answer text is empty.
				Intent intent = new Intent(context,ImageBrowserActivity.class);
				intent.putExtra("image_type", "image_album");
				intent.putExtra("entity_profile", bean.getImage_url());
				context.startActivity(intent);
			}
		});
	}

	/**
	 * Caches each row's child views; one instance is stored as the tag of each inflated row.
	 */
	private class ViewHolder{
		ImageView portrait;
		ImageView answerAcceptNo;
		ImageView answerAcceptYes;
		TextView name; 
		TextView answer_time;
		TextView answerContent;
		ImageView answerImage;
	}
	
}
