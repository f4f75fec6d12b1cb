/*
 * Shows the signed-in user's own informal essays in a pull-to-refresh list, with loading, empty
 * and network-error panels swapped into the same place. Every first-page, refresh, next-page and
 * delete request goes to MyEassyManager along with this fragment's handler. Each result comes back
 * as a message that the handler routes by its what code. The handler hides all four areas before
 * routing, so each result method must show again whichever area it wants. A long press records the
 * row index and essay id that the delete popup later uses, and a confirmed delete removes that row
 * locally and then reloads.
 */
package com.fenlerel.sxrrt.ui.myspace;

import android.app.Activity;
import android.app.ProgressDialog;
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

import com.fenlerel.sxrrt.EducationApplication;
import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.InformalEssayBean;
import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.ui.business.AppUserInfo;
import com.fenlerel.sxrrt.ui.myspace.business.DeletePopupWindow;
import com.fenlerel.sxrrt.ui.myspace.business.MyEassyManager;
import com.fenlerel.sxrrt.ui.myspace.business.MyInformalAdapter;
import com.fenlerel.sxrrt.ui.view.SuperListView;

import java.util.List;

import roboguice.fragment.RoboFragment;

/**
 * 我的随笔界面
 */
public class MyInformalFragment extends RoboFragment implements AdapterView.OnItemClickListener, SuperListView.OnRefreshListener, View.OnClickListener,
AdapterView.OnItemLongClickListener{
	/**
	 * Held by instance(), so one fragment keeps its view, widgets and adapter across every host
	 * that asks for it.
	 */
	private static MyInformalFragment instance;
	
	/**
	 * Only one instance is ever handed out. Its cached view is dropped when the fragment is
	 * destroyed, so the next host builds the view and the adapter anew.
	 */
	public static synchronized MyInformalFragment instance(){
		if(instance == null){
			instance = new MyInformalFragment();
		}
		return instance;
	}
	
	//声明用到的View和Application
	private View view = null;
	private TextView mUnNews;
	private EducationApplication application;
	//声明include入口
	private LinearLayout networkError;
	private RelativeLayout noData;
	private TextView noDataMessage;
	private RelativeLayout loading;
	
	//声明主体组件位置
	private DeletePopupWindow menuWindow;
	private RelativeLayout main;

	//声明主体视图
	private SuperListView superListView;
	
	//声明基本数据
	private String essay_id = "";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {	
				
			// The layout is inflated and wired only when view is null, that is on first use or
			// after onDestroy cleared it. Later calls reuse it but still start a fresh load.
			if(view == null){
				view = inflater.inflate(R.layout.hl_my_informal, container, false);
				initModule(view);
			}
			loadInitData();
			
		// The cached view may still belong to an earlier container, and it has to be detached
		// before it is returned. removeView detaches only this view from that parent.
		ViewGroup p = (ViewGroup) view.getParent();
		if (p != null) {
			p.removeView(view);
		}
		return view;
	}
	
	//初始化组件
	private void initModule(View view){
		application = (EducationApplication) getActivity().getApplication();
		superListView = (SuperListView) this.view.findViewById(R.id.pulldown_refreshview);
		noData = (RelativeLayout) this.view.findViewById(R.id.no_data);
		noDataMessage = (TextView)  this.view.findViewById(R.id.no_data_message);
		loading = (RelativeLayout) this.view.findViewById(R.id.loading);
		networkError = (LinearLayout) this.view.findViewById(R.id.network_error);
		main = (RelativeLayout)this.view.findViewById(R.id.main);
		// The adapter is built here together with the widgets. onActivityCreated builds one only
		// if this step has not run.
		adapter = new MyInformalAdapter(getActivity(), application);
		superListView.setAdapter(adapter);
		noDataMessage.setText("您还没有发表随笔，快去写随笔吧...");	
		addListener();
	}
	//添加监听
	private void addListener(){
		// Tapping the empty panel or the error panel retries the first-page load through onClick.
		noData.setOnClickListener(this);
		networkError.setOnClickListener(this);
		superListView.setOnItemClickListener(this);		
		superListView.setOnRefreshListener(this);
		superListView.setOnItemLongClickListener(this);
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
	
	//声明listview的Adapter适配
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Binds the same adapter to the list again. A new one is created here only when initModule
		// has not set it.
		if (adapter == null) {
			adapter = new MyInformalAdapter(getActivity(), application);
		}
		superListView.setAdapter(adapter);
		super.onActivityCreated(savedInstanceState);
	}

	private MyInformalAdapter adapter;
	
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
	 * 长按弹出删除菜单
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View v, int position,long id) {
		// Row 0 is the list's pull-to-refresh header, so list row n is item n-1 of MyEassyManager's
		// list. The index is kept so the same row can be removed after the server confirms the
		// delete.
		if (position - 1 < 0 || position - 1 >= MyEassyManager.instance().getMyEssayList().size()) {
			return false;
		}
		deleteItemLocation = position - 1;
		essay_id = ((InformalEssayBean) MyEassyManager.instance().getMyEssayList().get(deleteItemLocation)).getId();
		//删除
		 menuWindow = new DeletePopupWindow(getActivity(), itemsOnClick);
		 menuWindow.showAtLocation(main, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		 return true; 
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The detail screen is opened for a result with request code 1006. onActivityResult
		// reloads on RESULT_OK.
		InformalEssayBean essayBean = (InformalEssayBean) adapter.getItem(position);
		Intent intent = new Intent(getActivity(),EssayDetailActivity.class);
		intent.putExtra("essayId", essayBean.getId());
		intent.putExtra("essaycc", essayBean.getIs_comment());
		startActivityForResult(intent, 1006);
	}  
	//加载初始化数据
	 public void loadInitData() {
			// The loading panel is left as the only visible area until the handler answers. The
			// false flag asks for the first page, not the next one.
			loading.setVisibility(View.VISIBLE);
			networkError.setVisibility(View.GONE);
			noData.setVisibility(View.GONE);
			superListView.setVisibility(View.GONE);
			MyEassyManager.instance().initInformalData(handler, AppUserInfo.instance().getUserData().getId(),false);
	   }

	@Override
	public void onRefresh() {
		// Pull-to-refresh asks for the first page without switching to the loading panel.
		// finishLoadData later closes the refresh header through refreshComplete.
		MyEassyManager.instance().initInformalData(handler, AppUserInfo.instance().getUserData().getId(),false);
	}

	@Override
	public void onShowNextPage() {
		// Load-more is switched off while the next page is requested. finishLoadMoreData switches
		// it back on only when 10 or more items arrive.
		superListView.showMoreComplete(false);
		MyEassyManager.instance().initInformalData(handler, AppUserInfo.instance().getUserData().getId(),true);
	}
	
	private Handler handler = new Handler() { 
		@Override 
		public void handleMessage(Message msg) {
			// Every area is hidden first so that each case below shows only the one that fits the
			// result. A what code not listed here leaves all four hidden.
			superListView.setVisibility(View.GONE);
			loading.setVisibility(View.GONE);
			noData.setVisibility(View.GONE);
			networkError.setVisibility(View.GONE);
			switch (msg.what) {
			case 500:
				finishDeleteItem(msg);
				break;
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
			super.handleMessage(msg);
		}
	};
	
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The popup closes for any button. Only btn_delete sends a request, using the essay_id
			// saved by the long press, and its reply returns as what 500.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_delete:
				//调用网络请求
				MyEassyManager.instance().deleteEssayData(handler, essay_id);
				break;
			default:
				break;
			}
		}
	};
	
	private void finishLoadData(Message msg) {
		ResponseModel<List<InformalEssayBean>> model = (ResponseModel<List<InformalEssayBean>>) msg.obj;
		// Code 0 with 10 or more items shows the list with load-more on. With, say, 7 items it
		// shows the list with load-more off, and with null or no items it shows the empty panel.
		// Code 1 also shows the empty panel, and any other code shows the network-error panel.
		if (model.getCode() == 0) {
			if (model.getData() == null || model.getData().size() == 0) {
				System.out.println("==============0条目====================");
				noData.setVisibility(View.VISIBLE);
			}else if(model.getData().size()>=10){
				System.out.println("==============大于条目====================");
				superListView.setVisibility(View.VISIBLE);
				superListView.showMoreComplete(true);
				adapter.update();
			}else{
				System.out.println("==============小于条目====================");
				superListView.setVisibility(View.VISIBLE);
				superListView.showMoreComplete(false);
				adapter.update();
			}
		} else if(model.getCode() == 1){
			System.out.println("==============等于1111条目====================");
			noData.setVisibility(View.VISIBLE);
			superListView.showMoreComplete(false);
		}else{
			System.out.println("==============网络异常时============");
			networkError.setVisibility(View.VISIBLE);
			superListView.showMoreComplete(false);
		}
		System.out.println("==============wuwuuwuwu============");
		// Called on every outcome, so the pull-to-refresh header closes whether the load worked or
		// not.
		superListView.refreshComplete();
	}
	
	private void finishLoadMoreData(Message msg) {
		ResponseModel<List<InformalEssayBean>> model = (ResponseModel<List<InformalEssayBean>>) msg.obj;
		// The list is shown again on every outcome because the handler has just hidden it.
		// Failures only raise a toast, and the rows already loaded stay in place.
		superListView.setVisibility(View.VISIBLE);
		if (model.getCode() == 0) {
			if (model.getData() == null || model.getData().size() == 0) {
				Toast.makeText(getActivity(),"已经没有更多数据了..." , Toast.LENGTH_SHORT).show();
				superListView.showMoreComplete(false);
			}else if(model.getData().size()>=10){					
				superListView.showMoreComplete(true);
				adapter.update();
			}else{
				superListView.showMoreComplete(false);
				adapter.update();
			}
		} else if(model.getCode() == 1){
			Toast.makeText(getActivity(),"已经没有更多数据了..." , Toast.LENGTH_SHORT).show();
			superListView.showMoreComplete(false);
		}else{
			Toast.makeText(getActivity(), model.getMessage(),  Toast.LENGTH_SHORT).show();
			superListView.showMoreComplete(false);
		}
	}
	
	private void handleException(Message msg) {
		// Used for what 3. It shows the error panel and also stops load-more, so the list cannot
		// ask for further pages.
		networkError.setVisibility(View.VISIBLE);
		noData.setVisibility(View.GONE);
		superListView.setVisibility(View.GONE);
		superListView.showMoreComplete(false);
	}
	
	/**
	 * 删除完成
	 */
	private int deleteItemLocation;
	/**
	 * deleteItemLocation is the manager-list index that onItemLongClick saved. On code 0 that
	 * entry is removed locally, and the list stays visible only if entries remain. loadInitData
	 * then fetches the first page again and switches to the loading panel. On any other code the
	 * list is shown again, because the handler hid it.
	 */
	protected void finishDeleteItem(Message msg) {
		ResponseModel<String> model = (ResponseModel<String>)msg.obj;
		if(model.getCode() == 0){
			//删除数据源
			MyEassyManager.instance().getMyEssayList().remove(deleteItemLocation);
			adapter.update();
			superListView.invalidate();
			if(MyEassyManager.instance().getMyEssayList().size() > 0){
				superListView.setVisibility(View.VISIBLE);
			}else if (MyEassyManager.instance().getMyEssayList().size() == 0){
				superListView.setVisibility(View.GONE);
			}
			Toast.makeText(getActivity(), "删除成功！", Toast.LENGTH_SHORT).show();
			loadInitData();
		}else{
			superListView.setVisibility(View.VISIBLE);
			Toast.makeText(getActivity(), "删除失败！", Toast.LENGTH_SHORT).show();
		}
	}
	
	private ProgressDialog progressDialog;

	@Override
	public void onDestroy() {
		if(progressDialog != null){
			progressDialog.dismiss();
		}
		// Clearing view makes the next onCreateView inflate the layout again and rebuild the
		// widgets, listeners and adapter.
		view = null;
		super.onDestroy();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode is checked, so a RESULT_OK from any request reloads the first page.
		switch (resultCode) {
		case Activity.RESULT_OK:
			loadInitData();
			break;
		}
	}
	
	@Override
	public void onResume() {
		// The first page is loaded again on every resume, in addition to the load started in
		// onCreateView.
		loadInitData();
		super.onResume();
	}
	
}
