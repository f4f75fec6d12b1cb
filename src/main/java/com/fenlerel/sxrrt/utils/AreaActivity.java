/*
 * Lets the user pick a city and then a county from lists fetched through LoginManager, then
 * returns the choice to the calling activity. LoginManager is given this activity's handler, and
 * messages 35 and 37 make the adapter refresh its city or county data. selectId records which
 * level the list shows, so onItemClick stores a tapped row as the city or the county. The confirm
 * button checks that both are chosen, builds a combined area model, and finishes with RESULT_OK.
 */
package com.fenlerel.sxrrt.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.RegionModel;
import com.fenlerel.sxrrt.ui.business.LoginManager;
import com.fenlerel.sxrrt.ui.business.RegionDataAdapter;
import com.google.inject.Inject;

import java.util.ArrayList;

import roboguice.activity.RoboListActivity;
import roboguice.inject.InjectView;

public class AreaActivity extends RoboListActivity implements AdapterView.OnItemClickListener,View.OnClickListener{

	@InjectView(R.id.topbar_title)
	private TextView title;
	@InjectView(R.id.back)
	private Button btnBack;
	@InjectView(R.id.choose_city)
	private TextView city;
	@InjectView(R.id.choose_county)
	private TextView county;
	@InjectView(R.id.define)
	private Button btnDefine;

	
	@Inject
	private ArrayList<RegionModel> regionData;
	private RegionDataAdapter adapter;
	private int selectId = R.id.choose_city;
	private RegionModel chooseCity;
	private RegionModel chooseCounty;
	private RegionModel areaModel = new RegionModel() ;
	/** 判断网络连接状态  **/
	private NetWorkUtils mNetWorkUtils = new NetWorkUtils(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.area_layout);
		init();
	}
	
	private void init(){
		initData();
		addListener();
	}
	
	private void addListener(){
		getListView().setOnItemClickListener(this);
		city.setOnClickListener(this);
		county.setOnClickListener(this);
		btnDefine.setOnClickListener(this);
		btnBack.setOnClickListener(this);
	}
	
	private void initData(){
		
		// A new adapter is built on every call, including when the city label is tapped again.
		adapter = new RegionDataAdapter(this);
		title.setText("地区");
		// The handler field is assigned during construction, before onCreate, so it is already set
		// when it is registered ahead of the request.
		LoginManager.instance().init(handler);
		LoginManager.instance().getAreaListByPID("1", 1);
		getListView().setAdapter(adapter);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (selectId) {
		case R.id.choose_city:
			// A tap is recorded only while some network connection exists; otherwise a toast is
			// shown and the previous choice stays.
			if(mNetWorkUtils.getConnectState()!=NetWorkUtils.NetWorkState.NONE){
				chooseCity = (RegionModel)getListView().getItemAtPosition(position);
				city.setText(chooseCity.getName());
			}else{
				Toast.makeText(this, "当前网络不可用,请检查", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.choose_county:
			if(mNetWorkUtils.getConnectState()!=NetWorkUtils.NetWorkState.NONE){
				chooseCounty = (RegionModel)getListView().getItemAtPosition(position);
				county.setText(chooseCounty.getName());
			}else{
				Toast.makeText(this, "当前网络不可用,请检查", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.choose_city:
			selectId = R.id.choose_city;
			// Returning to the city level clears the county label and chooseCounty, so an old
			// county is not saved with a newly chosen city.
			county.setText("");
			initData();
			city.setHintTextColor(Color.BLACK);
			county.setHintTextColor(Color.BLACK);
			chooseCounty = null;
			break;
			
		case R.id.choose_county:
			if(TextUtils.isEmpty(city.getText())){
				Toast.makeText(this, "请先选择市！", Toast.LENGTH_SHORT).show();
				break;
			}
			selectId = R.id.choose_county;
			LoginManager.instance().init(handler);
			// Counties are requested with the chosen city's id and level 2; cities were requested
			// with parent id "1" and level 1.
			LoginManager.instance().getAreaListByPID(chooseCity.getId(), 2);
			break;
		case R.id.define :
			if(valiator()){
				regionData.add(chooseCity);
				regionData.add(chooseCounty);
				StringBuffer address = new StringBuffer();
		        StringBuffer areaIdBuffer = new StringBuffer();
	        	String areaId = "";
	    		// Skips null entries and joins every name into address. areaId ends up as the id
	    		// of the last non-null entry. For example, a city "North" (id "10") and a county
	    		// "East" (id "1003") added to an empty list give address "NorthEast" and areaId
	    		// "1003".
	    		for(int i = 0;i< regionData.size();i++){
	        		if(regionData.get(i)!=null){
	        			areaIdBuffer.append(",");
	        			areaId=regionData.get(i).getId();
	        			address.append(regionData.get(i).getName());
	        		}
	        	}
	    		areaModel.setId(areaId);
	    		areaModel.setName(address.toString());
	    		Log.i("test1","areaId : "+areaId+" ; AreaName : "+address.toString());
	    		// The extras are added to the intent that started this activity, and that same
	    		// intent is returned as the result.
	    		getIntent().putExtra("area", areaModel);
	    		getIntent().putExtra("chooseCity",chooseCity);
	    		getIntent().putExtra("chooseCounty",chooseCounty);
	        	setResult(Activity.RESULT_OK,getIntent());	
	        	finish();
			}
			break;
		}
	}
	
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// 市列表已加载
				case 35:
					adapter.upDataCity();
					break;
					
				// 县列表已加载
				case 37:
					adapter.upDataCountry();
					break;
			}
			super.handleMessage(msg);
		}
	};
	
	//判空
	public boolean valiator(){
		// Checks the city first, so with neither chosen only the city message appears. Returns
		// true only when both are set.
		boolean flag = false;
		if(chooseCity==null){
			Toast.makeText(this, "请选择市后保存！", Toast.LENGTH_SHORT).show();
		}else if (chooseCounty == null) {
			Toast.makeText(this, "请选择县后保存！", Toast.LENGTH_SHORT).show();
		}else{
			flag = true;
		}
		return flag;
	}
}
