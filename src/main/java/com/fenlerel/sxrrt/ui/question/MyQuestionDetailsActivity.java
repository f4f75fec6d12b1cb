/*
 * Shows one of the user's own questions, read from the "questionBean" extra, with a header and a
 * pull-to-refresh list of its answers. initModule reads the bean and builds the formatter and
 * image options, initData fills the header and starts loading, and addListener wires the clicks.
 * Loads go to QuestionAnswerManager with this activity's handler, which dispatches what 1001, 1002
 * and 505 to the first-page, next-page and exception methods, as in MyCollectionFragment. The
 * unfold button switches the question text between two TextViews, and tapping the image opens
 * ImageBrowserActivity.
 */
package com.fenlerel.sxrrt.ui.question;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.BasicQuestionBean;
import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.image.ImageBrowserActivity;
import com.fenlerel.sxrrt.ui.question.business.MyAnswerAcceptAdapter;
import com.fenlerel.sxrrt.ui.question.business.QuestionAnswerManager;
import com.fenlerel.sxrrt.ui.view.SuperListView;
import com.fenlerel.sxrrt.utils.AppTools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

/**
 * 我的提问-问答详情
 *
 */
public class MyQuestionDetailsActivity  extends RoboActivity implements View.OnClickListener,SuperListView.OnRefreshListener{
	
	@InjectView(R.id.pulldown_refreshview)public SuperListView superListView;
	@InjectView(R.id.topbar_title)private TextView topbarTitle;
	@InjectView(R.id.back)private Button btnBack;
	private MyAnswerAcceptAdapter adapter;
	@InjectView(R.id.linear_3)private View view;
	@InjectView(R.id.loading)private RelativeLayout loading;
    @InjectView(R.id.no_data_message)private TextView noData;
	@InjectView(R.id.network_error)private LinearLayout networkError;
	
	@InjectView(R.id.hi_gold_count)private TextView goldCount;//悬赏金币数
	@InjectView(R.id.hi_question_finish_time)private TextView quesFinishTime;//问题完成时间
	@InjectView(R.id.hi_user_portrait)private ImageView questionImg;//提问图片
	@InjectView(R.id.hi_user_name)private TextView userName;//提问人姓名
	@InjectView(R.id.hi_question_content)private TextView questionContent;//提问内容
	@InjectView(R.id.hi_question_reference_content)private TextView referenceContent;//引用提问内容
	@InjectView(R.id.hi_question_time)private TextView questionTime;//提问发布时间
	@InjectView(R.id.hi_question_basic)private TextView questionBasic;//提问栏目
	@InjectView(R.id.hi_question_unfold)private Button unfold;//提问问题展开按钮
	/**
	 * true while the question text is shown in questionContent; the unfold click flips it.
	 */
	private Boolean flag = true;
	private SimpleDateFormat sdf;
	private BasicQuestionBean questionBean;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hl_question_details_list_layout);
		init();
	}
	
	
	private void init() {

		initModule();
		initData();
		addListener();
	}


	private void initModule() {
		
		topbarTitle.setText(getResources().getString(
				R.string.hs_my_question));
		// Every later method reads this bean, so the activity expects to be started with the
		// "questionBean" extra.
		questionBean = (BasicQuestionBean) getIntent().getSerializableExtra("questionBean");
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.weixue_default)
		.showImageForEmptyUri(R.drawable.weixue_default)
		.cacheInMemory()
		.cacheOnDisc()
		.build();
		
	}

	private void initData() {
		// A reward of 0 hides the gold count; otherwise the count is shown as text.
		if (questionBean.getWx_currency()==0) {//判断该问题是否含有悬赏金币，若没有悬赏金币隐藏该控件
			goldCount.setVisibility(View.GONE);
		}else {
			goldCount.setVisibility(View.VISIBLE);
			goldCount.setText(questionBean.getWx_currency()+"");
		}
		questionContent.setText(questionBean.getQuestion());
		
		if (TextUtils.isEmpty(questionBean.getImage_url())) {//判断该问题是否含有图片，若没有图片隐藏该控件
			questionImg.setVisibility(View.GONE);
		}else {
			questionImg.setVisibility(View.VISIBLE);
			imageLoader.displayImage(questionBean.getImage_url(), questionImg,options);
		}
		userName.setText("我");
		
		// If create_time does not parse, the ParseException also skips the expiry block, so the
		// separator and finish time keep their layout visibility.
		try {
			Date dt2 = sdf.parse(questionBean.getCreate_time());
			questionTime.setText(AppTools.howTimeAgo(this, dt2.getTime()));
			// An empty expired_time hides both the separator view and the finish time.
			if (!TextUtils.isEmpty(questionBean.getExpired_time())) {
				view.setVisibility(View.VISIBLE);
				quesFinishTime.setVisibility(View.VISIBLE);
				Date finishTime = sdf.parse(questionBean.getExpired_time());
				long expiredTime = finishTime.getTime(); 
				long newTime = Calendar.getInstance().getTimeInMillis();
				// The time left must be strictly positive to show the "ends" text. At exactly the
				// expiry time the question already reads as ended, while MyCollectionFragment's
				// flag treats that moment as not expired.
				if (expiredTime - newTime > 0 ) {
					quesFinishTime.setText(AppTools.quesTimeFinish(this, finishTime.getTime())+"结束");
				}else {
					quesFinishTime.setText("已结束");
					
				}
			}else {
				view.setVisibility(View.GONE);
				quesFinishTime.setVisibility(View.GONE);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Values 1 and 2 get their own labels; every other value gets the third label.
		if (Integer.valueOf(questionBean.getStudy_peroid_id())==1) {//判断提问问题所属栏目
			questionBasic.setText("教师培训");
		}else if (Integer.valueOf(questionBean.getStudy_peroid_id())==2) {
			questionBasic.setText("探究性学习");
		}else {
			questionBasic.setText("专题教育");
		}
		// The first request is sent only when comment_times is non-zero. With no replies, the
		// empty panel is shown and no request is made.
		adapter = new MyAnswerAcceptAdapter(this, questionBean);
		superListView.setAdapter(adapter);
		if (questionBean.getComment_times()==0) {//判断问题是否有回复，若没有，显示为没有回复
			superListView.setVisibility(View.GONE);
			noData.setVisibility(View.VISIBLE);
		}else {
			superListView.setVisibility(View.VISIBLE);
			noData.setVisibility(View.GONE);
			loadInitData();
		}
	}
	
	/**
	 * Asks for the first page of answers for this question, by its owner's user id and question
	 * id, with an empty second argument.
	 */
	private void loadInitData(){
		loading.setVisibility(View.VISIBLE);
		networkError.setVisibility(View.GONE);
		superListView.setVisibility(View.GONE);
		noData.setVisibility(View.GONE);
		QuestionAnswerManager.instance()
		.loadQuestionDetailAnswerList(handler, questionBean.getUser_id(), "",
				questionBean.getQuestion_id(), false);
	}
	
	
	
	private void addListener(){
		networkError.setOnClickListener(this);
		noData.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		unfold.setOnClickListener(this);
		questionImg.setOnClickListener(this);
		superListView.setOnRefreshListener(this);
		superListView.setOnScrollPositionListener(new SuperListView.OnScrollPositionListener() {

			@Override
			public void showBackTopButton() {
			}

			@Override
			public void hideBackTopButton() {
			}

			@Override
			public void backTopButtonFocuse() {

			}

			@Override
			public void backTopButtonBlur() {

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.network_error:
			loadInitData();
			break;
		case R.id.no_data_message:
			loadInitData();
			break;
		case R.id.hi_user_portrait:
			// The viewer receives the type "image_album" and the question's image URL under
			// "entity_profile".
			Intent intent = new Intent(this,ImageBrowserActivity.class);
			intent.putExtra("image_type", "image_album");
			intent.putExtra("entity_profile", questionBean.getImage_url());
			startActivity(intent);
			break;
		case R.id.hi_question_unfold:
			// When expanded, the question moves into referenceContent and the button switches to
			// the fold icon; the else branch moves it back.
			if (flag) {
				unfold.setBackgroundResource(R.drawable.hd_question_fold);
				questionContent.setVisibility(View.GONE);
				referenceContent.setVisibility(View.VISIBLE);
				referenceContent.setText(questionBean.getQuestion());
				flag = false;
			} else {
				unfold.setBackgroundResource(R.drawable.hd_question_unfold);
				questionContent.setVisibility(View.VISIBLE);
				referenceContent.setVisibility(View.GONE);
				questionContent.setText(questionBean.getQuestion());
				flag = true;
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onRefresh() {
		// Paging is switched off until finishLoadData sees a full page of 10 or more answers.
		superListView.showMoreComplete(false);
		QuestionAnswerManager.instance().loadQuestionDetailAnswerList(handler, questionBean.getUser_id(), "",
				questionBean.getQuestion_id(), false);
	}
	
	@Override
	public void onShowNextPage() {
		// true asks the manager for the page after those already loaded.
		superListView.showMoreComplete(true);
		QuestionAnswerManager.instance().loadQuestionDetailAnswerList(handler, questionBean.getUser_id(), "",
				questionBean.getQuestion_id(), true);
	}
	
	/**
	 * Same rules as the collection list: 10 or more answers keep paging on, fewer switch it off,
	 * code 1 shows the no-data panel, other codes show the error panel, and refreshComplete always
	 * runs.
	 */
	protected void finishLoadData(Message msg) {
		ResponseModel<List<BasicQuestionBean>> model = (ResponseModel<List<BasicQuestionBean>>)msg.obj;
		if(model.getCode()==0){
			if(model.getData() != null && model.getData().size()!=0){
				if (model.getData().size()>= 10) {
					superListView.setVisibility(View.VISIBLE);
					superListView.showMoreComplete(true);
					adapter.upData();
				}
				else {
					superListView.setVisibility(View.VISIBLE);
					superListView.showMoreComplete(false);
					adapter.upData();
				}
			}else{
				noData.setVisibility(View.VISIBLE);
			}
		}else if(model.getCode()==1){//加载完成，暂时没有数据
			noData.setVisibility(View.VISIBLE);
			superListView.setVisibility(View.GONE);
		}else{
			networkError.setVisibility(View.VISIBLE);
			superListView.showMoreComplete(false);
		}
		superListView.refreshComplete();
	}
	
	/**
	 * Any failed load hides the list behind the error panel, whose click retries the first page.
	 */
	protected void handleException(Message msg) {
		networkError.setVisibility(View.VISIBLE);
		noData.setVisibility(View.GONE);
		superListView.setVisibility(View.GONE);
		superListView.showMoreComplete(false);
		superListView.refreshComplete();
	}

	/**
	 * Every outcome here keeps the list visible and reports problems by toast, so answers already
	 * shown stay on screen.
	 */
	protected void finishLoadMoreData(Message msg) {
		ResponseModel<List<BasicQuestionBean>> model = (ResponseModel<List<BasicQuestionBean>>)msg.obj;
		superListView.setVisibility(View.VISIBLE);
		if(model.getCode()==0 ){
			if(model.getData() != null && model.getData().size()!=0){
				if (model.getData().size()>= 10) {
					superListView.showMoreComplete(true);
					adapter.upData();
				}
				else {
					superListView.showMoreComplete(false);
					adapter.upData();
				}
			}else{
				Toast.makeText(this, "已经没有更多数据了...", Toast.LENGTH_SHORT).show();
				superListView.showMoreComplete(false);
			}
		}else if(model.getCode()==1){//加载完成，暂时没有数据
			Toast.makeText(this, "已经没有更多数据了...", Toast.LENGTH_SHORT).show();
			superListView.showMoreComplete(false);
		}else{
			Toast.makeText(this, model.getMessage(), Toast.LENGTH_SHORT).show();
			superListView.showMoreComplete(false);
		}
	}

	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// All three panels are cleared before dispatch, so each branch only has to show what
			// applies to it.
			loading.setVisibility(View.GONE);
			noData.setVisibility(View.GONE);
			networkError.setVisibility(View.GONE);
			switch (msg.what) {
			case 1001:

				finishLoadData(msg);
				break;
			case 1002:
				finishLoadMoreData(msg);
				break;
			case 505:
				handleException(msg);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	
	
}
