package com.fenlerel.sxrrt.ui.myspace;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlerel.sxrrt.EducationApplication;
import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.CountModel;
import com.fenlerel.sxrrt.domain.InboxMessageBean;
import com.fenlerel.sxrrt.domain.InboxModel;
import com.fenlerel.sxrrt.ui.business.AppUserInfo;
import com.fenlerel.sxrrt.ui.myspace.business.DeletePopupWindow;
import com.fenlerel.sxrrt.ui.myspace.business.MyInboxAdapter;
import com.fenlerel.sxrrt.ui.myspace.business.MyInboxManager;
import com.fenlerel.sxrrt.ui.view.SuperListView;

/**
 * Only one instance at a time is handed out through instance(), so the fragment and its cached view
 * are shared by every place that shows the inbox until it is destroyed.
 */
public class MyInboxMessageFragment extends Fragment implements View.OnClickListener,SuperListView.OnRefreshListener{
	private EducationApplication mApplication;
	private static MyInboxMessageFragment instance;
	public static synchronized MyInboxMessageFragment instance(){
		if(instance == null){
			instance = new MyInboxMessageFragment();
		}
		return instance;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}
	
	private View view;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		
		
		// Inflation and init run only once, so listeners and the adapter are not attached twice.
		// The data is reloaded on every call.
		if(view == null){
			view = inflater.inflate(R.layout.hl_inbox_list, container, false);
			init();
		}
	    	loadInitData();
		
		// The cached view may still be attached to the container from an earlier display, and
		// adding a view that already has a parent throws, so only this view is removed from it.
		ViewGroup p = (ViewGroup) view.getParent();
		if (p != null) {
			p.removeView(view);
		}
		return view;
	}
	
	private void init(){
		initModule();
		addListener();
		
	}
	/**
	 * 所有需要初始化的组件都在下面声明
	 */
	//声明布局组件
	public SuperListView superListView;
	private RelativeLayout noData;
	private TextView noDataMessage;
	private RelativeLayout loading;
	private LinearLayout networkError;
	private DeletePopupWindow menuWindow;	

	//初始化组件
	private void initModule(){
		superListView = (SuperListView) view.findViewById(R.id.pulldown_refreshview);
		noData = (RelativeLayout) view.findViewById(R.id.no_data);
		noDataMessage = (TextView)  view.findViewById(R.id.no_data_message);
		loading = (RelativeLayout) view.findViewById(R.id.loading);
		networkError = (LinearLayout) view.findViewById(R.id.network_error);
		mApplication = (EducationApplication) getActivity().getApplication();
		noDataMessage.setText("当前没有私信信息...");
		adapter = new MyInboxAdapter(getActivity(), mApplication);
		superListView.setAdapter(adapter);
		
	}
	
	
	
	//为组件添加监听
	private void addListener(){
		networkError.setOnClickListener(this);
		noData.setOnClickListener(this);
		superListView.setOnRefreshListener(this);
		superListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				InboxMessageBean bean = (InboxMessageBean) adapter.getItem(position);
				Intent intent = new Intent();
				intent.setClass(getActivity(), InboxDetailsActivity.class);
				
				intent.putExtra("sender",bean.getSender());
				intent.putExtra("nickname",bean.getNickname());
				// The extra is taken before num is reset below, so the detail screen receives the
				// original count.
				intent.putExtra("num", bean.getNum());
				
			    if (bean.getNum() != null) {
					
			    	//将消息数减去相应的值。
					int info_size  = 
						AppUserInfo.instance().getUserData().getInfo_size() ;
					// Clamps the shared unread count at zero. For example, info_size 7 and num 5
					// give 2, while info_size 3 and num 5 give 0. num must be numeric or parseInt
					// throws.
					if (info_size  > Integer.parseInt(bean.getNum())) {
						AppUserInfo.instance().getUserData().setInfo_size(info_size
								-Integer.parseInt(bean.getNum()));
					} else {
						AppUserInfo.instance().getUserData().setInfo_size(0);
					}
					//将消息数减去相应的值。
					CountModel.not_read_message_number -= Integer.parseInt(bean.getNum());
					// Resetting to "0" makes a later tap on the same row subtract nothing.
					bean.setNum("0");
					adapter.upData();
					superListView.invalidate();
				}
				
				startActivity(intent);
		   }
		});
		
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
	
	
	//声明Adapter和用户ID
	private MyInboxAdapter adapter;
	private String userId;
	
	//载入初始化数据
    private void loadInitData() {
		loading.setVisibility(View.VISIBLE);
		networkError.setVisibility(View.GONE);
		superListView.setVisibility(View.GONE);
		noData.setVisibility(View.GONE);
		// If there is no user data, userId keeps its earlier value, which is null on the first
		// load.
		if(AppUserInfo.instance().getUserData() != null){
			userId = AppUserInfo.instance().getUserData().getId();
		}
		MyInboxManager.instance().initInboxList(handler, userId,false);
    }
	
	@Override
	public void onRefresh() {
	   MyInboxManager.instance().initInboxList(handler, userId,false);	
	}

	@Override
	public void onShowNextPage() {
		superListView.showMoreComplete(false);
		MyInboxManager.instance().initInboxList(handler, userId,true);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		 case R.id.no_data:
			 loadInitData();
		  break;
		 case R.id.network_error:
			 loadInitData();
		  break;  	
		}
	}
	
	
	/**
	 * Every panel is hidden first, and each branch then shows only the one it needs.
	 */
	private Handler handler = new Handler() { 
		@Override 
		public void handleMessage(Message msg) {
			loading.setVisibility(View.GONE);
			superListView.setVisibility(View.GONE);
			noData.setVisibility(View.GONE);
			networkError.setVisibility(View.GONE);
			super.handleMessage(msg);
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
			}
		}
	};
	
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
		
			}
		}

	};
	
	private void finishLoadData(Message msg) {
		InboxModel inboxModel = (InboxModel) msg.obj;
		// Here the code is a string and is trimmed. "0" shows rows, "1" shows the empty panel, and
		// any other value shows the network error panel.
		if ("0".equals(inboxModel.getCode().trim())) {
			if (inboxModel.getData() == null || inboxModel.getData().size() == 0) {
				noData.setVisibility(View.VISIBLE);
			}else if(inboxModel.getData().size()>=10){					
				superListView.setVisibility(View.VISIBLE);
				superListView.showMoreComplete(true);
				adapter.upData();
			}else{
				superListView.setVisibility(View.VISIBLE);
				superListView.showMoreComplete(false);
				adapter.upData();
			}
		} else if("1".equals(inboxModel.getCode().trim())){
			noData.setVisibility(View.VISIBLE);
			superListView.showMoreComplete(false);
		}else{
			networkError.setVisibility(View.VISIBLE);
			superListView.showMoreComplete(false);
		}
		// Runs on every branch, so the pull-down refresh always ends, whatever the result code.
		superListView.refreshComplete();
	}
	
	private void finishLoadMoreData(Message msg) {
		InboxModel inboxModel = (InboxModel) msg.obj;
		// The handler has just hidden the list, so a page append must make it visible again.
		superListView.setVisibility(View.VISIBLE);
		if ("0".equals(inboxModel.getCode().trim())) {
			adapter.upData();
			if (inboxModel.getData() == null || inboxModel.getData().size() == 0) {
				Toast.makeText(getActivity(),"没有私信..." , Toast.LENGTH_SHORT).show();
				superListView.showMoreComplete(false);
			}else if(inboxModel.getData().size()>=10){					
				superListView.showMoreComplete(true);
				adapter.upData();
			}else{
				superListView.showMoreComplete(false);
				adapter.upData();
			}
		} else if("1".equals(inboxModel.getCode().trim())){
			Toast.makeText(getActivity(),"已经没有更多数据了..." , Toast.LENGTH_SHORT).show();
			superListView.showMoreComplete(false);
		}else{
			Toast.makeText(getActivity(), inboxModel.getMessage(),  Toast.LENGTH_SHORT).show();
			superListView.showMoreComplete(false);
		}
	}
	
	private void handleException(Message msg) {
		networkError.setVisibility(View.VISIBLE);
		noData.setVisibility(View.GONE);
		superListView.setVisibility(View.GONE);
		superListView.showMoreComplete(false);
	}
    
	@Override
	public void onResume() {
		// onCreateView also calls loadInitData, so showing the fragment sends the request twice.
		loadInitData();
		super.onResume();
	}
	
	
}
