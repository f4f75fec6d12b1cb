/*
 * Shows a scrollable list fetched through the shared TeacherByOrgManager with request type "2",
 * and opens OthersSpaceActivity for the row the user taps. The first load, pull-down refresh, next
 * page, keyword search and the reload after the search box is cleared each pass the handler to the
 * manager before their request. The handler turns numeric message codes into visibility changes
 * among the list, empty-state text, network-error panel and loading view, and it calls
 * adapter.upData() to redraw rows. Paging after a full load is switched on only when the list
 * holds more than one page.
 */
package com.fenlerel.sxrrt.ui.myspace;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.FamousTeacherBean;
import com.fenlerel.sxrrt.ui.OthersSpaceActivity;
import com.fenlerel.sxrrt.ui.business.AppUserInfo;
import com.fenlerel.sxrrt.ui.myspace.business.FamousTeacherAdapter;
import com.fenlerel.sxrrt.ui.myspace.business.TeacherByOrgManager;
import com.fenlerel.sxrrt.ui.view.SideBar;
import com.fenlerel.sxrrt.ui.view.SuperListView;
import com.fenlerel.sxrrt.utils.ViewTools;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

/**
 * 名师堂
 */
public class FamousTeacherHallActivity extends RoboActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, TextWatcher, SuperListView.OnRefreshListener 	{

	@InjectView(R.id.topbar_title)
	private TextView titleView;
	
	@InjectView(R.id.hi_network_error)
	private LinearLayout mNetWorkError;
	
	@InjectView(R.id.back)
	private Button menuBtn;
	/**
	 * 无数据时的提示文本
	 */

	@InjectView(R.id.hi_famous_teachers)
	private TextView unTeachers;

	@InjectView(R.id.search)
	private Button mButton;
	/**
	 * 搜索输入框
	 */
	@InjectView(R.id.hi_search_friend)
	private AutoCompleteTextView mSearchContent;
	/**
	 * 搜索的按钮
	 */
	@InjectView(R.id.search_clear_bt)
	private Button mSearchBtn;
	
	/**
	 * Public, unlike the other views; it still gets its value only through injection when the
	 * layout is set.
	 */
	@InjectView(R.id.pulldown_refreshview)
	public SuperListView superListView;
	/**
	 * 右边侧边栏
	 */
	@InjectView(R.id.fast_scroller)
	private SideBar indexBar;
	/**
	 * 中间边栏显示字符的文本
	 */
	@InjectView(R.id.cover_tag)
	private TextView contactTag;

	/**
	 * Created in initData ahead of the first request, so the handler and the side-bar lookup have
	 * it by the time they run.
	 */
	private FamousTeacherAdapter adapter;
	/**
	 * Refers only to the latest dialog built by message 1111; 1119 and onDestroy close that one.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Taken once from AppUserInfo and sent with the first-load, refresh, next-page and
	 * cleared-search requests; keyword searches omit it.
	 */
	private String user_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView has to run before init(), because each init step uses injected views.
		setContentView(R.layout.hl_famous_teacher_hall);
		init();
	}

	/**
	 * initModule must run first because it sets user_id, which initData's first request needs, and
	 * listeners are added last once the adapter exists.
	 */
	private void init() {
		initModule();
		initData();
		addListener();
	}

	private void initModule() {
		titleView.setText(getString(R.string.hs_famous_teacher));
		user_id = AppUserInfo.instance().getUserData().getId();
	}

	private void initData() {
		indexBar.setTextView(contactTag);
		indexBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			public void onTouchingLetterChanged(String s) {
				// The adapter turns the letter into a row position; -1 means it has no section for
				// that letter, and the list is left unmoved.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					superListView.setSelection(position);
				}
			}
		});
		// The shared layout's extra search button is not used on this screen.
		mButton.setVisibility(View.GONE);
		adapter = new FamousTeacherAdapter(this);
		// Both screens call the same singleton, so the handler is handed to it before this and
		// every later request.
		TeacherByOrgManager.instance().init(handler);
		TeacherByOrgManager.instance().initTeacherByOrgData("2", user_id, false);
		superListView.setAdapter(adapter);
	}

	private void addListener() {
		menuBtn.setOnClickListener(this);
		superListView.setOnItemClickListener(this);
		superListView.setOnRefreshListener(this);
		mSearchContent.addTextChangedListener(this);
		mSearchBtn.setOnClickListener(this);
		// The back-to-top callbacks exist only to satisfy the interface and have no effect here.
		superListView.setOnScrollPositionListener(new SuperListView.OnScrollPositionListener() {
					@Override
					public void backTopButtonFocuse() {

					}

					@Override
					public void backTopButtonBlur() {
					}

					@Override
					public void showBackTopButton() {
					}

					@Override
					public void hideBackTopButton() {

					}
				});
	}

	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		// Paging is off during the pull-down reload; message 111 decides whether to turn it back
		// on.
		superListView.showMoreComplete(false);
		TeacherByOrgManager.instance().init(handler);
		TeacherByOrgManager.instance().initTeacherByOrgData("2", user_id, true);
	}

	@Override
	public void onShowNextPage() {
		// Paging stays on while the next page is fetched; messages 151 and 7 turn it off.
		superListView.showMoreComplete(true);
		TeacherByOrgManager.instance().init(handler);
		TeacherByOrgManager.instance().initMoreTeacherByOrgData("2", user_id, false);
	}

	/**
	 * Built when the activity object is created, before onCreate, so initData can pass it although
	 * it is declared lower down.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 111:// 联网刷新
				loading.setVisibility(View.GONE);
				mNetWorkError.setVisibility(View.GONE);
				unTeachers.setVisibility(View.GONE);
				superListView.setVisibility(View.VISIBLE);
				adapter.upData();
				// getCount() also counts the pull-down header and the footer, so a full page of 10
				// gives 12 and turns paging on; 10 or fewer in all leave it off.
				if (superListView.getCount() > 10) {
					superListView.showMoreComplete(true);
				} else {
					superListView.showMoreComplete(false);
				}
				// Closes the pull-down header; the no-data and network-error branches also call
				// it.
				superListView.refreshComplete();
				break;
			case 59:// 暂无数据
				loading.setVisibility(View.GONE);
				mNetWorkError.setVisibility(View.GONE);
				unTeachers.setVisibility(View.VISIBLE);
				superListView.setVisibility(View.GONE);
				unTeachers.setText("还没有名师加入，尽情期待吧...");
				superListView.refreshComplete();
				break;
			case 151:// 没有更多数据
				mNetWorkError.setVisibility(View.GONE);
				Toast.makeText(FamousTeacherHallActivity.this, "已经没有更多数据了...",
						Toast.LENGTH_SHORT).show();
				// Unlike most branches, this one leaves the loading view as it is and only shows
				// the toast and stops paging.
				superListView.showMoreComplete(false);
				break;
			case 150:// 搜索无结果
				loading.setVisibility(View.GONE);
				unTeachers.setText("没有您搜索的用户...");
				mNetWorkError.setVisibility(View.GONE);
				unTeachers.setVisibility(View.VISIBLE);
				superListView.setVisibility(View.GONE);
				break;
			// Redraws rows and keeps paging on without changing which views are shown.
			case 114 :
				adapter.upData();
				superListView.showMoreComplete(true);
				break;
			case 3:// 网络错误
				mNetWorkError.setVisibility(View.VISIBLE);
				unTeachers.setVisibility(View.GONE);
				superListView.setVisibility(View.GONE);
				loading.setVisibility(View.GONE);
				superListView.refreshComplete();
				break;
			// Only switches paging off and leaves every view as it is.
			case 7:
				superListView.showMoreComplete(false);
				break;
			case 1111 :// 显示进度框
				// Each 1111 builds a fresh dialog and overwrites the earlier reference.
				progressDialog = ViewTools.initPorgress(FamousTeacherHallActivity.this);
				String message = (String) msg.obj;
				// An empty or null obj uses the default loading text; "".equals(null) returns
				// false, so the null check is reached safely.
				progressDialog.setMessage("".equals(message) || message == null ? "数据加载中.." : message);
				progressDialog.show();
				break ;
			case 1119 :// 关闭进度框
				// Checked because 1119 may come before any 1111 has created a dialog.
				if(progressDialog != null){
					progressDialog.cancel();
				}
				break;
			// Undoes what codes 59 and 150 did, hiding the empty-state text and showing the list
			// again before redrawing it.
			case 117:
				//更新列表
				unTeachers.setVisibility(View.GONE);
				superListView.setVisibility(View.VISIBLE);
				adapter.upData();
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Declared after the handler yet injected with the other views, so the handler branches can
	 * hide it.
	 */
	@InjectView(R.id.progressView)
	private RelativeLayout loading;

	@Override
	public void onDestroy() {
		// Dismissed here so a dialog that is still showing does not outlive the finished
		// activity's window.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.search_clear_bt:
			// Trimming means input of only spaces is refused: " teacher " searches for "teacher",
			// and "  " shows the toast.
			String keywords = mSearchContent.getText().toString().trim();
			if (!TextUtils.isEmpty(keywords)) {
				TeacherByOrgManager.instance().init(handler);
				TeacherByOrgManager.instance().searchTeacherByOrgData(keywords, "2");
			} else {
				Toast.makeText(this, "您输入的内容为空...", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		FamousTeacherBean myCheckInBean = (FamousTeacherBean) this.adapter
				.getItem(position);
		Intent intent = new Intent(this, OthersSpaceActivity.class);
		// TextUtils.isEmpty is true for both null and "", so a row without a real name falls back
		// to its nickname.
		if (TextUtils.isEmpty(myCheckInBean.getRealname())) {
			intent.putExtra("name", myCheckInBean.getNickname());
		} else {
			intent.putExtra("name", myCheckInBean.getRealname());
		}
		intent.putExtra("id", myCheckInBean.getId());
		startActivity(intent);

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Called on every edit; once the text is empty again, the search button is hidden and the
		// unfiltered list is reloaded with the same request as the first load.
		if (s.length() == 0) {
			mSearchBtn.setVisibility(View.GONE);
			TeacherByOrgManager.instance().init(handler);
			TeacherByOrgManager.instance().initTeacherByOrgData("2", user_id, false);
		} else {
			mSearchBtn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

}
