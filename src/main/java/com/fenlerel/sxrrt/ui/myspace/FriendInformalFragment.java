/*
 * Shows the essays of followed users in a pull-to-refresh list, choosing among loading, no-data,
 * network-error and list panels. onCreateView and taps on the no-data or error panel call
 * loadInitData, which shows the loading panel and asks InformalEassyManager for the current user's
 * followed essays, passing the handler; refresh and next-page requests take the same route with a
 * paging flag. The handler hides every panel, then routes by message code to finishLoadData,
 * finishLoadMoreData or handleException, which pick the panel to show and whether the list offers
 * another page. The response list is only checked for size; the adapter itself is just told to
 * update.
 */
package com.fenlerel.sxrrt.ui.myspace;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlerel.sxrrt.EducationApplication;
import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.InformalEssayBean;
import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.ui.business.AppUserInfo;
import com.fenlerel.sxrrt.ui.myspace.business.FriendInformalAdapter;
import com.fenlerel.sxrrt.ui.myspace.business.InformalEassyManager;
import com.fenlerel.sxrrt.ui.view.SuperListView;

import java.util.List;

import roboguice.fragment.RoboFragment;

@SuppressWarnings({"unchecked","rawtypes"})
public class FriendInformalFragment extends RoboFragment implements
		AdapterView.OnItemClickListener, SuperListView.OnRefreshListener, View.OnClickListener {
	// Shared instance handed out by instance(), so its cached view and adapter are reused wherever
	// it is shown.
	private static FriendInformalFragment instance;
	// Inflated layout, built once and reused across onCreateView calls until onDestroy clears it.
	private View view = null;
	private SuperListView superListView;
	private RelativeLayout loading, noData;
	private LinearLayout networkError;
	private TextView noDataMessage;
	private FriendInformalAdapter adapter;
	private ProgressDialog progressDialog;
	private EducationApplication application;

	// Lazily creates the shared fragment; synchronized so two concurrent first calls cannot create
	// two instances.
	public static synchronized FriendInformalFragment instance() {
		if (instance == null) {
			instance = new FriendInformalFragment();
		}
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Only the first call inflates and wires the views; later calls reuse them but still
		// reload the data.
		if (view == null) {
			view = inflater.inflate(R.layout.hl_attention_informal, container,
					false);
			initModule(view);
		}
		loadInitData();
		// A reused view may still be attached to its previous container, and a view can have only
		// one parent, so it is detached from that container.
		ViewGroup p = (ViewGroup) view.getParent();
		if (p != null) {
			p.removeView(view);
		}
		return view;
	}

	// Looks up the panels, attaches the adapter and sets the no-data text; it must run before
	// loadInitData, which touches every one of these fields.
	@SuppressWarnings("deprecation")
	private void initModule(View view) {
		application = (EducationApplication) getActivity().getApplication();
		superListView = (SuperListView) view
				.findViewById(R.id.pulldown_refreshview);
		noData = (RelativeLayout) view.findViewById(R.id.no_data);
		noDataMessage = (TextView) view.findViewById(R.id.no_data_message);
		loading = (RelativeLayout) view.findViewById(R.id.loading);
		networkError = (LinearLayout) view.findViewById(R.id.network_error);

		adapter = new FriendInformalAdapter(getActivity(), application);
		superListView.setAdapter(adapter);
		noDataMessage.setText("好友还没有发表随笔，或者你没有关注别人");
		addListener();
	}

	private void addListener() {
		noData.setOnClickListener(this);
		networkError.setOnClickListener(this);
		superListView.setOnItemClickListener(this);
		superListView.setOnRefreshListener(this);
		// Every scroll-position callback is empty, so scrolling triggers nothing here.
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
	public void onActivityCreated(Bundle savedInstanceState) {
		// The adapter is normally created in initModule; this only recreates a missing one, then
		// reattaches it to the list.
		if (adapter == null) {
			adapter = new FriendInformalAdapter(getActivity(), application);

		}
		superListView.setAdapter(adapter);
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		if (progressDialog != null)
			progressDialog.dismiss();
		// Clearing the view makes a later onCreateView on this same shared instance inflate and
		// wire fresh views.
		view = null;
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The detail screen is started for a result; onActivityResult reloads on RESULT_OK
		// whatever the request code.
		InformalEssayBean item = (InformalEssayBean) adapter.getItem(position);
		Intent intent = new Intent(getActivity(), EssayDetailActivity.class);
		intent.putExtra("essayId", item.getId());
		intent.putExtra("essaycc", item.getIs_comment());
		startActivityForResult(intent, 1006);
	}

	public void loadInitData() {
		// All panels except loading are hidden until the handler answers; the false flag asks for
		// the first page, not the next one.
		loading.setVisibility(ListView.VISIBLE);
		networkError.setVisibility(ListView.GONE);
		noData.setVisibility(View.GONE);
		superListView.setVisibility(ListView.GONE);
		InformalEassyManager.instance().loadFocusEssayData(handler,
				AppUserInfo.instance().getUserData().getId(), false);
	}

	@Override
	public void onRefresh() {
		// A pull-to-refresh reloads the first page without switching to the loading panel.
		InformalEassyManager.instance().loadFocusEssayData(handler,
				AppUserInfo.instance().getUserData().getId(), false);
	}

	@Override
	public void onShowNextPage() {
		// Turns off further next-page requests while this one runs; finishLoadMoreData turns them
		// back on only when a full page returns.
		superListView.showMoreComplete(false);
		InformalEassyManager.instance().loadFocusEssayData(handler,
				AppUserInfo.instance().getUserData().getId(), true);
	}

	// Created with the fragment, so it runs on the looper of the thread that constructs it;
	// because every panel is hidden first, a code other than 1001, 1002 or 3 leaves them all
	// hidden.
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			superListView.setVisibility(ListView.GONE);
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
			case 3:
				handleException(msg);
				break;
			}
			super.handleMessage(msg);
		}

	};

	// Code 0 with no items shows no-data; code 0 with items shows the list; code 1 shows no-data;
	// any other code shows network-error. With 7 items the list appears and next-page loading
	// stays off.
	private void finishLoadData(Message msg) {
		ResponseModel<List<InformalEssayBean>> response = (ResponseModel<List<InformalEssayBean>>) msg.obj;
		if (response.getCode() == 0) {
			if (response.getData() == null || response.getData().size() == 0) {
				System.out.println("==============0条目====================");
				noData.setVisibility(ListView.VISIBLE);
			} else {
				// A full page of 10 items means more pages may follow
				if (response.getData().size() >= 10) {
					System.out
							.println("==============大于条目====================");
					superListView.setVisibility(ListView.VISIBLE);
					superListView.showMoreComplete(true);
					adapter.update();
				} else {
					System.out
							.println("==============小于条目====================");
					superListView.setVisibility(ListView.VISIBLE);
					superListView.showMoreComplete(false);
					adapter.update();
				}
			}
		} else {
			if (response.getCode() == 1) {
				System.out.println("==============等于1111条目====================");
				noData.setVisibility(View.VISIBLE);
				superListView.showMoreComplete(false);
			} else {
				System.out.println("==============网络异常时============");
				networkError.setVisibility(ListView.VISIBLE);
				superListView.showMoreComplete(false);
			}
		}
		System.out.println("==============wuwuuwuwu============");
		// Ends the pull-to-refresh animation on every outcome.
		superListView.refreshComplete();
	}

	// The list stays visible here; an empty result or code 1 shows a no-more toast, and other
	// codes toast the server message. Only a page of 10 or more keeps next-page loading on.
	private void finishLoadMoreData(Message msg) {
		ResponseModel<List<InformalEssayBean>> response = (ResponseModel<List<InformalEssayBean>>) msg.obj;
		superListView.setVisibility(ListView.VISIBLE);
		if (response.getCode() == 0) {
			if (response.getData() == null || response.getData().size() == 0) {
				Toast.makeText(getActivity(), "已经没有更多数据了...",
						Toast.LENGTH_SHORT).show();
				superListView.showMoreComplete(false);
			} else {
				if (response.getData().size() >= 10) {
					superListView.showMoreComplete(true);
					adapter.update();
				} else {
					superListView.showMoreComplete(false);
					adapter.update();
				}
			}
		} else {
			if (response.getCode() == 1) {
				Toast.makeText(getActivity(), "已经没有更多数据了...",
						Toast.LENGTH_SHORT).show();
				superListView.showMoreComplete(false);
			} else {
				Toast.makeText(getActivity(), response.getMessage(),
						Toast.LENGTH_SHORT).show();
				superListView.showMoreComplete(false);
			}
		}
	}

	// Used for code 3; the message contents are ignored, and only the error panel is shown.
	private void handleException(Message msg) {
		networkError.setVisibility(ListView.VISIBLE);
		noData.setVisibility(View.GONE);
		superListView.setVisibility(ListView.GONE);
		superListView.showMoreComplete(false);
	}

	@Override
	public void onClick(View v) {
		// The no-data and error panels both act as retry buttons.
		switch (v.getId()) {
		case R.id.no_data:
			loadInitData();
			break;
		case R.id.network_error:
			loadInitData();
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK reloads; every other result leaves the list as it is.
		switch (resultCode) {
		case Activity.RESULT_OK:
			loadInitData();
			break;
		case Activity.RESULT_CANCELED:
			break;
		default:
			break;
		}
	}
}
