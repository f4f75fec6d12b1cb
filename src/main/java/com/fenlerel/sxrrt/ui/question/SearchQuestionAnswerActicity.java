/*
 * Runs a keyword search screen for questions: typing asks QuestionAnswerManager for keyword
 * suggestions, the search button stores the keyword in local history of type 1 and requests the
 * first result page, and reaching the list end requests the next page. Every manager call gets the
 * same Handler, whose cases decide which of the loading, result, empty and error views to show.
 * The history, suggestion and result lists share one screen area, and their visibility is switched
 * by those cases and by the click handlers. Tapping a result opens QuestionDetailsActivity with an
 * expiry flag, while tapping a history or suggestion entry only fills the search box.
 */
package com.fenlerel.sxrrt.ui.question;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.db.business.LocalSearchRecordManager;
import com.fenlerel.sxrrt.db.model.HotKeyMemory;
import com.fenlerel.sxrrt.db.model.LocalSearchRecord;
import com.fenlerel.sxrrt.domain.BasicQuestionBean;
import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.ui.question.business.QuestionAnswerManager;
import com.fenlerel.sxrrt.ui.question.business.QuestionAndAnswerAdapter;
import com.fenlerel.sxrrt.ui.tinystudy.business.HotKeyMemoryAdapter;
import com.fenlerel.sxrrt.ui.tinystudy.business.LocalRecordAdapter;
import com.fenlerel.sxrrt.ui.view.SuperListView;
import com.fenlerel.sxrrt.utils.AppTools;
import com.fenlerel.sxrrt.utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class SearchQuestionAnswerActicity extends RoboActivity implements
		TextWatcher, View.OnClickListener, SuperListView.OnRefreshListener,
		AdapterView.OnItemClickListener {
	@InjectView(R.id.back)
	private Button menuBtn;

	@InjectView(R.id.hi_search_question_answer)
	private AutoCompleteTextView mSearchContent;

	@InjectView(R.id.search_clear_bt)
	private Button mSearchBtn;

	@InjectView(R.id.loading)
	private RelativeLayout loading;
	@InjectView(R.id.network_error)
	private LinearLayout networkError;
	@InjectView(R.id.no_data)
	private RelativeLayout noData;
	@InjectView(R.id.no_data_message)
	private TextView noDataMessage;
	@InjectView(R.id.topbar_title)
	private TextView topbarTitle;

	@InjectView(R.id.pulldown_refreshview)
	public SuperListView searchRusltListView;

	@InjectView(R.id.screen)
	private LinearLayout screen;

	@InjectView(R.id.history_record_linearLayout)
	private LinearLayout historyRecordLinearLayout;

	@InjectView(R.id.delete_key)
	private ImageView deletekey;

	/**
	 * Built in initData and used only in onItemClick to parse a question's expiry time, so it is
	 * null until onCreate has run.
	 */
	private SimpleDateFormat sdf;

	@InjectView(R.id.hot_like_listview)
	private ListView hotLikeListview;
	private HotKeyMemoryAdapter memoryAdapter;

	@InjectView(R.id.hoistory_list_view)
	private ListView hoistoryListView;
	/**
	 * Constructed with type 1, the same record type this screen passes to isHasInfors,
	 * insertLocalSearchRecord and deleteLocalRecord, so it lists only this screen's keywords.
	 */
	public LocalRecordAdapter localRecordAdapter;

	@InjectView(R.id.clear_data)
	private TextView clearData;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * handleMessage runs on that thread and may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// These four views are hidden for every message, so each case below must show again
			// whatever it wants visible. A message with an unknown code leaves all four hidden.
			loading.setVisibility(View.GONE);
			searchRusltListView.setVisibility(View.GONE);
			noData.setVisibility(View.GONE);
			networkError.setVisibility(View.GONE);
			switch (msg.what) {
			// 触发加载数据成功消息
			case 1001:
				finishLoadData(msg);
				break;
			// 触发更多数据成功消息
			case 1002:
				finishLoadMoreData(msg);
				break;
			// 触发加载数据错误消息
			case 3:
				handleException(msg);
				break;

			// Keyword suggestions for the current input. The list is shown with a new adapter
			// only when the reply has entries. An empty reply shows none.
			case 207:
				historyRecordLinearLayout.setVisibility(View.GONE);
				hotLikeListview.setVisibility(View.GONE);
				// The cast assumes msg.obj carries a HotKeyMemory for code 207.
				HotKeyMemory hotkeyMemory = (HotKeyMemory) msg.obj;
				if ((hotkeyMemory.getData() != null)
						&& (hotkeyMemory.getData().length > 0)) {
					hotLikeListview.setVisibility(View.VISIBLE);
					memoryAdapter = new HotKeyMemoryAdapter(
							hotkeyMemory.getData());
					hotLikeListview.setAdapter(memoryAdapter);
					memoryAdapter.notifyDataSetChanged();
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	private QuestionAndAnswerAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hl_search_question_answer);
		init();
	}

	private void init() {
		initModule();
		initData();
		addListener();
	}

	private void initModule() {
		topbarTitle.setText("搜索");
	}

	/**
	 * Must run after setContentView, because the injected views it touches are only bound once the
	 * layout is set.
	 */
	private void initData() {
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		adapter = new QuestionAndAnswerAdapter(this);
		searchRusltListView.setAdapter(adapter);
		loading.setVisibility(View.GONE);
		networkError.setVisibility(View.GONE);
		searchRusltListView.setVisibility(View.GONE);
		localRecordAdapter = new LocalRecordAdapter(1);
		// History is shown only when the type-1 adapter has records. With zero records the empty
		// view takes its place.
		if (localRecordAdapter.getCount() > 0) {
			historyRecordLinearLayout.setVisibility(View.VISIBLE);
			hoistoryListView.setAdapter(localRecordAdapter);
			localRecordAdapter.upadata(1);
			noData.setVisibility(View.GONE);
		} else {
			noData.setVisibility(View.VISIBLE);
			historyRecordLinearLayout.setVisibility(View.GONE);
		}
	}

	private void addListener() {
		screen.setOnClickListener(this);
		mSearchContent.addTextChangedListener(this);
		mSearchBtn.setOnClickListener(this);
		menuBtn.setOnClickListener(this);
		networkError.setOnClickListener(this);
		noData.setOnClickListener(this);
		clearData.setOnClickListener(this);
		hoistoryListView.setOnItemClickListener(this);
		hotLikeListview.setOnItemClickListener(this);
		searchRusltListView.setOnItemClickListener(this);
		searchRusltListView.setOnRefreshListener(this);
		searchRusltListView
				.setOnScrollPositionListener(new SuperListView.OnScrollPositionListener() {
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
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Each non-empty change sends a new suggestion request, so typing "abc" sends three
		// requests in turn. The listener is registered again on each change.
		if (s.length() != 0) {
			deletekey.setVisibility(View.VISIBLE);
			QuestionAnswerManager.instance().getHotMemory(handler, s.toString());
			deletekey.setOnClickListener(this);
		} else {
			// The literal 8 is the value of View.GONE, so an emptied box hides the delete icon.
			deletekey.setVisibility(8);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.search_clear_bt:
			// Trimming first means a box holding only spaces counts as empty and sends no request.
			if (TextUtils.isEmpty(mSearchContent.getText().toString().trim())) {
				Toast.makeText(this, "请输入关键字查询！", Toast.LENGTH_SHORT).show();
				return;
			}
			boolean isExist = LocalSearchRecordManager.instance().isHasInfors(
					mSearchContent.getText().toString().trim(), 1);
			Log.i("test", "isExist:" + isExist);
			if (!isExist) {
				LocalSearchRecordManager.instance().updateCreateTime(
						mSearchContent.getText().toString().trim(), 1,
						DateUtil.strToDate(AppTools.getTime()));
			} else {
				LocalSearchRecord localSearchRecord = new LocalSearchRecord();
				localSearchRecord.setKeyName(mSearchContent.getText().toString()
						.trim());
				localSearchRecord.setType(1);
				localSearchRecord.setCreateTime(DateUtil.strToDate(AppTools
						.getTime()));
				int isSuccess = LocalSearchRecordManager.instance()
						.insertLocalSearchRecord(localSearchRecord);

				if (isSuccess == 1) {
					Log.i("test", "success:" + isSuccess);
				} else {
					Log.i("test", "error:" + isSuccess);
				}
			}
			// The false argument asks for the first page, the same as onRefresh and loadInitData.
			// Only onShowNextPage passes true.
			QuestionAnswerManager.instance().SearchQuestionList(handler,
					mSearchContent.getText().toString().trim(), false);
			break;
		case R.id.network_error:
			// Both the error view and the empty view retry the last typed keyword through
			// loadInitData.
			loadInitData();
			break;
		case R.id.no_data:
			loadInitData();
			break;
		case R.id.screen:
			// 点击空白区域隐藏键盘.
			AppTools.hideInputMethod(this);
			break;
		case R.id.delete_key:
			// Setting empty text fires onTextChanged with length 0, which hides the delete icon
			// without a separate call.
			mSearchContent.setText("");
			mSearchContent.setHint("请输入关键字搜索");
			hotLikeListview.setVisibility(View.GONE);
			searchRusltListView.setVisibility(View.GONE);
			historyRecordLinearLayout.setVisibility(View.VISIBLE);
			hoistoryListView.setVisibility(View.VISIBLE);
			// A new adapter is built so history saved during this visit is read again, with the
			// same count test as initData.
			localRecordAdapter = new LocalRecordAdapter(1);
			if (localRecordAdapter.getCount() > 0) {
				historyRecordLinearLayout.setVisibility(View.VISIBLE);
				hoistoryListView.setAdapter(localRecordAdapter);
				localRecordAdapter.upadata(1);
				noData.setVisibility(View.GONE);
			} else {
				noData.setVisibility(View.VISIBLE);
				historyRecordLinearLayout.setVisibility(View.GONE);
			}
			break;
		case R.id.clear_data:
			// Clears only records of type 1, then shows the empty view without reloading the
			// adapter.
			LocalSearchRecordManager.instance().deleteLocalRecord(1);
			historyRecordLinearLayout.setVisibility(View.GONE);
			noData.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows only the loading view before the request, so a previous error or history list does not
	 * remain on screen while the reply is awaited.
	 */
	private void loadInitData() {
		loading.setVisibility(View.VISIBLE);
		networkError.setVisibility(View.GONE);
		searchRusltListView.setVisibility(View.GONE);
		hoistoryListView.setVisibility(View.GONE);
		noData.setVisibility(View.GONE);
		QuestionAnswerManager.instance().SearchQuestionList(handler,
				mSearchContent.getText().toString().trim(), false);
	}

	/**
	 * A code 0 reply with data shows the result list. The list is not handed to the adapter, and
	 * upData is called with no argument. Code 1 shows the empty view, and any other code shows the
	 * error view.
	 */
	protected void finishLoadData(Message msg) {
		@SuppressWarnings("unchecked")
		ResponseModel<List<BasicQuestionBean>> model = (ResponseModel<List<BasicQuestionBean>>) msg.obj;
		if (model.getCode() == 0) {
			if ((model.getData() == null) || (model.getData().size() == 0)) {
				historyRecordLinearLayout.setVisibility(View.GONE);
				hotLikeListview.setVisibility(View.GONE);
				noData.setVisibility(View.VISIBLE);
			} else {
				// Ten entries is the threshold passed to showMoreComplete. For example, a reply of
				// 10 entries passes true and one of 7 passes false.
				if (model.getData().size() >= 10) {
					historyRecordLinearLayout.setVisibility(View.GONE);
					hotLikeListview.setVisibility(View.GONE);
					searchRusltListView.setVisibility(View.VISIBLE);
					searchRusltListView.showMoreComplete(true);
					adapter.upData();
				} else {
					historyRecordLinearLayout.setVisibility(View.GONE);
					hotLikeListview.setVisibility(View.GONE);
					searchRusltListView.setVisibility(View.VISIBLE);
					searchRusltListView.showMoreComplete(false);
					adapter.upData();
				}
			}
		} else if (model.getCode() == 1) {// 没有数据
			noData.setVisibility(View.VISIBLE);
			searchRusltListView.setVisibility(View.GONE);
		} else {
			networkError.setVisibility(View.VISIBLE);
			searchRusltListView.showMoreComplete(false);
		}
		// Runs for every reply code so the pull-down refresh of the list always ends.
		searchRusltListView.refreshComplete();
	}

	/**
	 * Hides the history and suggestion lists as well, so the error view is the only content left
	 * visible. The message argument is not read.
	 */
	protected void handleException(Message msg) {
		networkError.setVisibility(View.VISIBLE);
		noData.setVisibility(View.GONE);
		historyRecordLinearLayout.setVisibility(View.GONE);
		hotLikeListview.setVisibility(View.GONE);
		searchRusltListView.setVisibility(View.GONE);
		searchRusltListView.showMoreComplete(false);
		searchRusltListView.refreshComplete();
	}

	/**
	 * Unlike finishLoadData, every branch keeps the result list visible so the rows already loaded
	 * stay on screen. Refresh completion is not called here.
	 */
	protected void finishLoadMoreData(Message msg) {
		@SuppressWarnings("unchecked")
		ResponseModel<List<BasicQuestionBean>> model = (ResponseModel<List<BasicQuestionBean>>) msg.obj;
		searchRusltListView.setVisibility(View.VISIBLE);
		if (model.getCode() == 0) {
			if ((model.getData() == null) || (model.getData().size() == 0)) {
				Toast.makeText(this, "没有更多数据了...", Toast.LENGTH_SHORT).show();
				searchRusltListView.showMoreComplete(false);
			} else {
				// Uses the same threshold of ten entries as finishLoadData to choose the value
				// passed to showMoreComplete.
				if (model.getData().size() >= 10) {
					searchRusltListView.showMoreComplete(true);
					adapter.upData();
				} else {
					searchRusltListView.showMoreComplete(false);
					adapter.upData();
				}
			}
		} else if (model.getCode() == 1) {// 没有数据
			Toast.makeText(this, "已经没有更多数据了...", Toast.LENGTH_SHORT).show();
			searchRusltListView.showMoreComplete(false);
		} else {
			// For codes other than 0 and 1, the reply's own message text is shown as the toast.
			Toast.makeText(this, model.getMessage(), Toast.LENGTH_SHORT).show();
			searchRusltListView.showMoreComplete(false);
		}
	}

	@Override
	public void onRefresh() {
		QuestionAnswerManager.instance().SearchQuestionList(handler,
				mSearchContent.getText().toString().trim(), false);
	}

	@Override
	public void onShowNextPage() {
		// Passes false before asking for the next page. The reply handler passes true again only
		// when that page holds at least ten entries.
		searchRusltListView.showMoreComplete(false);
		QuestionAnswerManager.instance().SearchQuestionList(handler,
				mSearchContent.getText().toString().trim(), true);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		switch (adapterView.getId()) {
		case R.id.pulldown_refreshview:
			// Sent as the "parameter" extra. It stays 0 unless the parsed expiry time is earlier
			// than now.
			int flag = 0;
			BasicQuestionBean questionBean = (BasicQuestionBean) adapter
					.getItem(position);
			Date expiredDate;
			try {
				// Parses with the "yyyy-MM-dd HH:mm:ss" pattern from initData. A null or
				// unparsable time throws, the catch below swallows it, and the question opens as
				// not expired.
				expiredDate = sdf.parse(questionBean.getExpired_time());
				long expiredTime = expiredDate.getTime();
				long newTime = Calendar.getInstance().getTimeInMillis();
				// An expiry one second in the past gives a difference of about -1000 ms, which is
				// below zero and sets the flag to 1. An expiry equal to now gives 0 and leaves it
				// at 0.
				if (expiredTime - newTime < 0) {
					flag = 1;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			Intent intent = new Intent(this,
					QuestionDetailsActivity.class);
			intent.putExtra("questionBean", questionBean);
			intent.putExtra("parameter", flag);
			startActivity(intent);
			break;
		case R.id.hoistory_list_view:
			LocalSearchRecord localSearchRecordData = (LocalSearchRecord) localRecordAdapter
					.getItem(position);
			// Only fills the box. The text change then sends a suggestion request through
			// onTextChanged, but no search runs until the button is pressed.
			mSearchContent.setText(localSearchRecordData.getKeyName());
			break;
		case R.id.hot_like_listview:
			// The adapter here is the one the last code 207 message created, since that list is
			// only shown after such a message.
			String data = (String) memoryAdapter.getItem(position);
			mSearchContent.setText(data);
			break;
		default:
			break;
		}
	}
}
