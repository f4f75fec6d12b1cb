/*
 * Shows the current user's collected questions in a pull-to-refresh list and opens a tapped
 * question in QuestionDetailsActivity. Every load goes to MyCollectionManager with this fragment's
 * handler, and results come back as messages: what 1001 for a first page or refresh, 1002 for a
 * next page, 505 for an exception. The handler first hides the loading, no-data and error panels,
 * then the matching method picks what to show and whether paging stays on. The reply's list is
 * used only for its size and the code; the adapter is told to redraw through upData. Tapping the
 * error or no-data panel starts the first-page load again.
 */
package com.fenlerel.sxrrt.ui.question;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.fenlerel.sxrrt.ui.question.business.MyCollectionManager;
import com.fenlerel.sxrrt.ui.question.business.MyQuestionCollectionAdapter;
import com.fenlerel.sxrrt.ui.view.SuperListView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import roboguice.fragment.RoboFragment;

/**
 * 我的收藏
 *
 */
public class MyCollectionFragment extends RoboFragment implements SuperListView.OnRefreshListener,AdapterView.OnItemClickListener,View.OnClickListener{
	/**
	 * Root view kept across onCreateView calls until onDestroyView clears it, so a reused fragment
	 * skips inflating and wiring again.
	 */
	private View view = null ;
    /**
     * Held in a static field, so every instance() call returns the same fragment object along with
     * its fields.
     */
    private static MyCollectionFragment instance;
    private SuperListView superListView;
	private MyQuestionCollectionAdapter adapter;
	private RelativeLayout loading;
    private TextView noData;
    private SimpleDateFormat sdf;
	private LinearLayout networkError;
    /**
     * Created lazily on first call; synchronized so two concurrent first calls cannot build two
     * fragments.
     */
    public static synchronized MyCollectionFragment instance() {
        if(instance==null){
        	instance = new MyCollectionFragment();
        }
        return instance;
    }
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // The view is inflated and wired once per view lifetime, so listeners and the adapter are
        // not set up twice. The list still reloads on every call.
        if(view == null){
        	view  = inflater.inflate(R.layout.hl_mycollection_listview, container, false);
        	init(view);
        }
        loadInitData();
        // A reused view may still be attached to the container it was shown in before. Returning
        // it while attached would fail, so only this view is removed from that parent.
        ViewGroup p = (ViewGroup) view.getParent();
        if(p != null){
        	p.removeView(view);
        }
        return view ; 
    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing the cached view makes the next onCreateView inflate a new layout and run init
		// again, so the widget fields and adapter point at live views.
		view = null;
	}
	
	private void init(View view){
		initData(view);
		addListener(view);
	}
	
	private void initData(View view){
		// The pattern must match the expired_time strings that onItemClick parses; any other
		// format ends in the caught exception.
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		superListView = (SuperListView) view.findViewById(R.id.pulldown_refreshview);
		noData = (TextView) view.findViewById(R.id.no_data_message);
		loading = (RelativeLayout) view.findViewById(R.id.loading);
		networkError = (LinearLayout) view.findViewById(R.id.network_error);
		
		adapter = new MyQuestionCollectionAdapter(getActivity());
		superListView.setAdapter(adapter);
	}
	
	/**
	 * Shows only the loading panel until the handler answers; false asks the manager for the first
	 * page.
	 */
	private void loadInitData(){
		loading.setVisibility(View.VISIBLE);
		networkError.setVisibility(View.GONE);
		superListView.setVisibility(View.GONE);
		noData.setVisibility(View.GONE);
		MyCollectionManager.instance().loadMyCollctionList(handler, AppUserInfo.instance().getUserData().getId(), false);
	}
	
	private void addListener(View view){
		networkError.setOnClickListener(this);
		noData.setOnClickListener(this);
		superListView.setOnRefreshListener(this);
		superListView.setOnItemClickListener(this);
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
	
	
	
	@Override
	public void onRefresh() {
		// Paging is switched off during a refresh and turned back on by finishLoadData only if a
		// full page arrives.
		superListView.showMoreComplete(false);
		MyCollectionManager.instance().loadMyCollctionList(handler, AppUserInfo.instance().getUserData().getId(), false);
	}


	@Override
	public void onShowNextPage() {
		// true tells the manager to fetch the page after the ones already loaded;
		// finishLoadMoreData answers it.
		superListView.showMoreComplete(true);
		MyCollectionManager.instance().loadMyCollctionList(handler, AppUserInfo.instance().getUserData().getId(), true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The "parameter" extra is 1 when the expiry time is already past and 0 otherwise. If
		// expired_time is missing or not in sdf's format, the exception is caught and the question
		// opens as not expired.
		int flag = 0;
		BasicQuestionBean questionBean = (BasicQuestionBean) adapter.getItem(position);
		try {
			Date dt2 = sdf.parse(questionBean.getExpired_time());
			long expiredTime = dt2.getTime();
			long newTime = Calendar.getInstance().getTimeInMillis();
			System.out.println("questionBean_Comment_times ========= " + questionBean.getComment_times());
			// Example: expiry 10:00:00 and now 10:05:00 gives a negative difference, so flag is 1;
			// at exactly the expiry time the difference is 0 and flag stays 0.
			if (expiredTime - newTime < 0) {
				flag = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent intent = new Intent(getActivity(),QuestionDetailsActivity.class);
		intent.putExtra("questionBean", questionBean);
		intent.putExtra("parameter",flag);
		startActivity(intent);
	}
	

	/**
	 * A full page is 10 or more items, so paging stays on; with 7 items it is switched off. Code 1
	 * means no data yet, and any other code shows the error panel. refreshComplete runs on every
	 * path to end the pull indicator.
	 */
	protected void finishLoadData(Message msg) {
		ResponseModel<List<BasicQuestionBean>> model = (ResponseModel<List<BasicQuestionBean>>)msg.obj;
		if(model.getCode()==0 ){
			if(model.getData() != null && model.getData().size()!=0){
				if (model.getData().size()>= 10) {
					superListView.setVisibility(View.VISIBLE);
					superListView.showMoreComplete(true);
					adapter.upData();
				}
				else {
					superListView.setVisibility(View.VISIBLE);
					superListView.showMoreComplete(false);
					adapter.upData();
				}
			}else{
				// The list is not hidden here, so after a refresh it can stay visible behind the
				// no-data panel.
				noData.setVisibility(View.VISIBLE);
			}
		}else if(model.getCode()==1){//加载完成，暂时没有数据
			noData.setVisibility(View.VISIBLE);
			superListView.setVisibility(View.GONE);
		}else{
			networkError.setVisibility(View.VISIBLE);
			superListView.showMoreComplete(false);
		}
		
		superListView.refreshComplete();
	}
	
	/**
	 * Any failure, first page or next page, replaces the list with the error panel and ends both
	 * the refresh and the paging.
	 */
	protected void handleException(Message msg) {
		networkError.setVisibility(View.VISIBLE);
		noData.setVisibility(View.GONE);
		superListView.setVisibility(View.GONE);
		superListView.showMoreComplete(false);
		superListView.refreshComplete();
	}

	/**
	 * Unlike finishLoadData, every outcome here leaves the list visible and reports problems by
	 * toast, so items already loaded stay on screen. It does not call refreshComplete.
	 */
	protected void finishLoadMoreData(Message msg) {
		ResponseModel<List<BasicQuestionBean>> model = (ResponseModel<List<BasicQuestionBean>>)msg.obj;
		superListView.setVisibility(View.VISIBLE);
		if(model.getCode()==0 ){
			if(model.getData() != null && model.getData().size()!=0){
				if (model.getData().size()>= 10) {
					superListView.showMoreComplete(true);
					adapter.upData();
				}
				else {
					superListView.showMoreComplete(false);
					adapter.upData();
				}
			}else{
				Toast.makeText(getActivity(), "没有更多数据了...", Toast.LENGTH_SHORT).show();
				superListView.showMoreComplete(false);
			}
		}else if(model.getCode()==1){//加载完成，暂时没有数据
			Toast.makeText(getActivity(), "已经没有更多数据了...", Toast.LENGTH_SHORT).show();
			superListView.showMoreComplete(false);
		}else{
			Toast.makeText(getActivity(), model.getMessage(), Toast.LENGTH_SHORT).show();
			superListView.showMoreComplete(false);
		}
	}

	/**
	 * A no-argument Handler is bound to the looper of the thread that constructs the fragment, and
	 * the UI changes below run on that thread.
	 */
	private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	// All three panels are reset first, so each branch only has to show what applies to
        	// it.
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
            case 505:
            	handleException(msg);
            	break;
            default:
                break;
            }
            super.handleMessage(msg);
        }

		
    };

	@Override
	public void onClick(View v) {
		// Both panels act as retry buttons and start the first-page load again.
		switch (v.getId()) {
		case R.id.network_error:
			loadInitData();
			break;
		case R.id.no_data_message:
			loadInitData();
			break;
       default:
            break;
        }
	}

}
