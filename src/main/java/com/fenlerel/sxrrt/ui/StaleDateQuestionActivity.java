/*
 * Shows a two-page question list (two ViewPager pages, each a SuperListView) that can be filtered
 * by study phase from a popup menu and by grade from a grid panel. Every list load goes through
 * QuestionAnswerManager with the shared handler. The handler's messages route results to
 * finishLoadData, finishLoadMoreData or handleException. The fields type, seekpage, phaseStudy,
 * gradeId and userId are shared state: the tab, page and filter callbacks set them, and every
 * later request and result handler reads them. Tabs, pager swipes and filter choices all end in a
 * reload built from these fields.
 */
package com.fenlerel.sxrrt.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.BasicQuestionBean;
import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.domain.SubjectModel;
import com.fenlerel.sxrrt.ui.business.AppUserInfo;
import com.fenlerel.sxrrt.ui.question.PutQuestionActivity;
import com.fenlerel.sxrrt.ui.question.QuestionDetailsActivity;
import com.fenlerel.sxrrt.ui.question.SearchQuestionAnswerActicity;
import com.fenlerel.sxrrt.ui.question.business.QuestionAdapter;
import com.fenlerel.sxrrt.ui.question.business.QuestionAndAnswerAdapter;
import com.fenlerel.sxrrt.ui.question.business.QuestionAnswerManager;
import com.fenlerel.sxrrt.ui.question.business.QuestionCategoryAdapter;
import com.fenlerel.sxrrt.ui.question.business.ViewPaperAdapter;
import com.fenlerel.sxrrt.ui.video.business.VideoManager;
import com.fenlerel.sxrrt.ui.view.SuperListView;
import com.fenlerel.sxrrt.ui.view.SuperListView.OnRefreshListener;
import com.fenlerel.sxrrt.ui.view.SuperListView.OnScrollPositionListener;
import com.fenlerel.sxrrt.ui.view.VideoTypeAdapter;

import java.util.ArrayList;
import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class StaleDateQuestionActivity extends RoboActivity implements OnClickListener, OnRefreshListener, OnItemClickListener,
		 OnScrollPositionListener,OnTouchListener
{

	@InjectView(R.id.view_pager) private ViewPager pager;
	/**
	 * The two tab labels, indexed to match the pager pages, so onPageSelected can highlight the
	 * entry whose index equals the selected page.
	 */
	private ArrayList<TextView> viewList;
	private List<View> pageViews;
	private ViewPaperAdapter paperAdapter;

	@InjectView(R.id.pop_layout) private LinearLayout popupLayout;
	@InjectView(R.id.class_grid_view) private GridView gridViewClass;
	@InjectView(R.id.btn_nav_question) private TextView mSeekQuestion;
	@InjectView(R.id.btn_nav_answer) private TextView mWantAnswer;
	public SuperListView mSeekQuestionListView;
	public SuperListView mWantAnswerListView;
	@InjectView(R.id.loading) private RelativeLayout loading;
	@InjectView(R.id.category) private LinearLayout titleCategory;
	@InjectView(R.id.no_data_message) private TextView noData;
	@InjectView(R.id.search) private Button search;
	@InjectView(R.id.network_error) private LinearLayout networkError;
	@InjectView(R.id.topbar_title) private TextView titleView;
	@InjectView(R.id.back)private Button menuBtn;

	private SubjectModel subjectModel;
	/**
	 * 1 while the first page is shown and 2 for the second; finishLoadData, finishLoadMoreData and
	 * handleException use it to pick which list view to update.
	 */
	private int seekpage = 1;
	private QuestionAdapter adapter;
	private QuestionAndAnswerAdapter answerAdapter;
	private VideoTypeAdapter classAdapter;

	private String type = "2";	//type  1为搜答 2为忧问
	private String phaseStudy = "";
	private PopupWindow mModePopupWindow;// 分类弹窗对象
	private ListView mModeListView;
	private View mModeView;
	/**
	 * Menu titles loaded from resources; the popup's item position indexes this array directly, so
	 * its order must match the switch cases in the popup listener.
	 */
	private String[] mModeName = null;
	private int mChooseId = 0;
	/**
	 * Toggle for the grade panel: true means the next category message will show the panel, false
	 * means it will hide it; touches on either list reset it to true.
	 */
	private boolean isFlag = true;
	private String gradeId = "";
	private String userId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hl_question_answer_list_layout);
		init();
	}
	
	/**
	 * Order matters: initData needs viewList and the list views, and addListener needs the list
	 * views and mModeListView that initCategory creates.
	 */
	private void init()
	{
		initModule();
		initData();
		addListener();
	}
	
	private void initModule(){
		titleView.setText("全部问答");
		mModeName = getResources().getStringArray(R.array.question_titles);
		viewList = new ArrayList<TextView>();
		viewList.add(mSeekQuestion);
		viewList.add(mWantAnswer);
	}
	
	/**
	 * Re-read before every initial load, so a login or logout since the last load changes the
	 * userId sent; no logged-in user gives an empty id.
	 */
	private void getUserID(){
		if(AppUserInfo.instance().getUserData() != null){
			userId = AppUserInfo.instance().getUserData().getId();
		}else{
			userId = "";
		}
	}
	
	private void initData()
	{
		initCategory();
		adapter = new QuestionAdapter(this);
		answerAdapter = new QuestionAndAnswerAdapter(this);
		mSeekQuestionListView.setAdapter(adapter);
		mWantAnswerListView.setAdapter(answerAdapter);
		loadInitData();
		classAdapter = new VideoTypeAdapter();
		gridViewClass.setAdapter(classAdapter);
		
	}
	
	/**
	 * The two list fields are not injected, so they are created here by inflating one layout and
	 * taking both lists out of it before anything calls their methods.
	 */
	private void initCategory(){
		pageViews = new ArrayList<View>();  
        View view = LayoutInflater.from(StaleDateQuestionActivity.this).inflate(R.layout.hl_question_answer_listview, null);
        mSeekQuestionListView = (SuperListView) view.findViewById(R.id.hi_seek_question);
        mWantAnswerListView = (SuperListView) view.findViewById(R.id.hi_want_answer);
        
        // Page 0 is the first list and page 1 the second; onItemClick and onPageSelected rely on
        // this order.
        pageViews.add(mSeekQuestionListView);
        pageViews.add(mWantAnswerListView);
        pager.removeAllViews();
        paperAdapter = new ViewPaperAdapter(pageViews);
        pager.setAdapter(paperAdapter);
        // Marks the first tab as selected without moving the pager, since the pager has only just
        // been given its adapter.
        onClick(R.id.btn_nav_question, false);
        mModeView = LayoutInflater.from(this).inflate(R.layout.hl_question_category_popupwindow, null);
		mModePopupWindow = new PopupWindow(mModeView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		mModePopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mModePopupWindow.setAnimationStyle(R.style.ModePopupAnimation);
		mModeListView = (ListView) mModeView.findViewById(R.id.mode_pop_list);
		// A limit of 2 keeps both list pages alive when swiping, so neither list view is destroyed
		// while the handler is still updating it.
		pager.setOffscreenPageLimit(2);
	}
	
	/**
	 * Hides every content view and shows only the loading view; the handler's message later hides
	 * loading and reveals the right list. The last two request flags are false here, whereas
	 * refresh passes false,true and paging passes true,true.
	 */
	private void loadInitData()
	{
		getUserID();
		loading.setVisibility(View.VISIBLE);
		networkError.setVisibility(View.GONE);
		pager.setVisibility(View.GONE);
		noData.setVisibility(View.GONE);
		mSeekQuestionListView.setVisibility(View.GONE);
		mWantAnswerListView.setVisibility(View.GONE);
		// TextUtils.isEmpty also catches a null gradeId, for example from a grade whose id is
		// null, so the request then gets an empty string.
		if(TextUtils.isEmpty(gradeId)){
			QuestionAnswerManager.instance().loadInitQuestionList(handler,type, phaseStudy,"",userId, false,false);
		}else{
			QuestionAnswerManager.instance().loadInitQuestionList(handler,type, phaseStudy,gradeId,userId, false,false);
		}
	}

	private void addListener() {
		gridViewClass.setOnItemClickListener(choseItemsOnClick);
		// Both lists get the touch listener so that any scroll or press on the content closes the
		// grade panel.
		mWantAnswerListView.setOnTouchListener(this);
		mSeekQuestionListView.setOnTouchListener(this);
		search.setOnClickListener(this);
		networkError.setOnClickListener(this);
		noData.setOnClickListener(this);
		menuBtn.setOnClickListener(this);
		mSeekQuestion.setOnClickListener(this);
		mWantAnswer.setOnClickListener(this);
		titleCategory.setOnClickListener(this);
		mSeekQuestionListView.setOnRefreshListener(this);
		mSeekQuestionListView.setOnItemClickListener(this);
		mSeekQuestionListView.setOnScrollPositionListener(this);
		mWantAnswerListView.setOnRefreshListener(this);
		mWantAnswerListView.setOnItemClickListener(this);
		mWantAnswerListView.setOnScrollPositionListener(this);
		pager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			// Selecting page 1, for example, clears the background of tab 0, gives tab 1 the
			// selected drawable, sets type "1" and seekpage 2, and reloads. Passing false to
			// onClick stops it from calling setCurrentItem again while the pager is already
			// changing page.
			@Override
			public void onPageSelected(int i) {
				
				for(int j = 0 ; j < viewList.size(); j++){
					if(j != i){
						viewList.get(j).setBackgroundDrawable(null);
						viewList.get(j).setTextColor(getResources().getColor(R.color.defult_txt_sel));
					}else{
						viewList.get(j).setBackgroundResource(R.drawable.vpi_tab_selected);
						viewList.get(j).setTextColor(getResources().getColor(R.color.defult_txt_sel));
					}
				}
				if(i == 0){
					type = "2";
					seekpage = 1;
					onClick(R.id.btn_nav_question, false);
					loadInitData();
				}
				if(i == 1){
					type = "1";
					seekpage = 2;
					onClick(R.id.btn_nav_answer, false);
					loadInitData();
				}
			}
		});
		mModeListView.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Stored so the next popup opens with this entry marked as the current choice.
				mChooseId = position;
				titleView.setText(mModeName[position]);
				mModePopupWindow.dismiss();
				switch (position) {
				// Choosing the first entry clears both filters and reloads at once. The other
				// entries only request the categories for that phase; the grid is refilled and the
				// list reloaded from the handler's case 61.
				case 0:
					popupLayout.setVisibility(View.GONE);
					isFlag = true;
					phaseStudy = "";
					gradeId = "";
					loadInitData();
					break;
				case 1:
					popupLayout.setVisibility(View.GONE);
					isFlag = true;
					phaseStudy = "1";
					gradeId = "";
					VideoManager.instance().getCategoryByID(handler, phaseStudy);
					break;
				case 2:
					popupLayout.setVisibility(View.GONE);
					isFlag = true;
					phaseStudy = "2";
					gradeId = "";
					VideoManager.instance().getCategoryByID(handler, phaseStudy);
					break;
				case 3:
					popupLayout.setVisibility(View.GONE);
					isFlag = true;
					phaseStudy = "3";
					gradeId = "";
					VideoManager.instance().getCategoryByID(handler, phaseStudy);
					break;

				default:
					break;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		onClick(id, true);
	}
	
	/**
	 * The boolean parameter hides the field of the same name: here it only decides whether a tab
	 * click should also move the pager. Taps pass true; onPageSelected and initCategory pass
	 * false.
	 */
	public void onClick(int id, boolean isFlag){
		switch (id) {
		case R.id.back:
			if(AppUserInfo.instance().getUserData()!=null)
			{
					startActivity(new Intent(this,PutQuestionActivity.class));
			}
			else
			{
				Toast.makeText(this, "您还没有登录!", Toast.LENGTH_SHORT).show();
			
				// Request code 21 is passed when launching the login screen for a result.
				startActivityForResult(new Intent(this,LoginActivity.class),
						21);
				}
			break;
		case R.id.search:
			startActivity(new Intent(this,SearchQuestionAnswerActicity.class));
			break;
		case R.id.network_error:
			loadInitData();
			break;
		case R.id.no_data_message:
			loadInitData();
			break;
		case R.id.category:
			initModePopupWindow(mChooseId);
			break;
		case R.id.btn_nav_question:
			seekpage = 1;
			type ="2";
			mSeekQuestion.setSelected(true);
			mWantAnswer.setSelected(false);
			// A tap on the tab moves the pager, and onPageSelected then performs the reload;
			// without this, a tap would change the tab highlight but not the list.
			if(isFlag){
				pager.setCurrentItem(0);
			}
			break;
		case R.id.btn_nav_answer:
			seekpage = 2;
			type = "1";
			mSeekQuestion.setSelected(false);
			mWantAnswer.setSelected(true);
			if(isFlag){
				pager.setCurrentItem(1);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Back-to-top callbacks required by OnScrollPositionListener; the empty bodies mean scroll
	 * position changes have no effect on this screen.
	 */
	@Override
	public void showBackTopButton() {
	}

	@Override
	public void hideBackTopButton() {
	}

	/**
	 * Pull-to-refresh on either list re-requests with the current tab and filters but does not
	 * show the loading view. Load-more is switched off on both lists until the result decides
	 * again.
	 */
	@Override
	public void onRefresh() {
		mSeekQuestionListView.showMoreComplete(false);
		mWantAnswerListView.showMoreComplete(false);
		if(TextUtils.isEmpty(gradeId)){
			QuestionAnswerManager.instance().loadInitQuestionList(handler,type, phaseStudy,"",userId, false,true);
		}else{
			QuestionAnswerManager.instance().loadInitQuestionList(handler,type, phaseStudy,gradeId,userId, false,true);
		}
	}

	/**
	 * Sends the paging request (true,true). The result comes back as message 1002 and is handled
	 * by finishLoadMoreData.
	 */
	@Override
	public void onShowNextPage() {
		mSeekQuestionListView.showMoreComplete(true);
		mWantAnswerListView.showMoreComplete(true);
		if(TextUtils.isEmpty(gradeId)){
			QuestionAnswerManager.instance().loadInitQuestionList(handler,type,phaseStudy,"",userId,true,true);
		}else{
			QuestionAnswerManager.instance().loadInitQuestionList(handler,type,phaseStudy,gradeId,userId,true,true);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int parameter = 0;
		BasicQuestionBean questionBean = null;
		if((pager.getCurrentItem()) == 0){
			questionBean = (BasicQuestionBean)adapter.getItem(position);
			parameter = 1;
		}
		if((pager.getCurrentItem()) == 1){
			questionBean = (BasicQuestionBean)answerAdapter.getItem(position);
		}
		Intent intent = new Intent(this,QuestionDetailsActivity.class);
		intent.putExtra("questionBean", questionBean);
		intent.putExtra("parameter", parameter);
		startActivity(intent);
	}
	
	/**
	 * A grade choice in the grid marks that cell, stores its id as gradeId and reloads with the
	 * refresh flags. It keeps the current type and phase and does not show the loading overlay.
	 */
	private OnItemClickListener choseItemsOnClick = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			switch (parent.getId()) {
			case R.id.class_grid_view:
				subjectModel = (SubjectModel)classAdapter.getItem(position);
				classAdapter.setSeclection(position);
				classAdapter.notifyDataSetChanged();
				gradeId = subjectModel.getId();
				QuestionAnswerManager.instance().loadInitQuestionList(handler,type, phaseStudy,gradeId,userId, false,true);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Every message first hides loading, no-data, error and both lists and shows the pager; each
	 * case then turns back on only what its result needs. A message code not listed therefore
	 * leaves both lists hidden.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			loading.setVisibility(View.GONE);
			noData.setVisibility(View.GONE);
			networkError.setVisibility(View.GONE);
			mSeekQuestionListView.setVisibility(View.GONE);
			mWantAnswerListView.setVisibility(View.GONE);
			pager.setVisibility(View.VISIBLE);
			switch (msg.what) {
				// 分类加载完成：切换年级面板的显示状态
				case 61:
					// Each category message flips the grade panel: the first one after a reset
					// shows it and the next one hides it. Either way the question list is reloaded
					// with the new phase.
					classAdapter.update();
					if (isFlag) {
						popupLayout.setVisibility(View.VISIBLE);
						isFlag = false;
					} else {
						popupLayout.setVisibility(View.GONE);
						isFlag = true;
					}
					loadInitData();
					break;
				case 1001:
					finishLoadData(msg);
					break;
				case 1002:
					finishLoadMoreData(msg);
					break;
				case 3:
					handleException(msg);
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public boolean onTouch(View v, MotionEvent motionEvent) {
		switch (motionEvent.getAction())
		{
			case MotionEvent.ACTION_UP:
				break;
			case MotionEvent.ACTION_DOWN:
				popupLayout.setVisibility(View.GONE);
				isFlag = true;
				break;
			case MotionEvent.ACTION_MOVE:
				popupLayout.setVisibility(View.GONE);
				isFlag = true;
				break;
			default:
				break;
		}
		return false;
	}
	
	@SuppressWarnings("unchecked")
	protected void finishLoadData(Message msg)
	{
		ResponseModel<List<BasicQuestionBean>> responseModel = (ResponseModel<List<BasicQuestionBean>>) msg.obj;
		// A null response falls through to the final else, which shows both lists and a network
		// toast.
		if (responseModel != null) {
			// The response's list is only checked for its size here and is not handed to the
			// adapter; the adapter refreshes itself through upData.
			if(seekpage == 1){
				if (responseModel.getCode() == 0)
				{
					if (responseModel.getData() == null || responseModel.getData().size() == 0) {
						pager.setVisibility(View.GONE);
						noData.setVisibility(View.VISIBLE);
					}else if (responseModel.getData().size() >= 10) {
						mWantAnswerListView.setVisibility(View.GONE);
						mSeekQuestionListView.setVisibility(View.VISIBLE);
						mSeekQuestionListView.showMoreComplete(true);
						adapter.upData();
					} else {
						mSeekQuestionListView.setVisibility(View.VISIBLE);
						mSeekQuestionListView.showMoreComplete(false);
						adapter.upData();
					}
				}else if(responseModel.getCode() == 1){
					noData.setVisibility(View.VISIBLE);
					mSeekQuestionListView.setVisibility(View.GONE);
				}else{
					mSeekQuestionListView.showMoreComplete(false);
					// 异常处理
				}
				// Ends the refresh indicator whatever the outcome, so a failed or empty result
				// does not leave the pull-to-refresh spinning.
				mSeekQuestionListView.refreshComplete();
			}else{
				if (responseModel != null&&responseModel.getCode()==0) {
					if (responseModel.getData() == null || responseModel.getData().size() == 0) {
						pager.setVisibility(View.GONE);
						noData.setVisibility(View.VISIBLE);
					}else if (responseModel.getData().size() >= 10) {
						mSeekQuestionListView.setVisibility(View.GONE);
						mWantAnswerListView.setVisibility(View.VISIBLE);
						mWantAnswerListView.showMoreComplete(true);
						answerAdapter.upData();
					} else {
						mWantAnswerListView.setVisibility(View.VISIBLE);
						mWantAnswerListView.showMoreComplete(false);
						answerAdapter.upData();
			    	}
				} else if (responseModel != null&&responseModel.getCode()==1) {
					noData.setVisibility(View.VISIBLE);
					mWantAnswerListView.setVisibility(View.GONE);
				}else{
					mWantAnswerListView.showMoreComplete(false);
					// 异常处理
				}
				mWantAnswerListView.refreshComplete();
			}
		}else{
			mSeekQuestionListView.refreshComplete();
			mSeekQuestionListView.setVisibility(View.VISIBLE);
			mWantAnswerListView.setVisibility(View.VISIBLE);
			mWantAnswerListView.showMoreComplete(false);
			System.out.println("网络不给力啊finishLoadData");
			Toast.makeText(this, "网络不给力啊 ！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Shows the no-data message and both lists, and turns load-more off on the active tab's list
	 * and then on the second list in any case, so neither keeps asking for pages after a failure.
	 */
	protected void handleException(Message msg) {

		noData.setVisibility(View.VISIBLE);
		pager.setVisibility(View.VISIBLE);
		if(seekpage == 1){
			mSeekQuestionListView.showMoreComplete(false);
		}
		if(seekpage == 2){
			mWantAnswerListView.showMoreComplete(false);
		}
		mSeekQuestionListView.refreshComplete();
		mSeekQuestionListView.setVisibility(View.VISIBLE);
		mWantAnswerListView.setVisibility(View.VISIBLE);
		mWantAnswerListView.showMoreComplete(false);
		System.out.println("网络不给力啊handleException");
		Toast.makeText(this, "网络不给力啊 ！", Toast.LENGTH_SHORT).show();
	}
	
	@SuppressWarnings("unchecked")
	private void finishLoadMoreData(Message msg) {
		ResponseModel<List<BasicQuestionBean>> responseModel = (ResponseModel<List<BasicQuestionBean>>) msg.obj;
		mSeekQuestionListView.setVisibility(View.VISIBLE);
		mWantAnswerListView.setVisibility(View.VISIBLE);		
		// seekpage is read when the reply arrives, so switching tabs while a page request is
		// pending sends that reply to the newly selected list.
		if (seekpage == 1) {
			if (responseModel.getCode() == 0) {
				if (responseModel.getData() == null || responseModel.getData().size() == 0) {
					Toast.makeText(this, "没有更多数据了...", Toast.LENGTH_SHORT).show();
					mSeekQuestionListView.showMoreComplete(false);
				}else if (responseModel.getData().size() >= 10) {
					mSeekQuestionListView.showMoreComplete(true);
					adapter.upData();
				} else {
					mSeekQuestionListView.showMoreComplete(false);
					adapter.upData();
				}
			} else if (responseModel.getCode() == 1) {
				Toast.makeText(this, "已经没有更多数据了...", Toast.LENGTH_SHORT).show();
				mSeekQuestionListView.showMoreComplete(false);
			} else {
				Toast.makeText(this, responseModel.getMessage(), Toast.LENGTH_SHORT).show();
				mSeekQuestionListView.showMoreComplete(false);
			}
		} else {
			if (responseModel.getCode() == 0) {
				if (responseModel.getData() == null || responseModel.getData().size() == 0) {
					Toast.makeText(this, "没有更多数据了...", Toast.LENGTH_SHORT).show();
					mWantAnswerListView.showMoreComplete(false);
				}else if (responseModel.getData().size() >= 10) {
					mWantAnswerListView.showMoreComplete(true);
					answerAdapter.upData();
			     } else {
				    mWantAnswerListView.showMoreComplete(false);
				    answerAdapter.upData();
			    }
			} else if (responseModel.getCode() == 1) {
				Toast.makeText(this, "已经没有更多数据了...", Toast.LENGTH_SHORT).show();
				mWantAnswerListView.showMoreComplete(false);
			} else {
				Toast.makeText(this,responseModel.getMessage(), Toast.LENGTH_SHORT).show();
				mWantAnswerListView.showMoreComplete(false);
			}
		}
	}
	
	private void initModePopupWindow(int cid) {
		// cid is passed so the adapter can mark the current choice; a new adapter is built on each
		// open.
		QuestionCategoryAdapter layoutAdapter = new QuestionCategoryAdapter(this, mModeName, cid);
		mModeListView.setAdapter(layoutAdapter);
		int ch = this.titleCategory.getTop();// 中间高度
		int d = this.titleCategory.getBottom();// 下面高度
		// The popup is placed from screen coordinates: with a category row bottom of 120 px on a
		// 1080 px wide screen, y is 240 and x is 270. The width set below is 540, which centres
		// the popup horizontally.
		int yPopo = d * 2;// 弹窗纵坐标
		int xPopo = getWindowManager().getDefaultDisplay().getWidth() / 4;// 弹窗横坐标
		if (mModePopupWindow == null) {
			mModePopupWindow = new PopupWindow(mModeView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			mModePopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mModePopupWindow.setAnimationStyle(R.style.ModePopupAnimation);
		}
		// The category row toggles the popup: a tap while it is open closes it, and otherwise it
		// is opened again with outside touches closing it.
		if (mModePopupWindow.isShowing()) {
			mModePopupWindow.dismiss();
		} else {
			mModePopupWindow.setWidth(getWindowManager().getDefaultDisplay().getWidth() / 2);
			mModePopupWindow.setOutsideTouchable(true);
			mModePopupWindow.setFocusable(true);
			mModePopupWindow.showAtLocation(titleCategory, Gravity.LEFT | Gravity.TOP, xPopo, yPopo);
		}

	}

	/**
	 * Focus and blur callbacks from the scroll listener; both bodies are empty, so they change
	 * nothing on screen.
	 */
	@Override
	public void backTopButtonFocuse() {
	}

	@Override
	public void backTopButtonBlur() {
	}
}
