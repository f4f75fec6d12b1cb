/*
 * Lists all users in the adapter's section order, with a side letter bar for jumping and
 * pull-to-refresh to reload. Loading goes through the TeacherByOrgManager singleton: the screen
 * registers its handler and asks for every user. The handler's messages then switch among the
 * list, empty-text and network-error views and open or close a progress dialog. Tapping a row
 * opens that user's space.
 */
package com.fenlerel.sxrrt.ui.myspace;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.FamousTeacherBean;
import com.fenlerel.sxrrt.ui.OthersSpaceActivity;
import com.fenlerel.sxrrt.ui.business.AppUserInfo;
import com.fenlerel.sxrrt.ui.myspace.business.MyAllFriendsAdapter;
import com.fenlerel.sxrrt.ui.myspace.business.TeacherByOrgManager;
import com.fenlerel.sxrrt.ui.view.SideBar;
import com.fenlerel.sxrrt.ui.view.SuperListView;
import com.fenlerel.sxrrt.utils.ViewTools;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

/**
 * 找好友：全部用户按拼音排序，第一行上方是通讯录、名师堂、教育机构的入口
 */
public class MyFriendsListActivity extends RoboActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, SuperListView.OnRefreshListener {

	@InjectView(R.id.topbar_title)
	private TextView titleView;
	@InjectView(R.id.back)
	private Button back;
	@InjectView(R.id.hi_network_error)
	private LinearLayout mNetWorkError;
	@InjectView(R.id.hi_famous_teachers)
	private TextView noUsers;
	@InjectView(R.id.pulldown_refreshview)
	private SuperListView superListView;
	@InjectView(R.id.fast_scroller)
	private SideBar indexBar;
	@InjectView(R.id.cover_tag)
	private TextView contactTag;

	private MyAllFriendsAdapter adapter;
	private ProgressDialog progressDialog;
	private String user_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hl_friends_activity);
		titleView.setText(R.string.hs_find_friend);
		user_id = AppUserInfo.instance().getUserData().getId();
		indexBar.setTextView(contactTag);
		indexBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			public void onTouchingLetterChanged(String s) {
				// A result of -1 means the adapter has no row for that letter, and the list is
				// left where it is.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					superListView.setSelection(position);
				}
			}
		});
		// The adapter is created after the letter listener above, but that listener only runs on a
		// touch, and by then the adapter is set.
		adapter = new MyAllFriendsAdapter(this);
		superListView.setAdapter(adapter);
		back.setOnClickListener(this);
		mNetWorkError.setOnClickListener(this);
		superListView.setOnItemClickListener(this);
		superListView.setOnRefreshListener(this);
		// The handler is registered again before every request, including refresh and the error
		// retry, so the shared manager reports to this screen.
		TeacherByOrgManager.instance().init(handler);
		TeacherByOrgManager.instance().initAllUserData(user_id, false);
	}

	@Override
	public void onRefresh() {
		TeacherByOrgManager.instance().init(handler);
		// Unlike the first load and the retry, which pass false, a refresh passes true.
		TeacherByOrgManager.instance().initAllUserData(user_id, true);
	}

	@Override
	public void onShowNextPage() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.hi_network_error:
			TeacherByOrgManager.instance().init(handler);
			TeacherByOrgManager.instance().initAllUserData(user_id, false);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FamousTeacherBean bean = (FamousTeacherBean) adapter.getItem(position);
		Intent intent = new Intent(this, OthersSpaceActivity.class);
		intent.putExtra("id", bean.getId());
		// A blank real name falls back to the nickname.
		intent.putExtra("name", TextUtils.isEmpty(bean.getRealname()) ? bean.getNickname() : bean.getRealname());
		startActivity(intent);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Each of the three result cases ends the pull-down animation, so a refresh stops
			// spinning however it finishes.
			case 111:
				mNetWorkError.setVisibility(View.GONE);
				noUsers.setVisibility(View.GONE);
				superListView.setVisibility(View.VISIBLE);
				adapter.upData();
				superListView.refreshComplete();
				break;
			// Replaces the list with a fixed text telling the user that no users have joined yet.
			case 59:
				mNetWorkError.setVisibility(View.GONE);
				superListView.setVisibility(View.GONE);
				noUsers.setVisibility(View.VISIBLE);
				noUsers.setText("还没有用户加入，尽情期待吧...");
				superListView.refreshComplete();
				break;
			case 3:
				mNetWorkError.setVisibility(View.VISIBLE);
				noUsers.setVisibility(View.GONE);
				superListView.setVisibility(View.GONE);
				superListView.refreshComplete();
				break;
			case 1111:
				progressDialog = ViewTools.initPorgress(MyFriendsListActivity.this);
				progressDialog.setMessage((String) msg.obj);
				progressDialog.show();
				break;
			case 1119:
				if (progressDialog != null) {
					progressDialog.cancel();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onDestroy() {
		// Dismisses a still-open progress dialog so that it does not outlive the activity's
		// window.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}
}
