/*
 * Shows one question passed in the launching Intent, the list of answers to it, and a button to
 * add it to or remove it from the logged-in user's collection. onCreate runs initModule to fill
 * the header from the question bean, then addListener to wire clicks and list paging, then
 * loadInitData to ask QuestionAnswerManager for answers. Network results come back as Messages to
 * the shared handler, which routes them by msg.what to the finish* and handleException methods.
 * Those methods decide which of the list, loading, empty and network-error views is visible.
 * isFlag carries the collection state from the detail reply through later toggles.
 */
package com.fenlerel.sxrrt.ui.question;

import android.app.ProgressDialog;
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
import com.fenlerel.sxrrt.domain.QuestionDetail;
import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.image.ImageBrowserActivity;
import com.fenlerel.sxrrt.ui.LoginActivity;
import com.fenlerel.sxrrt.ui.business.AppUserInfo;
import com.fenlerel.sxrrt.ui.question.business.MyCollectionManager;
import com.fenlerel.sxrrt.ui.question.business.QuestionAnswerManager;
import com.fenlerel.sxrrt.ui.question.business.QuestionSolutionAdapter;
import com.fenlerel.sxrrt.ui.view.SuperListView;
import com.fenlerel.sxrrt.utils.AppTools;
import com.fenlerel.sxrrt.utils.ViewTools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

//提问详情
public class QuestionDetailsActivity extends RoboActivity implements View.OnClickListener,SuperListView.OnRefreshListener
{
	//单个项目返回按钮
	@InjectView(R.id.back) private Button btnBack;
	//网络错误时
	@InjectView(R.id.network_error) private LinearLayout networkError;
	//没有数据时
	@InjectView(R.id.no_data_message) private TextView noData;
	@InjectView(R.id.topbar_title) private TextView topbarTitle;
	//问题内容
	@InjectView(R.id.hi_question_content) private TextView questionContent;
	//图片
	@InjectView(R.id.hi_user_portrait)  private ImageView questionImg;
	@InjectView(R.id.hi_user_name) private TextView userName;
	@InjectView(R.id.hi_question_time) private TextView questionTime;
	@InjectView(R.id.hi_question_basic) private TextView questionBasic;
	@InjectView(R.id.hi_gold_count) private TextView goldCount;
	//展开收起
	@InjectView(R.id.hi_question_unfold) private  Button unfold;
	//结束时间
	@InjectView(R.id.hi_question_finish_time) private TextView quesFinishTime;
	//参考资料
	@InjectView(R.id.hi_question_reference_content) private  TextView referenceContent;
	
	//提出解决方案按钮
	@InjectView(R.id.release) private RelativeLayout release;
	/** 加载显示布局 **/
	@InjectView(R.id.loading) private RelativeLayout loading;
	// 刷新listView条目
	@InjectView(R.id.pulldown_refreshview) public SuperListView superListView;
	//收藏问题
	@InjectView(R.id.hi_collection_question) private Button collection;
	private Boolean flag = true;
	private SimpleDateFormat sdf;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	//显示是否隐藏回答
	@InjectView(R.id.myask_answer_button) private LinearLayout gonView;
	@InjectView(R.id.linear_3) private View view;
	//适配器
	private QuestionSolutionAdapter adapter; 
	/**
	 * True while the question is in the user's collection; finishQuestionInfo sets it from the
	 * server, and finishColletionData flips it after each successful toggle.
	 */
	private boolean isFlag = false;
	private BasicQuestionBean questionBean;
	private ProgressDialog progressDialog;
	/**
	 * Every message first hides the loading and network-error views, so a branch that needs either
	 * one shown, such as handleException or the error case in finishLoadData, has to make it
	 * visible again itself.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			loading.setVisibility(View.GONE);
			networkError.setVisibility(View.GONE);
			switch (msg.what) {
			case 1001:
				finishLoadData(msg);
				break;
			case 505:
				handleException(msg);
				break;
			case 1002:
				finishLoadMoreData(msg);
				break;
			case 507:
				finishColletionData(msg);
				break;
			case 1006:
				finishQuestionInfo(msg);
				break;
			// Redraws the header from the current bean and resets the collect button to its
			// not-collected drawable.
			case 3:
				initData(questionBean);
				collection.setBackgroundResource(R.drawable.video_collect);
				break;
			// 1111 opens the progress dialog and 1119 cancels it; the dialog is kept in a field so
			// onDestroy can dismiss it if it is still open.
			case 1111:
				progressDialog = ViewTools.initPorgress(QuestionDetailsActivity.this);  
				progressDialog.setMessage("数据获取中，请稍后...");
				progressDialog.show();
				break;
			case 1119:
				if(progressDialog != null){
					progressDialog.cancel();
					}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hl_question_details_layout);
		init();
	}

	private void init() {
		initModule();
		addListener();
		loadInitData();
	}

	private void initModule() {
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.weixue_default)
		.showImageForEmptyUri(R.drawable.weixue_default)
		.cacheInMemory().cacheOnDisc().build();
		topbarTitle.setText(getResources().getString(R.string.details));
		// The bean comes from the "questionBean" extra and is dereferenced below without a null
		// check, so the launching Intent must supply it.
		questionBean = (BasicQuestionBean)getIntent().getSerializableExtra("questionBean");
		// Only a logged-in user has a collection state to fetch; its reply arrives as 1006 and
		// sets the button. A logged-out user always sees the not-collected drawable.
		if(AppUserInfo.instance().getUserData() != null){ 
			initData(questionBean);
		MyCollectionManager.instance().getQuestionDetailInfo(handler,AppUserInfo.instance().getUserData().getId(),questionBean.getQuestion_id());
		}else{
			initData(questionBean);
			collection.setBackgroundResource(R.drawable.video_collect);
		}
		// The adapter is created after initData, which may already have started a request; the
		// adapter is only used again in the handler's result methods and the back click.
		adapter = new QuestionSolutionAdapter(this);
		superListView.setAdapter(adapter);
	}
	
	@SuppressWarnings("deprecation")
	private void initData(BasicQuestionBean questionBean)
	{
		// A "parameter" extra of 1 hides the answer area and marks the question ended; any other
		// value, including the default 0, shows the expiry time.
		int parameter = getIntent().getIntExtra("parameter", 0);
		if(parameter == 1){
			gonView.setVisibility(View.GONE);
			quesFinishTime.setText("已结束");
		}else{
			gonView.setVisibility(View.VISIBLE);
			Date finish;
			try {
				// An empty expiry time hides both the separator view and the finish text. A parse
				// failure only prints the stack trace and leaves the previous text in place.
				if(!TextUtils.isEmpty(questionBean.getExpired_time())){
					view.setVisibility(View.VISIBLE);
					quesFinishTime.setVisibility(View.VISIBLE);
					finish = sdf.parse(questionBean.getExpired_time());
					quesFinishTime.setText(AppTools.quesTimeFinish(this, finish.getTime())+"结束");
				}else{
					view.setVisibility(View.GONE);
					quesFinishTime.setVisibility(View.GONE);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		//悬赏金币
		if(questionBean.getWx_currency() == 0){
			goldCount.setVisibility(View.GONE);
		}else{
			goldCount.setVisibility(View.VISIBLE);
			goldCount.setText(questionBean.getWx_currency()+"");
		}
		questionContent.setText(questionBean.getQuestion());
		//显示图片
		if(TextUtils.isEmpty(questionBean.getImage_url())){
			questionImg.setVisibility(View.GONE);
		}else{
			questionImg.setVisibility(View.VISIBLE);
			imageLoader.displayImage(questionBean.getImage_url(), questionImg, options);
		}
		//昵称
		userName.setText(questionBean.getNickname());
		//时间
		try {
			// Uses the same "yyyy-MM-dd HH:mm:ss" pattern as the expiry time; AppTools turns the
			// millisecond value into a relative "time ago" string.
			Date  dt2 = sdf.parse(questionBean.getCreate_time());
			questionTime.setText(AppTools.howTimeAgo(this, dt2.getTime()));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The id is a string that is parsed to a number. 1 and 2 each get their own label, and any
		// other number falls through to the third label.
		if(Integer.valueOf(questionBean.getStudy_peroid_id()) == 1){
			questionBasic.setText("教师培训");
		}else if(Integer.valueOf(questionBean.getStudy_peroid_id()) == 2){
			questionBasic.setText("探究性学习");
		}else{
			questionBasic.setText("专题教育");
		}
		//有答案刷新，没有答案提示
		if(questionBean.getComment_times() != 0){
			loadInitData();
		}else{
			superListView.setVisibility(View.GONE);
			noData.setVisibility(View.VISIBLE);
			networkError.setVisibility(View.GONE);
			loading.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows only the loading view while the request runs and hides the unfold button. The final
	 * false argument is also passed by onRefresh, while onShowNextPage passes true.
	 */
	private void loadInitData() {
		loading.setVisibility(View.VISIBLE);
		networkError.setVisibility(View.GONE);
		superListView.setVisibility(View.GONE);
		noData.setVisibility(View.GONE);
		unfold.setVisibility(View.GONE);
		QuestionAnswerManager.instance().loadQuestionDetailAnswerList(
				handler,questionBean.getUser_id(),"",
				questionBean.getQuestion_id(),false);
	}

	private void addListener() {
		btnBack.setOnClickListener(this);
		release.setOnClickListener(this);
		collection.setOnClickListener(this);
		networkError.setOnClickListener(this);
		noData.setOnClickListener(this);
		questionImg.setOnClickListener(this);
		superListView.setOnRefreshListener(this);
		// All four back-to-top callbacks are left empty, so this screen ignores scroll position.
		superListView.setOnScrollPositionListener(new SuperListView.OnScrollPositionListener() {
			@Override
			public void hideBackTopButton() {
				
			}
			@Override
			public void backTopButtonFocuse() {
			}
			@Override
			public void backTopButtonBlur() {
			}
			@Override
			public void showBackTopButton() {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				// Clears the adapter's data before closing the screen.
				adapter.clearData();
				finish();
				break;
			case R.id.release:
				// Answering needs a login and an unsolved question (is_solve other than 1). Both
				// branches start an activity for a result, and onRestart reloads the answers when
				// the user returns.
				if(AppUserInfo.instance().getUserData() != null){
					if(questionBean.getIs_solve() != 1){
					       Intent intent = new Intent(QuestionDetailsActivity.this,AnswerQuestionActivity.class);
					       intent.putExtra("questionBean", questionBean);
					       startActivityForResult(intent,16);
					}else{
						Toast.makeText(QuestionDetailsActivity.this, "此问题已经解决，不能继续回答...", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(QuestionDetailsActivity.this, "您还没有登录!", Toast.LENGTH_SHORT).show();
			    	startActivityForResult(new Intent(QuestionDetailsActivity.this,LoginActivity.class),21);
				}
				break;
			// The network-error and empty views both act as retry buttons that repeat the initial
			// load.
			case R.id.network_error:
				loadInitData();
				break;
			case R.id.no_data_message: 
				loadInitData();
				break;
			case R.id.hi_user_portrait:
				Intent intent = new Intent(this,ImageBrowserActivity.class);
				intent.putExtra("image_type", "image_album");
				intent.putExtra("entity_profile",questionBean.getImage_url());
				startActivity(intent);
				break;
			// The toggle sends the question id and user id. Its reply comes back as message 507
			// and is handled by finishColletionData.
			case R.id.hi_collection_question:
				if(AppUserInfo.instance().getUserData() != null){
					  String user_id = AppUserInfo.instance().getUserData().getId();
					  QuestionAnswerManager.instance().ColleationQuestionItem(handler,questionBean.getQuestion_id(),user_id);
				}else{
					Toast.makeText(this, "你还没有登录，不能收藏...", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onRefresh() {
		// Turns off "show more" before reloading, so a stale footer is not left while the list
		// restarts.
		superListView.showMoreComplete(false);
		QuestionAnswerManager.instance().loadQuestionDetailAnswerList(
				handler, questionBean.getUser_id(), "", questionBean.getQuestion_id(),
				false);
	}

	@Override
	public void onShowNextPage() {
		superListView.showMoreComplete(true);
		QuestionAnswerManager.instance().loadQuestionDetailAnswerList(
				handler, questionBean.getUser_id(), "", questionBean.getQuestion_id(),
				true);
	}
	/**
	 * Only the size of the returned list is checked before adapter.upData() is called. A page of
	 * 10 or more items keeps "show more" on; for example, 10 items leave it on and 7 items turn it
	 * off. Code 1 and any other code also turn it off and show a toast.
	 */
	protected void finishLoadMoreData(Message msg) {
		ResponseModel<List<BasicQuestionBean>> model = (ResponseModel<List<BasicQuestionBean>>) msg.obj;
		superListView.setVisibility(View.VISIBLE);
		if(model.getCode() == 0){
			if(model.getData() == null || model.getData().size() == 0){
				Toast.makeText(QuestionDetailsActivity.this, "没有更多数据了...", Toast.LENGTH_SHORT).show();
			    superListView.showMoreComplete(false);
			}else{
				if (model.getData().size() >= 10) {
					superListView.showMoreComplete(true);
					adapter.upData();
				} else {
					superListView.showMoreComplete(false);
					adapter.upData();
				}
			}
		}else if(model.getCode() == 1){
			Toast.makeText(QuestionDetailsActivity.this, "已经没有更多数据了...", Toast.LENGTH_SHORT).show();
		    superListView.showMoreComplete(false);
		}else{
			Toast.makeText(QuestionDetailsActivity.this, model.getMessage(), Toast.LENGTH_SHORT).show();
			superListView.showMoreComplete(false);
		}
	}
	//问题详情：更新收藏状态
	protected void finishQuestionInfo(Message msg) {
		ResponseModel<QuestionDetail> model = (ResponseModel<QuestionDetail>) msg.obj;
		// An empty or missing collection_id means the user has not collected the question. A null
		// data field leaves both the button and isFlag unchanged.
		if(model.getData() != null && !model.getData().equals("")){
			QuestionDetail questionBean = model.getData();
			if(TextUtils.isEmpty(questionBean.getCollection_id())){
				collection.setBackgroundResource(R.drawable.video_collect);
				isFlag = false;
			}else{
				collection.setBackgroundResource(R.drawable.alearly_video_collect);
				isFlag = true;
			}
		}
	}
	protected void finishColletionData(Message msg) {
		ResponseModel<String> baseModel = (ResponseModel<String>) msg.obj;
		// Only code 0 flips the button and isFlag; the server message is shown as a toast in both
		// cases.
		if(baseModel.getCode() == 0) {
			 if(isFlag){
				collection.setBackgroundResource(R.drawable.video_collect);
				isFlag = false;
		     }else{
				collection.setBackgroundResource(R.drawable.alearly_video_collect);
				isFlag = true;
			  }
			Toast.makeText(QuestionDetailsActivity.this, baseModel.getMessage(), Toast.LENGTH_SHORT).show();
	        }else{
		Toast.makeText(QuestionDetailsActivity.this, baseModel.getMessage(), Toast.LENGTH_SHORT).show();
	      }
	}
	/**
	 * Shows the retry view and stops both the pull-to-refresh and the "show more" footer, so
	 * neither spinner keeps running after a failed request.
	 */
	protected void handleException(Message msg) {
		networkError.setVisibility(View.VISIBLE);
		noData.setVisibility(View.GONE);
		superListView.setVisibility(View.GONE);
		superListView.showMoreComplete(false);
		superListView.refreshComplete();
	}

	/**
	 * For code 0, an empty result shows a "nobody has answered" message, and a non-empty one shows
	 * the list with "show more" on only when 10 or more answers came back. Code 1 shows the empty
	 * view, and any other code shows the network-error view. refreshComplete runs in every case so
	 * the pull-down indicator always stops.
	 */
	protected void finishLoadData(Message msg) {
		ResponseModel<List<BasicQuestionBean>> model = (ResponseModel<List<BasicQuestionBean>>) msg.obj;
		if(model.getCode() == 0){
			    if(model.getData() == null || model.getData().size() == 0){
			    	noData.setVisibility(View.VISIBLE);
					noData.setText("还没有人回答TA的问题...");
				}else{
					if(model.getData().size() >= 10){
						superListView.setVisibility(View.VISIBLE);
						superListView.showMoreComplete(true);
						adapter.upData();
					}else{
					   superListView.setVisibility(View.VISIBLE);
					   superListView.showMoreComplete(false);
					   adapter.upData();
					}
				}
			}else if(model.getCode() == 1){
				noData.setVisibility(View.VISIBLE);
			 	superListView.setVisibility(View.GONE);
			}else{
				networkError.setVisibility(View.VISIBLE);
				superListView.showMoreComplete(false);
			}
		superListView.refreshComplete();
	}
	@Override
	protected void onRestart() {
		// Reloads the answers whenever the activity comes back to the foreground, for example
		// after AnswerQuestionActivity or LoginActivity closes.
		loadInitData();
		super.onRestart();
	}
	@Override
	protected void onDestroy() {
		// Dismisses a dialog that may still be showing so it does not outlive its activity window.
		if(progressDialog != null){
		   progressDialog.dismiss();
		 }
		super.onDestroy();
	}	

}
