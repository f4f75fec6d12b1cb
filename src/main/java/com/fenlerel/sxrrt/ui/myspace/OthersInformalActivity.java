/*
 * Shows another user's essays in a list that supports pull-to-refresh and paging, and opens an
 * essay's detail screen when an item is tapped. Requests go through MyEassyManager with this
 * activity's handler; the flag false asks for the first page and true asks for the next one. The
 * handler first hides all four state views, then the branch for each reply shows whichever view
 * fits. The data itself is not passed here; adapter.update() refreshes the list. The first page is
 * requested from onCreate, onResume, onRestart, a tap on the network error view, and
 * pull-to-refresh.
 */
package com.fenlerel.sxrrt.ui.myspace;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlerel.sxrrt.EducationApplication;
import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.InformalEssayBean;
import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.ui.business.AppUserInfo;
import com.fenlerel.sxrrt.ui.myspace.business.MyEassyManager;
import com.fenlerel.sxrrt.ui.myspace.business.MyInformalAdapter;
import com.fenlerel.sxrrt.ui.view.SuperListView;

import java.util.List;
import java.util.Map;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

public class OthersInformalActivity extends RoboActivity implements AdapterView.OnItemClickListener, View.OnClickListener,
		SuperListView.OnRefreshListener {

	@InjectView(R.id.back)
	private Button mBack;
	@InjectView(R.id.search)
	private Button mSearch;
	@InjectView(R.id.topbar_title)
	private TextView topbarTitle;
	@InjectView(R.id.network_error)
	private LinearLayout networkError;
	@InjectView(R.id.no_data)
	private TextView noDataMessage;
	@InjectView(R.id.loading)
	private RelativeLayout loading;
	@InjectView(R.id.hl_expand_listview)
	public SuperListView superListView;
	private MyInformalAdapter adapter;
	private EducationApplication application;
	/**
	 * Because every reply first hides loading, the list, the empty message and the error view,
	 * each branch must show the view it needs, or the screen stays blank.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			loading.setVisibility(View.GONE);
			superListView.setVisibility(View.GONE);
			noDataMessage.setVisibility(View.GONE);
			networkError.setVisibility(View.GONE);
			super.handleMessage(msg);
			switch (msg.what) {
			case 1001:
				finishLoadData(msg);
				break;
			case 1002:
				finishLoadMoreData(msg);
				break;
			case 140:
				handlePraiseEssay(msg);
				break;
			case 3:
				handleException(msg);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hl_others_informal);
		init();
	}

	@Override
	protected void onResume() {
		loadInitData();
		super.onResume();
	}

	private void init() {
		initModule();
		loadInitData();
		addListener();
	}

	private void initModule() {
		noDataMessage.setText("他还没有随笔发表，快发私信去提醒吧...");
		application = (EducationApplication) getApplication();
		Intent intent = getIntent();

		// The title says "我" only when both users are cached and their ids match; otherwise it
		// uses the "name" extra from the launching Intent.
		if (AppUserInfo.instance().getUserData() != null && AppUserInfo.instance().getOtherUserData()!=null
				&& AppUserInfo.instance().getUserData().getId().equals(AppUserInfo.instance().getOtherUserData().getId())) {
			topbarTitle.setText("我" + getResources().getString(R.string.hs_others_informal));
		} else {
			topbarTitle.setText(intent.getStringExtra("name")+ getResources().getString(R.string.hs_others_informal));
		}
		mSearch.setVisibility(View.GONE);
		adapter = new MyInformalAdapter(this, application);
		superListView.setAdapter(adapter);
	}

	private void addListener() {
		mBack.setOnClickListener(this);
		networkError.setOnClickListener(this);
		noDataMessage.setOnClickListener(this);
		superListView.setOnItemClickListener(this);
		superListView.setOnRefreshListener(this);
		// All four callbacks are empty, so the list's back-to-top events have no effect.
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

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.network_error:
			loadInitData();
			break;
		}
	}

	private void loadInitData() {
		loading.setVisibility(View.VISIBLE);
		networkError.setVisibility(View.GONE);
		superListView.setVisibility(View.GONE);
		noDataMessage.setVisibility(View.GONE);
		// getOtherUserData() must be non-null whenever a load runs; the same holds in onRefresh,
		// onShowNextPage and onRestart.
		MyEassyManager.instance().initInformalData(handler, AppUserInfo.instance().getOtherUserData().getId(), false);
	}

	public void onRefresh() {
		MyEassyManager.instance().initInformalData(handler,	AppUserInfo.instance().getOtherUserData().getId(), false);
	}

	public void onShowNextPage() {
		// Load-more is turned off before the request, so paging cannot start again while it is
		// pending; finishLoadMoreData turns it back on only after a full page.
		superListView.showMoreComplete(false);
		MyEassyManager.instance().initInformalData(handler, AppUserInfo.instance().getOtherUserData().getId(), true);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		InformalEssayBean essayBean = (InformalEssayBean) adapter.getItem(position);
		Intent intent = new Intent(this, EssayDetailActivity.class);
		intent.putExtra("essayId", essayBean.getId());
		intent.putExtra("essaycc", essayBean.getIs_comment());
		startActivity(intent);
	}

	@SuppressWarnings("unchecked")
	private void finishLoadData(Message msg) {
		ResponseModel<List<InformalEssayBean>> model = (ResponseModel<List<InformalEssayBean>>) msg.obj;
		if (model.getCode() == 0) {
			if (model.getData() == null || model.getData().size() == 0) {
				noDataMessage.setVisibility(View.VISIBLE);
			} else if (model.getData().size() >= 10) {
				superListView.setVisibility(View.VISIBLE);
				superListView.showMoreComplete(true);
				adapter.update();
			} else {
				superListView.setVisibility(View.VISIBLE);
				superListView.showMoreComplete(false);
				adapter.update();
			}
		} else if (model.getCode() == 1) {
			noDataMessage.setVisibility(View.VISIBLE);
			superListView.showMoreComplete(false);
		} else {
			networkError.setVisibility(View.VISIBLE);
			superListView.showMoreComplete(false);
		}
		// Runs in every branch, so the pull-to-refresh indicator always stops.
		superListView.refreshComplete();
	}

	@SuppressWarnings("unchecked")
	private void finishLoadMoreData(Message msg) {
		ResponseModel<List<InformalEssayBean>> model = (ResponseModel<List<InformalEssayBean>>) msg.obj;
		// The list is shown again in every case because the handler hid it; a failed page only
		// shows a toast and keeps the existing items.
		superListView.setVisibility(View.VISIBLE);
		if (model.getCode() == 0) {
			if (model.getData() == null || model.getData().size() == 0) {
				Toast.makeText(this, "没有随便信息...", Toast.LENGTH_SHORT).show();
				superListView.showMoreComplete(false);
			} else if (model.getData().size() >= 10) {
				superListView.showMoreComplete(true);
				adapter.update();
			} else {
				superListView.showMoreComplete(false);
				adapter.update();
			}
		} else if (model.getCode() == 1) {
			Toast.makeText(this, "已经没有更多数据了...", Toast.LENGTH_SHORT).show();
			superListView.showMoreComplete(false);
		} else {
			Toast.makeText(this, model.getMessage(), Toast.LENGTH_SHORT).show();
			superListView.showMoreComplete(false);
		}
	}

	@SuppressWarnings("unchecked")
	private void handlePraiseEssay(Message msg) {
		superListView.setVisibility(View.VISIBLE);
		Map<String, Object> map = (Map<String, Object>) msg.obj;
		TextView mSupport = (TextView) map.get("mSupport");
		InformalEssayBean essayBean = (InformalEssayBean) map.get("essayBean");
		ResponseModel<String> baseModel = (ResponseModel<String>) map.get("model");
		if (baseModel.getCode() == 0) {
			int praise_times = essayBean.getPraise_times();
			essayBean.setPraise_times(praise_times + Integer.parseInt(baseModel.getData()));
			Drawable drawable = 
					getResources().getDrawable(R.drawable.hd_timeline_icon_like);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			mSupport.setCompoundDrawables(drawable, null, null, null);
			mSupport.setText(String.valueOf(essayBean.getPraise_times()));
		}
		Toast.makeText(this, baseModel.getMessage(), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Any failure shows the retry view and stops both refresh and load-more on the list.
	 */
	private void handleException(Message msg) {
		networkError.setVisibility(View.VISIBLE);
		noDataMessage.setVisibility(View.GONE);
		superListView.setVisibility(View.GONE);
		superListView.showMoreComplete(false);
		superListView.refreshComplete();
	}

	@Override
	protected void onRestart() {
		// Android calls onResume after onRestart, so returning to this screen sends two first-page
		// requests.
		MyEassyManager.instance().initInformalData(handler,	AppUserInfo.instance().getOtherUserData().getId(), false);
		super.onRestart();
	}
}
