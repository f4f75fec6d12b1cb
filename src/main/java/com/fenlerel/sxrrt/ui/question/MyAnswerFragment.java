/*
 * Shows the signed-in user's answers in a pull-to-refresh list loaded through MyAnswerManager. The
 * fragment's handler hides the loading, empty and error views and then handles each result code.
 * Tapping a row opens the question details with an expired flag. Long-pressing opens a delete
 * popup, and a confirmed delete removes the row from the manager's list once the server reports
 * success. The fragment is a lazily created single instance that keeps its inflated view until
 * onDestroyView and reloads the first page each time its view is requested.
 */
package com.fenlerel.sxrrt.ui.question;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.BasicQuestionBean;
import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.ui.business.AppUserInfo;
import com.fenlerel.sxrrt.ui.myspace.business.DeletePopupWindow;
import com.fenlerel.sxrrt.ui.question.business.MyAnswerAdapter;
import com.fenlerel.sxrrt.ui.question.business.MyAnswerManager;
import com.fenlerel.sxrrt.ui.view.SuperListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import roboguice.fragment.RoboFragment;

/**
 * 我的回答：长按删除，点击查看问题详情
 */
public class MyAnswerFragment extends RoboFragment implements
		SuperListView.OnRefreshListener, AdapterView.OnItemClickListener, View.OnClickListener, AdapterView.OnItemLongClickListener {
	private static MyAnswerFragment instance;

	/**
	 * Cached root view, reused across onCreateView calls until onDestroyView clears it.
	 */
	private View view = null;
	private TextView noData;
	private RelativeLayout loading;
	private LinearLayout networkError;
	private SuperListView superListView;
	private MyAnswerAdapter adapter;
	/** 长按删除的回答在列表中的位置 */
	private int deleteItemLocation;
	private DeletePopupWindow menuWindow;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * synchronized so threads that call it at the same moment get one instance.
	 */
	public synchronized static MyAnswerFragment instance() {
		if (instance == null) {
			instance = new MyAnswerFragment();
		}
		return instance;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflation, adapter and listeners are set up only once per cached view.
		if (view == null) {
			view = inflater.inflate(R.layout.hl_myanswer_listview, container, false);
			superListView = (SuperListView) view.findViewById(R.id.pulldown_refreshview);
			noData = (TextView) view.findViewById(R.id.no_data_message);
			loading = (RelativeLayout) view.findViewById(R.id.loading);
			networkError = (LinearLayout) view.findViewById(R.id.network_error);
			adapter = new MyAnswerAdapter(getActivity());
			superListView.setAdapter(adapter);
			networkError.setOnClickListener(this);
			noData.setOnClickListener(this);
			superListView.setOnItemClickListener(this);
			superListView.setOnItemLongClickListener(this);
			superListView.setOnRefreshListener(this);
		}
		// Runs on every call, so returning to the fragment always reloads the first page.
		loadInitData();
		// A reused view may still be attached to its previous container; Android refuses to add a
		// view that already has a parent, so it is detached first.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null)
			parent.removeView(view);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The next onCreateView then inflates fresh views and widget references.
		view = null;
	}

	private String userId() {
		// Requires a signed-in user; the chained call has no null check.
		return AppUserInfo.instance().getUserData().getId();
	}

	private void loadInitData() {
		// Only the loading indicator stays visible until the handler hides it.
		loading.setVisibility(View.VISIBLE);
		networkError.setVisibility(View.GONE);
		superListView.setVisibility(View.GONE);
		noData.setVisibility(View.GONE);
		MyAnswerManager.instance().loadMyAnswerList(handler, userId(), false);
	}

	@Override
	public void onRefresh() {
		// finishLoadData sets this again from the size of the returned page.
		superListView.showMoreComplete(false);
		MyAnswerManager.instance().loadMyAnswerList(handler, userId(), false);
	}

	@Override
	public void onShowNextPage() {
		superListView.showMoreComplete(true);
		MyAnswerManager.instance().loadMyAnswerList(handler, userId(), true);
	}

	/** 打开回答的问题：已过期的问题 parameter 为1 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		BasicQuestionBean questionBean = (BasicQuestionBean) adapter.getItem(position);
		try {
			String expired = questionBean.getExpired_time();
			int parameter = 0;
			// A missing expiry time leaves parameter at 0.
			if (expired != null) {
				try {
					// An expiry time earlier than now gives 1; a later time gives 0, and a time
					// that does not parse also leaves 0.
					parameter = sdf.parse(expired).getTime() < System.currentTimeMillis() ? 1 : 0;
				} catch (ParseException pe) {
					pe.printStackTrace();
				}
			}
			Intent intent = new Intent(getActivity(), QuestionDetailsActivity.class);
			intent.putExtra("questionBean", questionBean);
			intent.putExtra("parameter", parameter);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
		// Kept for the popup's delete button and for finishDeleteItem, which both read it later.
		deleteItemLocation = position;
		menuWindow = new DeletePopupWindow(getActivity(), itemsOnClick);
		// Anchored at the bottom centre of the view with id main.
		menuWindow.showAtLocation((View) view.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		return true;
	}

	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			// Any button closes the popup; only the delete button sends a request.
			menuWindow.dismiss();
			if (v.getId() == R.id.btn_delete) {
				BasicQuestionBean bean = (BasicQuestionBean) adapter.getItem(deleteItemLocation);
				MyAnswerManager.instance().deleteMyAnswerItem(handler, bean.getAnswer_id(), userId());
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.network_error:
		case R.id.no_data_message:
			loadInitData();
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	private void finishLoadData(Message msg, boolean more) {
		ResponseModel<List<BasicQuestionBean>> model = (ResponseModel<List<BasicQuestionBean>>) msg.obj;
		// Success needs code 0 and a non-empty page.
		if (model.getCode() == 0 && model.getData() != null && model.getData().size() > 0) {
			superListView.setVisibility(View.VISIBLE);
			// A full page of 10 or more passes true; a shorter page passes false.
			superListView.showMoreComplete(model.getData().size() >= 10);
			adapter.upData();
		} else if (more) {
			Toast.makeText(getActivity(), "已经没有更多数据了...", Toast.LENGTH_SHORT).show();
			superListView.setVisibility(View.VISIBLE);
			superListView.showMoreComplete(false);
		} else if (model.getCode() == 0 || model.getCode() == 1) {
			noData.setVisibility(View.VISIBLE);
		} else {
			networkError.setVisibility(View.VISIBLE);
			superListView.showMoreComplete(false);
		}
		// The refresh header is completed in every branch.
		superListView.refreshComplete();
	}

	@SuppressWarnings("unchecked")
	private void finishDeleteItem(Message msg) {
		ResponseModel<String> model = (ResponseModel<String>) msg.obj;
		if (model.getCode() == 0) {
			Toast.makeText(getActivity(), "删除成功！", Toast.LENGTH_SHORT).show();
			// The list position minus one indexes the manager's list, so position 1 removes index
			// 0.
			MyAnswerManager.instance().getAnswerBeans().remove(deleteItemLocation - 1);
			adapter.upData();
			// Removing the last answer switches to the empty message.
			if (MyAnswerManager.instance().getAnswerBeans().size() == 0) {
				superListView.setVisibility(View.GONE);
				noData.setVisibility(View.VISIBLE);
			}
		} else {
			Toast.makeText(getActivity(), "删除失败！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * A Handler created without a looper binds to the thread that constructs the fragment.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// All status views are hidden first, and each case shows only the one it needs.
			loading.setVisibility(View.GONE);
			noData.setVisibility(View.GONE);
			networkError.setVisibility(View.GONE);
			switch (msg.what) {
			case 1001:
				finishLoadData(msg, false);
				break;
			case 1002:
				finishLoadData(msg, true);
				break;
			// Stops both list indicators and shows the network error view.
			case 505:
				superListView.showMoreComplete(false);
				superListView.refreshComplete();
				networkError.setVisibility(View.VISIBLE);
				break;
			case 1005:
				finishDeleteItem(msg);
				break;
			case 3:
				Toast.makeText(getActivity(), "删除失败！", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
}
