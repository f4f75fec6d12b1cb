/*
 * Shows a pull-to-refresh, paged list of education organizations fetched through
 * RecommedVideoManager. One fragment is kept in a static field and its inflated view is cached, so
 * recreating the view reuses the list and adapter without reloading. Replies arrive on the
 * handler. 1001 and 1002 carry a page, after which the adapter rereads its data and either the
 * list or the no-data panel is shown. 3 shows the network-error panel, and tapping that panel
 * loads again.
 */
package com.fenlerel.sxrrt.ui.tinystudy;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.TeachOrganizationModel;
import com.fenlerel.sxrrt.ui.tinystudy.business.RecommedVideoManager;
import com.fenlerel.sxrrt.ui.tinystudy.business.TeachOrganizationAdapter;
import com.fenlerel.sxrrt.ui.view.SuperListView;

import roboguice.fragment.RoboFragment;

/**
 * 教育机构：每个机构一行，带其视频
 */
public class TeachOrganizationFragment extends RoboFragment implements View.OnClickListener,
		SuperListView.OnRefreshListener {

	/** 排序方式 */
	private static final String SORT = "1";

	/**
	 * Cleared in onDestroy only while it still refers to the fragment being destroyed.
	 */
	private static TeachOrganizationFragment instance;

	private View view;
	private SuperListView superListView;
	private RelativeLayout loading;
	private RelativeLayout noData;
	private LinearLayout networkError;
	private TeachOrganizationAdapter adapter;

	/**
	 * Lazily creates the shared fragment. It locks the class, the same lock onDestroy uses when
	 * clearing the field.
	 */
	public static synchronized TeachOrganizationFragment instance() {
		if (instance == null) {
			instance = new TeachOrganizationFragment();
		}
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated only on the first call. Later calls return the same view, so the list keeps its
		// rows and position.
		if (view == null) {
			view = inflater.inflate(R.layout.teach_organization_layout, container, false);
			superListView = (SuperListView) view.findViewById(R.id.pulldown_refreshview);
			loading = (RelativeLayout) view.findViewById(R.id.loading);
			noData = (RelativeLayout) view.findViewById(R.id.no_data);
			networkError = (LinearLayout) view.findViewById(R.id.network_error);
			((TextView) view.findViewById(R.id.no_data_message)).setText("暂无教育机构");
			adapter = new TeachOrganizationAdapter(getActivity());
			superListView.setAdapter(adapter);
			superListView.setOnRefreshListener(this);
			networkError.setOnClickListener(this);
			loadData();
		}
		// A cached view may still be attached to its old container. Adding a view that already has
		// a parent throws IllegalStateException, so it is detached first.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	private void loadData() {
		loading.setVisibility(View.VISIBLE);
		networkError.setVisibility(View.GONE);
		// false is passed here and in onRefresh; only onShowNextPage passes true.
		RecommedVideoManager.instance().getTeachOrganizationList(handler, SORT, false);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The loading panel is hidden for every reply, whatever its code.
			loading.setVisibility(View.GONE);
			switch (msg.what) {
			case 1001:
			case 1002:
				TeachOrganizationModel model = (TeachOrganizationModel) msg.obj;
				// Load-more stays on only when this reply held at least 10 items. For example, a
				// reply of 7 items turns it off, and null data turns it off too.
				superListView.showMoreComplete(model.getData() != null && model.getData().size() >= 10);
				adapter.update();
				if (msg.what == 1001) {
					superListView.refreshComplete();
				}
				// Emptiness is judged from the adapter after update, not from this reply alone.
				boolean empty = adapter.getCount() == 0;
				noData.setVisibility(empty ? View.VISIBLE : View.GONE);
				superListView.setVisibility(empty ? View.GONE : View.VISIBLE);
				break;
			case 3:
				// Also stops the pull-to-refresh indicator, in case the failed request came from a
				// pull.
				superListView.refreshComplete();
				superListView.setVisibility(View.GONE);
				networkError.setVisibility(View.VISIBLE);
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		synchronized (TeachOrganizationFragment.class) {
			if (instance == this) {
				instance = null;
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.network_error) {
			loadData();
		}
	}

	@Override
	public void onRefresh() {
		RecommedVideoManager.instance().getTeachOrganizationList(handler, SORT, false);
	}

	@Override
	public void onShowNextPage() {
		// Turns load-more off while the request is running. The reply turns it back on if it holds
		// at least 10 items.
		superListView.showMoreComplete(false);
		RecommedVideoManager.instance().getTeachOrganizationList(handler, SORT, true);
	}
}
