/*
 * Runs a search screen that shows stored search history and hot keywords, offers suggestions as
 * the user types, and runs a keyword video search with pull-to-refresh and paging. Every request
 * goes through HotKeyWordsManager with the shared handler. Replies arrive as Messages whose what
 * code picks the branch: 3 error, 1001 first page, 1002 next page, 58 hot keywords, 207
 * suggestions. Tapping a history entry, suggestion or hot keyword only fills the text box, which
 * fires onTextChanged and another suggestion request. The search button records the keyword
 * locally before asking for videos.
 */
package com.fenlerel.sxrrt.ui.tinystudy;

import android.app.ProgressDialog;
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
import com.fenlerel.sxrrt.domain.HotWordsModel;
import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.domain.VideoInfo;
import com.fenlerel.sxrrt.ui.tinystudy.business.HotKeyMemoryAdapter;
import com.fenlerel.sxrrt.ui.tinystudy.business.HotKeyWordsManager;
import com.fenlerel.sxrrt.ui.tinystudy.business.HotWordSearchAdapter;
import com.fenlerel.sxrrt.ui.tinystudy.business.KeyWordAdapter;
import com.fenlerel.sxrrt.ui.tinystudy.business.LocalRecordAdapter;
import com.fenlerel.sxrrt.ui.video.VideoDetailsTabActivity;
import com.fenlerel.sxrrt.ui.view.SuperListView;
import com.fenlerel.sxrrt.utils.AppTools;
import com.fenlerel.sxrrt.utils.DateUtil;
import com.fenlerel.sxrrt.utils.ViewTools;

import java.util.ArrayList;
import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class HotWordSearchActivity extends RoboActivity implements
		TextWatcher, View.OnClickListener, AdapterView.OnItemClickListener, SuperListView.OnRefreshListener {

	/**
	 * RoboGuice fills these injected views once setContentView runs, which is why init is only
	 * called after it in onCreate.
	 */
	@InjectView(R.id.topbar_title)
	private TextView topbarTitle;

	@InjectView(R.id.search)
	private Button btnSearch;

	@InjectView(R.id.back)
	private Button btnBack;

	@InjectView(R.id.hi_search_question_answer)
	private AutoCompleteTextView hotWordEditText;

	@InjectView(R.id.delete_key)
	private ImageView deletekey;

	@InjectView(R.id.search_clear_bt)
	private Button mSearchBtn;

	@InjectView(R.id.hoistory_list_view)
	private ListView hoistoryListView;

	@InjectView(R.id.hot_like_listview)
	private ListView hotLikeListview;
	
	@InjectView(R.id.hot_wordkey_listview)
	private ListView hotWordkeyListview;

	@InjectView(R.id.pulldown_refreshview)
	public SuperListView superListView;

	@InjectView(R.id.no_data)
	private RelativeLayout noData;

	@InjectView(R.id.loading)
	private RelativeLayout loading;

	@InjectView(R.id.network_error)
	private LinearLayout networkError;

	@InjectView(R.id.clear_data)
	private TextView clearData;

	@InjectView(R.id.no_data_message)
	private TextView noDataMessage;

	@InjectView(R.id.history_record_linearLayout)
	private LinearLayout historyRecordLinearLayout;

	@InjectView(R.id.hot_key_linearLayout)
	private LinearLayout hotKeyLinearLayout;

	/**
	 * Backs the video results list; both result handlers call upData on it without passing the
	 * reply's list, using the list only to decide paging.
	 */
	private HotWordSearchAdapter adapter;
	
	/**
	 * Rebuilt from the filtered keyword array on each code 58 reply; onItemClick reads the tapped
	 * word back from it.
	 */
	private KeyWordAdapter keyAdapter;
	
	/**
	 * Rebuilt on each non-empty code 207 reply, so it always holds the latest suggestion set.
	 */
	private HotKeyMemoryAdapter memoryAdapter;

	/**
	 * Built with type 0, the same record type that onClick stores and clear_data deletes.
	 */
	public LocalRecordAdapter localRecordAdapter;

	/**
	 * Created on the UI thread, so every reply is handled there and may touch views directly.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Runs for every reply, including hot keyword and suggestion replies that never showed
			// the dialog; dismissing a dialog that is not showing does nothing.
			pd.dismiss();
			// Every reply starts from a blank state, so each branch must re-show what it needs; a
			// suggestion reply while typing therefore also hides earlier video results.
			loading.setVisibility(View.GONE);
			superListView.setVisibility(View.GONE);
			noData.setVisibility(View.GONE);
			networkError.setVisibility(View.GONE);
			switch (msg.what) {

			case 3:
				handleException(msg);
				break;

			case 1001:
				finishLoadData(msg);
				break;

			case 1002:
				finishLoadMoreData(msg);
				break;
				//加载热搜关键词
			case 58:
				hotWordkeyListview.setVisibility(View.VISIBLE);
				HotWordsModel baseModel = (HotWordsModel) msg.obj;
				// Entries equal to the fixed string are dropped, so five words with one such entry
				// leave a four-element array.
				keywords = baseModel.getData();
				// On a null or empty reply the old adapter stays, and the list is shown with its
				// previous contents.
				if (keywords != null && keywords.length > 0) {
					ArrayList<String> keyword = new ArrayList<String>();
					for (int i = 0; i < keywords.length; i++) {
						if(!"1111111".equals(keywords[i])){
							keyword.add(keywords[i]);
						}
					}
					// Copies the kept words back into an array sized to exactly the kept count.
					keywords = new String[keyword.size()];
					for (int i = 0; i < keyword.size(); i++) {
						keywords[i] = keyword.get(i);
					}
					keyAdapter = new KeyWordAdapter(keywords);
					hotWordkeyListview.setAdapter(keyAdapter);
					keyAdapter.notifyDataSetChanged();
				}
				
				
				break;  
				//热词推荐
			case 207:
				historyRecordLinearLayout.setVisibility(View.GONE);
				hotKeyLinearLayout.setVisibility(View.GONE);
				HotKeyMemory hotkeyMemory=(HotKeyMemory) msg.obj;
				// Suggestions hide the history and hot-word sections. An empty reply shows none.
				hotLikeListview.setVisibility(View.GONE);
				if (hotkeyMemory.getData() != null && hotkeyMemory.getData().length > 0) {
					hotLikeListview.setVisibility(View.VISIBLE);
					memoryAdapter =new HotKeyMemoryAdapter(hotkeyMemory.getData());
					hotLikeListview.setAdapter(memoryAdapter);
					memoryAdapter.notifyDataSetChanged();
				
				}
				
				

				break;

			}

			super.handleMessage(msg);
		}
	};

	/**
	 * Created in initModule; shown only when a search starts and dismissed by the next reply of
	 * any kind.
	 */
	private ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hot_word_search_layout);
		init();
	}

	private void init() {
		initModule();
		// Runs before addListener, so the first hot keyword request and the history list are set
		// up before any taps or text changes are handled.
		loadInitData();
		addListener();
	}

	private void initModule() {
		topbarTitle.setText("搜索");
		noDataMessage.setText("当前没有任何数据...");
		btnSearch.setVisibility(View.GONE);
		pd = ViewTools.initPorgress(this);
	}

	/**
	 * Also serves as the retry action for the no-data and network-error views, so it resets the
	 * visible state before requesting again.
	 */
	private void loadInitData() {
		loading.setVisibility(View.VISIBLE);
		networkError.setVisibility(View.GONE);
		superListView.setVisibility(View.GONE);
		noData.setVisibility(View.GONE);
		// The empty string asks for the general hot keyword list; its reply comes back as code 58.
		HotKeyWordsManager.instance().getHotWordKeys(handler,"");
		localRecordAdapter = new LocalRecordAdapter(0);
		// History is shown only when at least one type 0 record exists; otherwise the whole
		// section is hidden.
		if (localRecordAdapter.getCount() > 0) {
			historyRecordLinearLayout.setVisibility(View.VISIBLE);
			hoistoryListView.setAdapter(localRecordAdapter);
			localRecordAdapter.upadata(0);
		} else {
			
			historyRecordLinearLayout.setVisibility(View.GONE);

		}
		// A fresh results adapter replaces any earlier one on every call, including retries.
		adapter = new HotWordSearchAdapter();
		superListView.setAdapter(adapter);

	}

	private void addListener() {
		mSearchBtn.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		networkError.setOnClickListener(this);
		noData.setOnClickListener(this);
		clearData.setOnClickListener(this);
		hotWordEditText.addTextChangedListener(this);
		hoistoryListView.setOnItemClickListener(this);
		hotLikeListview.setOnItemClickListener(this);
		hotWordkeyListview.setOnItemClickListener(this);
		superListView.setOnRefreshListener(this);
		superListView.setOnItemClickListener(this);
		superListView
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
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.search_clear_bt:
			if (TextUtils
					.isEmpty(hotWordEditText.getText().toString().trim())) {

				Toast.makeText(this, "请输入关键字查询！", Toast.LENGTH_SHORT).show();

			} else {

				// A false result from isHasInfors refreshes the stored create time for this
				// keyword; a true result inserts a new type 0 record stamped with the current
				// time.
				boolean isExist = LocalSearchRecordManager.instance()
						.isHasInfors(hotWordEditText.getText().toString().trim(), 0);
				Log.i("test", "isExist:" + isExist);
				if (isExist == false) {

					LocalSearchRecordManager.instance().updateCreateTime(
							hotWordEditText.getText().toString().trim(), 0,
							DateUtil.strToDate(AppTools.getTime()));

				} else {
					LocalSearchRecord localSearchRecord = new LocalSearchRecord();
					localSearchRecord.setKeyName(hotWordEditText.getText()
							.toString().trim());
					localSearchRecord.setType(0);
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
				// Shown only here; the handler dismisses it when any reply arrives.
				pd.show();
				// Passes false, as onRefresh does; onShowNextPage passes true for the following
				// page.
				HotKeyWordsManager.instance().initHotVideoByKeyword(
						handler,
						hotWordEditText.getText().toString().trim(), false);
			}
			break;
		case R.id.no_data:
			loadInitData();
			break;

		case R.id.network_error:
			loadInitData();
			break;

		// This listener is only attached in onTextChanged once the box has text.
		case R.id.delete_key:
			// Clearing the text fires onTextChanged with an empty value, which requests the hot
			// keyword list again.
			hotWordEditText.setText("");
			hotWordEditText.setHint("请输入检索名称");
			hotLikeListview.setVisibility(View.GONE);
			historyRecordLinearLayout.setVisibility(View.VISIBLE);
			hotKeyLinearLayout.setVisibility(View.VISIBLE);
			
			localRecordAdapter = new LocalRecordAdapter(0);
			if (localRecordAdapter.getCount() > 0) {
				historyRecordLinearLayout.setVisibility(View.VISIBLE);
				hoistoryListView.setAdapter(localRecordAdapter);
				localRecordAdapter.upadata(0);
			} else {
				
				historyRecordLinearLayout.setVisibility(View.GONE);

			}

			break;

		case R.id.clear_data:

			// The history adapter is not rebuilt here; the list is only repopulated by delete_key
			// or loadInitData.
			LocalSearchRecordManager.instance().deleteLocalRecord(0);
			historyRecordLinearLayout.setVisibility(View.GONE);

			break;

		}
	}

	@Override
	public void onRefresh() {
		// Repeats the search for the current box text from the first page.
		HotKeyWordsManager.instance().initHotVideoByKeyword(handler,hotWordEditText.getText().toString().trim(), false);
	}
   


	@Override
	public void onShowNextPage() {
		// Turns off the load-more state until the reply decides whether more pages exist.
		superListView.showMoreComplete(false);
		HotKeyWordsManager.instance().initHotVideoByKeyword(handler,hotWordEditText.getText().toString().trim(), true);
	}

	@Override
	public void afterTextChanged(Editable s) {
		

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}
    
	//输入框内容改变
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		//有内容时后台模糊搜索联想热词。
		if (s.length()!=0) {
			// Each keystroke sends a suggestion request answered with code 207; text set from a
			// list tap also arrives here.
			deletekey.setVisibility(View.VISIBLE);
			HotKeyWordsManager.instance().getHotMemory(handler, s.toString());
			deletekey.setOnClickListener(this);
			
		}else {
			// An empty box brings back the hot keyword list through a code 58 reply.
			HotKeyWordsManager.instance().getHotWordKeys(handler,"");
			deletekey.setVisibility(View.GONE);
			
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		// 视频
		case R.id.pulldown_refreshview:

			// The position is used as given, with no header offset applied.
			VideoInfo videoInfo = (VideoInfo) adapter.getItem(position);

			Intent intent = new Intent(this, VideoDetailsTabActivity.class);

			intent.putExtra("videoInfo", videoInfo);
			startActivity(intent);

			break;
		// 本地搜索历史记录
		case R.id.hoistory_list_view:
			LocalSearchRecord localSearchRecordData = (LocalSearchRecord) localRecordAdapter
					.getItem(position);
			// Only fills the box; the user must still press search to run it.
			hotWordEditText.setText(localSearchRecordData.getKeyName());

			break;
      //后台热词推荐
		case R.id.hot_like_listview:
			
			String data= (String) memoryAdapter.getItem(position);
			hotWordEditText.setText(data);

			break;
		//热词推荐
		case R.id.hot_wordkey_listview:
			
			String hotWoryKey=(String) keyAdapter.getItem(position);
			System.out.println("热词推荐================="+hotWoryKey);
			hotWordEditText.setText(hotWoryKey);
			
			break;

		}
	}

	/**
	 * Handles a first-page reply: code 0 with items shows the results, an empty list or code 1
	 * shows no-data, and any other code shows the network error view.
	 */
	private void finishLoadData(Message msg) {
		@SuppressWarnings({ "unchecked" })
		ResponseModel<List<VideoInfo>> model = (ResponseModel<List<VideoInfo>>) msg.obj;
		if (model.getCode() == 0) {
			if (model.getData() != null && model.getData().size() != 0) {
				// Ten or more items keep load-more enabled, so 10 enables it and 9 disables it;
				// either way the history and hot-word sections are hidden.
				if (model.getData().size() >= 10) {
					hotLikeListview.setVisibility(View.GONE);
					historyRecordLinearLayout.setVisibility(View.GONE);
					hotKeyLinearLayout.setVisibility(View.GONE);
					hotWordkeyListview.setVisibility(View.GONE);
					superListView.setVisibility(View.VISIBLE);
					superListView.showMoreComplete(true);
					adapter.upData();
					
				} else {
					hotLikeListview.setVisibility(View.GONE);
					historyRecordLinearLayout.setVisibility(View.GONE);
					hotKeyLinearLayout.setVisibility(View.GONE);
					hotWordkeyListview.setVisibility(View.GONE);
					superListView.setVisibility(View.VISIBLE);
					superListView.showMoreComplete(false);
					adapter.upData();
				}
			} else {
				hotLikeListview.setVisibility(View.GONE);
				historyRecordLinearLayout.setVisibility(View.GONE);
				hotKeyLinearLayout.setVisibility(View.GONE);
				hotWordkeyListview.setVisibility(View.GONE);
				noData.setVisibility(View.VISIBLE);
			}
		} else if (1 == model.getCode()) { // 没有更多数据
			noData.setVisibility(View.VISIBLE);
			superListView.showMoreComplete(false);
		} else {
			networkError.setVisibility(View.VISIBLE);
			superListView.showMoreComplete(false);
		}
		// Always ends the pull-to-refresh state, whichever branch ran.
		superListView.refreshComplete();
	}

	@SuppressWarnings("unchecked")
	private void finishLoadMoreData(Message msg) {
		ResponseModel<List<VideoInfo>> model = (ResponseModel<List<VideoInfo>>) msg.obj;
		superListView.setVisibility(View.VISIBLE);
		if (model.getCode() == 0) {
			if (model.getData() != null && model.getData().size() != 0) {
				if (model.getData().size() >= 10) {
					superListView.showMoreComplete(true);
					adapter.upData();
				} else {
					superListView.showMoreComplete(false);
					adapter.upData();
				}
			} else {
				Toast.makeText(this, "没有热词视频了", Toast.LENGTH_SHORT).show();
				superListView.showMoreComplete(false);
			}
		} else if (1 == model.getCode()) { // 没有更多数据
			Toast.makeText(this, "已经没有更多数据了...", Toast.LENGTH_SHORT)
					.show();
			superListView.showMoreComplete(false);
		} else {
			// Shows the server's own message for codes other than 0 and 1.
			Toast.makeText(this, model.getMessage(), Toast.LENGTH_SHORT).show();
			superListView.showMoreComplete(false);
		}
	}

	private void handleException(Message msg) {
		// Hides every section except the error view, whose tap retries through loadInitData.
		networkError.setVisibility(View.VISIBLE);
		noData.setVisibility(View.GONE);
		hotLikeListview.setVisibility(View.GONE);
		historyRecordLinearLayout.setVisibility(View.GONE);
		hotKeyLinearLayout.setVisibility(View.GONE);
		hotWordkeyListview.setVisibility(View.GONE);
		superListView.setVisibility(View.GONE);
		superListView.showMoreComplete(false);
	}
	/**
	 * Replaced by the handler with the filtered copy on each hot keyword reply.
	 */
	public String []keywords;
}
