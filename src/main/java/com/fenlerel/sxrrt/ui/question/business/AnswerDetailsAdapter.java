/*
 * Feeds a chat-style list of answers from QuestionAnswerManager's answer-question list and picks a
 * left or right bubble layout for each row. getItemViewType compares each entry's user id with the
 * signed-in user's id and stores the result on the entry as its comMeg flag. getView calls it
 * first, then reads that flag to choose the layout. bindData fills the row with a relative send
 * time and either an image or AppTools-converted text, and makes image taps open the image
 * browser.
 */
package com.fenlerel.sxrrt.ui.question.business;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlerel.sxrrt.EducationApplication;
import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.BasicQuestionBean;
import com.fenlerel.sxrrt.image.ImageBrowserActivity;
import com.fenlerel.sxrrt.ui.business.AppUserInfo;
import com.fenlerel.sxrrt.utils.AppConfig;
import com.fenlerel.sxrrt.utils.AppTools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 畅聊信息适配器。
 */
public class AnswerDetailsAdapter extends BaseAdapter {
	private EducationApplication mapplication;
	
	/**
	 * View type codes from getItemViewType: 0 for another user's entry, 1 for the signed-in user's
	 * own; ITEMCOUNT must equal the number of codes.
	 */
	public interface IMsgViewType {
		int IMVT_COM_MSG = 0;
		int IMVT_TO_MSG = 1;
	}

	private static final int ITEMCOUNT = 2;// 消息类型的总数
	private List<BasicQuestionBean> answerBeans;// 获取聊天信息的列表
	private LayoutInflater mInflater;// 视图容器
	private Context context;
	private SimpleDateFormat sdf;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	public AnswerDetailsAdapter(Context context) {
		this.mapplication = new EducationApplication();
		this.mInflater = LayoutInflater.from(context);
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		imageLoader = ImageLoader.getInstance();
		this.context = context;
		options = new DisplayImageOptions.Builder().
								showStubImage(R.drawable.weixue_default). 
								showImageForEmptyUri(R.drawable.weixue_default).
								cacheInMemory().
								cacheOnDisc().
								build();
		answerBeans = QuestionAnswerManager.instance().getAnswerQuestionBeans();
	}
	
	/**
	 * 清空列表数据。
	 */
	public void clearData(){
		answerBeans.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * 更新问题详情并且刷新列表。
	 */
	public void upData(){
		answerBeans = QuestionAnswerManager.instance().getAnswerQuestionBeans();
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return answerBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return answerBeans.get(position-1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return ITEMCOUNT;
	}

	@Override
	public int getItemViewType(int position) {
		int flag=0;
		// Without signed-in user data, userId stays empty, so any entry with a non-empty user id
		// counts as another user's. Example: signed-in id 42 and entry user_id 42 give flag 1 and
		// the right layout; user_id 7 gives 0.
		String  userId="";
		if(AppUserInfo.instance().getUserData()!=null)
		{
			userId = AppUserInfo.instance().getUserData().getId();
		}
		BasicQuestionBean entity = answerBeans.get(position);
		if (!(entity.getUser_id()).equals(userId))// 输入信息
		{
			// The flag is written back to the entry because getView reads isComMeg, not the
			// returned code.
			entity.setComMeg(true);
			flag=0;
		} else {// 发送信息
			entity.setComMeg(false);
			flag=1;
		}
		return flag;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// 获取消息类型，0表示对方发的，1表示自己发的消息。
		getItemViewType(position);
		//判断是否为自己发送消息        
		BasicQuestionBean answerBean = answerBeans.get(position);
		// This is only current after the getItemViewType call above has run for this position.
		final boolean isComMsg = answerBean.isComMeg();
		
		ViewHolder viewHolder = null;
		// A recycled convertView is reused as it is. Because the view type methods are overridden,
		// the list only hands back a view of the same type, so its left or right layout already
		// matches.
		if (convertView == null) {
			if (isComMsg) {//判断对方消息ITEM的布局
				convertView = mInflater.inflate(R.layout.hl_answer_item_msg_left, null);
			} else {
				convertView = mInflater.inflate(R.layout.hl_answer_item_msg_right, null);
			}
			viewHolder = new ViewHolder();
			viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
			viewHolder.tvContent = (TextView) convertView	.findViewById(R.id.tv_chatcontent);
			viewHolder.imagePath = (ImageView)convertView.findViewById(R.id.hi_chatcontent_image);
			viewHolder.isComMsg = isComMsg;
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		bindData(answerBean, viewHolder);
		return convertView;
	}

	private void bindData(final BasicQuestionBean answerBean, ViewHolder viewHolder) {
		try{
			// create_time must match yyyy-MM-dd HH:mm:ss; on ParseException the time view keeps
			// its earlier text.
			Date dt2 = sdf.parse(answerBean.getCreate_time());
			viewHolder.tvSendTime.setText(AppTools.howTimeAgo(AppConfig.getContext(), dt2.getTime()));
		}catch(ParseException e){
			e.printStackTrace();
		}
		
		//进行畅聊聊天的时候我们分开显示是一个类型的内容，以及是图片的时候显示的是一个图片
		if(!"".equals(answerBean.getImage_url())&&answerBean.getImage_url()!=null)
		{
			// An image entry hides the text and a text entry hides the image; both are set on
			// every bind because views are recycled.
			viewHolder.tvContent.setVisibility(View.GONE);
			viewHolder.imagePath.setVisibility(View.VISIBLE);
			//加载图片
			imageLoader.displayImage(answerBean.getImage_url(), viewHolder.imagePath, options);
		}
		else
		{
			viewHolder.tvContent.setVisibility(View.VISIBLE);
			viewHolder.imagePath.setVisibility(View.GONE);
			CharSequence val = AppTools.convertNormalStringToSpannableString(
					answerBean.getAnswer(), mapplication, context);
			viewHolder.tvContent.setText(val);
			System.out.println("answerBean.getAnswer()----------"+answerBean.getAnswer());
		}
		
		// The listener is replaced on every bind so it captures this bean's image URL, not that of
		// the row the view last showed.
		viewHolder.imagePath.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击消息图片查看图片
				Intent intent = new Intent(context,
						ImageBrowserActivity.class);
				intent.putExtra("image_type", "image_album");
				intent.putExtra("entity_profile", answerBean.getImage_url());
				context.startActivity(intent);
			}
		});
	}

	static class ViewHolder {
		public boolean isComMsg = true;
		private TextView tvSendTime;
		private TextView tvContent;
		private ImageView imagePath;
	}
}
