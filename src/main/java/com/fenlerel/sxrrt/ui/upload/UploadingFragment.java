/*
 * Lists the uploads still in progress through UploadingVideoAdapter and refreshes them as tasks
 * report back. A single shared instance keeps its inflated view across onCreateView calls. The
 * adapter gets this fragment's handler and sends it progress (110) and list-refresh (111)
 * messages. A long press opens a delete popup for the pressed record. Deleting stops the current
 * uploader when it owns that record, sets the waiting record's status to 1 and removes the task by
 * video name.
 */
package com.fenlerel.sxrrt.ui.upload;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.db.model.UploadVideoInfo;
import com.fenlerel.sxrrt.ui.myspace.business.DeletePopupWindow;
import com.fenlerel.sxrrt.ui.upload.business.UploadingVideoAdapter;
import com.fenlerel.sxrrt.ui.upload.business.UploadingVideoAdapter.ViewHolder;
import com.fenlerel.sxrrt.ui.video.business.UploadVideoManager;
import com.fenlerel.sxrrt.utils.AppConfig;

import java.math.BigDecimal;
import java.util.Map;

import roboguice.fragment.RoboFragment;

/**
 * 上传中-fragment
 * 
 */

public class UploadingFragment extends RoboFragment implements
		OnItemLongClickListener, OnClickListener {

	private View view = null;
	private LinearLayout networkError;
	private ListView listView;
	private TextView noData;

	private UploadingVideoAdapter adapter;
	public String gradeId;
	private DeletePopupWindow menuWindow;
	private UploadVideoInfo localInfo;

	/**
	 * The lazily created shared instance is returned by instance(), which is synchronized so
	 * concurrent first calls create only one.
	 */
	private static UploadingFragment instance;

	public static synchronized UploadingFragment instance() {
		if (instance == null) {
			instance = new UploadingFragment();
		}
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("Fragment-->onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is reused, so init and the adapter run only once. The list data is
		// still reloaded on every call.
		if (view == null) {
			view = inflater.inflate(R.layout.uploading_fragment_layout, container, false);
			init(view);
		}
		loadInitData();
		// A reused view may still belong to the previous container. Android throws
		// IllegalStateException when a view that has a parent is added again, so it is detached
		// first.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	public void onResume() {
		super.onResume();
	}

	private void init(View view) {
		initModule(view);
		initData();
		addListener();
	}

	private void initModule(View view) {
		networkError = (LinearLayout) view.findViewById(R.id.loading_error);
		listView = (ListView) view.findViewById(R.id.list_view);
		noData = (TextView) view.findViewById(R.id.no_data);
	}

	private void initData() {
		adapter = new UploadingVideoAdapter(getActivity(), handler);
		listView.setAdapter(adapter);
		showView();
	}

	private void addListener() {
		listView.setOnItemLongClickListener(this);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The pressed record is kept so the popup's delete button knows which task to remove.
		localInfo = (UploadVideoInfo) adapter.getItem(position);
		menuWindow = new DeletePopupWindow(getActivity(),
				this);
		menuWindow.showAtLocation(
				(View) getActivity().findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		// Returning false leaves the long click unconsumed.
		return false;
	}

	@Override
	public void onClick(View v) {
		menuWindow.dismiss();
		switch (v.getId()) {
		case R.id.btn_delete:
			// The names are compared after trimming the running task's name. Only a match stops
			// that uploader before the record is deleted.
			if (UploadingVideoAdapter.currentUploader != null
					&& UploadingVideoAdapter.currentUploader.getInfo()
							.getVideo_name().trim()
							.equals(localInfo.getVideo_name())) {
				// The uploader's bound data is cleared before it is stopped, and the shared
				// reference is then dropped.
				UploadingVideoAdapter.currentUploader.bindData(null, null);
				UploadingVideoAdapter.currentUploader.stopUpload();
				UploadingVideoAdapter.currentUploader = null;
				UploadVideoInfo waitingUpload = UploadVideoManager.instance()
						.getWaitingInfo();
				if (waitingUpload != null) {
					// The waiting record's status is set to 1 only when a waiting record exists.
					UploadVideoManager.instance().updateStatus(
							waitingUpload.getVideo_name(), 1);
				}
			}
			if (UploadVideoManager.instance().deleteUploadingTask(
					localInfo.getVideo_name())) {
				loadInitData();
				Toast.makeText(AppConfig.getContext(), "删除成功",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(AppConfig.getContext(), "删除失败",
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what){
			// 更新上传进度
			case 110:
				updateProgress(msg);
				break;
			// 刷新上传列表
			case 111:
				loadInitData();
				break;
				
			}
		}
		
	};

	private void updateProgress(Message msg) {
		@SuppressWarnings("unchecked")
		Map<String,Object> map = (Map<String, Object>) msg.obj;
		UploadVideoInfo info = (UploadVideoInfo)map.get("uploadVideoInfo");
		ViewHolder holder = (ViewHolder)map.get("holder");
		// If both sizes are 0, the division gives NaN, which is replaced by 0. For 1/3, the bar
		// gets 33 and the label shows "33.33%" after rounding half up to two decimals.
		float num = (float) info.getUploadSize() / info.getFileSize();
		if(Float.compare(num, Float.NaN) == 0){
			num = 0.0f;
		}
		int result = (int)(num*100);
		BigDecimal b = new BigDecimal(num*100);
		holder.upload_progress.setProgress(result);
		holder.upload_percentage.setText(b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue() + "%");
	}

	public void loadInitData() {
		adapter.update();
		showView();
	}

	public void showView(){
		// An empty adapter shows the no-data text. The network-error view is hidden in both
		// branches.
		if (adapter.getCount() == 0) {
			listView.setVisibility(View.GONE);
			networkError.setVisibility(View.GONE);
			noData.setVisibility(View.VISIBLE);
		} else {
			noData.setVisibility(View.GONE);
			networkError.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

}
