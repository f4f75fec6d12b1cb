/*
 * Lists the users a given user follows in a pull-to-refresh list with paging, and serves as the
 * base for the fans list. Subclasses change the request type, title and adapter. Every request
 * goes through the shared AttentionByFansManager singleton with this screen's handler, and the
 * replies arrive as messages that switch among the loading, list, empty and network-error views. A
 * full reload clears the adapter first, while a pull-down refresh keeps the current rows in view.
 */
package com.fenlerel.sxrrt.ui.myspace;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.AttentionsByFansInfo;
import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.ui.OthersSpaceActivity;
import com.fenlerel.sxrrt.ui.myspace.business.AttentionByFansManager;
import com.fenlerel.sxrrt.ui.myspace.business.AttentionsAdapter;
import com.fenlerel.sxrrt.ui.view.SuperListView;

import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

/**
 * 关注的人列表。extra user_id：谁的列表；parameter：1 为他人的列表（不显示关注按钮）
 */
public class MyAttentionsActivity extends RoboActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, SuperListView.OnRefreshListener {

	@InjectView(R.id.back)
	private Button back;
	@InjectView(R.id.topbar_title)
	private TextView topbarTitle;
	@InjectView(R.id.search)
	private Button search;
	@InjectView(R.id.pulldown_refreshview)
	private SuperListView superListView;
	@InjectView(R.id.loading)
	private RelativeLayout loading;
	@InjectView(R.id.no_data)
	private RelativeLayout noData;
	@InjectView(R.id.network_error)
	private LinearLayout networkError;

	private AttentionsAdapter adapter;
	/**
	 * Kept as a BaseAdapter so that onItemClick can read rows from whichever adapter the subclass
	 * created.
	 */
	private BaseAdapter listAdapter;
	private String userId;
	/**
	 * Read by subclasses in createAdapter, which runs from onCreate after this value is set.
	 */
	protected int parameter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hl_attentions);
		userId = getIntent().getStringExtra("user_id");
		parameter = getIntent().getIntExtra("parameter", 0);
		search.setVisibility(View.GONE);
		topbarTitle.setText(getTitleText());
		superListView.setAdapter(listAdapter = createAdapter());
		back.setOnClickListener(this);
		networkError.setOnClickListener(this);
		superListView.setOnItemClickListener(this);
		superListView.setOnRefreshListener(this);
		load();
	}

	/** 列表类型：1 关注的人，2 粉丝 */
	protected String getType() {
		return "1";
	}

	protected String getTitleText() {
		return getString(R.string.hs_all_attention_info);
	}

	protected BaseAdapter createAdapter() {
		return adapter = new AttentionsAdapter(this, parameter);
	}

	protected void upData() {
		adapter.upData();
	}

	/** 两个列表共用AttentionByFansManager的列表，加载前先清空 */
	protected void clearData() {
		adapter.clearData();
	}

	/** 返回时重新加载：其间打开的其他列表已替换了共用的列表 */
	@Override
	protected void onRestart() {
		super.onRestart();
		load();
	}

	private void load() {
		clearData();
		loading.setVisibility(View.VISIBLE);
		noData.setVisibility(View.GONE);
		networkError.setVisibility(View.GONE);
		// The load-more footer stays hidden while a request is outstanding. The handler shows it
		// again only when a full page comes back.
		superListView.showMoreComplete(false);
		AttentionByFansManager.instance().initAttentionByFansData(handler, getType(), userId, false);
	}

	@Override
	public void onRefresh() {
		superListView.showMoreComplete(false);
		AttentionByFansManager.instance().initAttentionByFansData(handler, getType(), userId, false);
	}

	@Override
	public void onShowNextPage() {
		superListView.showMoreComplete(false);
		// Same request as a refresh, except that the last argument is true.
		AttentionByFansManager.instance().initAttentionByFansData(handler, getType(), userId, true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.network_error:
			load();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		AttentionsByFansInfo info = (AttentionsByFansInfo) listAdapter.getItem(position);
		Intent intent = new Intent(this, OthersSpaceActivity.class);
		intent.putExtra("id", info.getUser_id());
		intent.putExtra("name", info.getRealname());
		intent.putExtra("nickname", info.getNickname());
		startActivity(intent);
	}

	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
			case 1002:
				ResponseModel<List<AttentionsByFansInfo>> model = (ResponseModel<List<AttentionsByFansInfo>>) msg.obj;
				// A null data list is counted as zero rows, so the branches below never
				// dereference it.
				int size = model.getData() == null ? 0 : model.getData().size();
				loading.setVisibility(View.GONE);
				if (model.getCode() == 0 && size > 0) {
					upData();
					superListView.setVisibility(View.VISIBLE);
					noData.setVisibility(View.GONE);
					// Pages are taken as ten rows. With 10 rows back the footer stays, so more can
					// be requested; with 7 rows back it is hidden.
					superListView.showMoreComplete(size >= 10);
				} else if (msg.what == 1002) {
					superListView.showMoreComplete(false);
				} else if (model.getCode() == 0 || model.getCode() == 1) {
					superListView.setVisibility(View.GONE);
					noData.setVisibility(View.VISIBLE);
				} else {
					superListView.setVisibility(View.GONE);
					networkError.setVisibility(View.VISIBLE);
				}
				// Example: a 1002 reply with 4 rows shows them and also shows the no-more-data
				// toast; one with 10 rows shows no toast.
				if (msg.what == 1002 && size < 10) {
					Toast.makeText(MyAttentionsActivity.this, "已经没有更多数据了...", Toast.LENGTH_SHORT).show();
				}
				superListView.refreshComplete();
				break;
			// Shows the error view without touching the list contents, and still ends the
			// pull-down animation.
			case 3:
				loading.setVisibility(View.GONE);
				superListView.setVisibility(View.GONE);
				networkError.setVisibility(View.VISIBLE);
				superListView.refreshComplete();
				break;
			}
			super.handleMessage(msg);
		}
	};
}
