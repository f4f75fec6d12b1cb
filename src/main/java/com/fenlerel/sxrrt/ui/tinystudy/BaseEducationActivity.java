/*
 * Shows a list of videos for the category named by the intent extras "type" (used as the title)
 * and "typeId", with a grid of grade filters in a popup that the search button toggles. Every load
 * goes through VideoManager.initVideoList, with the Handler as callback. The handler first hides
 * every state view, then message 1001 fills the list or shows the empty or error view, 1002
 * handles a next-page result, and 3 shows the network error view. gradeId starts empty and, once a
 * grid item is picked, is passed on every later load as the filter.
 */
package com.fenlerel.sxrrt.ui.tinystudy;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.domain.SubjectModel;
import com.fenlerel.sxrrt.domain.VideoInfo;
import com.fenlerel.sxrrt.ui.tinystudy.business.BaseEducationAdapter;
import com.fenlerel.sxrrt.ui.video.VideoDetailsTabActivity;
import com.fenlerel.sxrrt.ui.video.business.VideoManager;
import com.fenlerel.sxrrt.ui.view.SuperListView;
import com.fenlerel.sxrrt.ui.view.SuperListView.OnRefreshListener;
import com.fenlerel.sxrrt.ui.view.SuperListView.OnScrollPositionListener;
import com.fenlerel.sxrrt.ui.view.VideoTypeAdapter;

import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.InjectView;

/**
 * 基础知识
 */
public class BaseEducationActivity extends RoboActivity implements OnClickListener, OnTouchListener, OnItemClickListener,
		OnRefreshListener {
	
	/**
	 * Empty means no grade filter; it is set only from the grid selection.
	 */
	private String gradeId = "";
	/**
	 * True while the filter popup is hidden, so the next search click shows it.
	 */
	private boolean isFlag = true;

	private BaseEducationAdapter adapter;
	
	public VideoTypeAdapter videoTypeAdatper;
	
	@InjectView(R.id.pop_layout)
	private LinearLayout popupLayout;
	
	@InjectView(R.id.back)
	private Button back;
	
	@InjectView(R.id.search)
	private Button search;

	@InjectView(R.id.topbar_title)
	private TextView topbarTitle;

	@InjectView(R.id.loading)
	private RelativeLayout loading;
	
	@InjectView(R.id.no_data)
	private RelativeLayout noData;

	@InjectView(R.id.network_error)
	private LinearLayout networkError;

	@InjectView(R.id.pulldown_refreshview)
	public SuperListView superListView;
	
	@InjectView(R.id.class_grid_view)
	public GridView gridViewClass;

	@InjectView(R.id.no_data_message)
	private TextView noDataMessage;

	private String type;
	
	private String typeId;
	
	private SubjectModel subjectModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_education_layout);
		init();
	}

	private void init() {
		initModule();
		loadInitData();
		addListener();
	}

	/**
	 * The adapters are attached before loadInitData runs, because the response handler calls
	 * adapter.update().
	 */
	private void initModule() {
		noDataMessage.setText("当前没有任何视频信息...");
		type = getIntent().getStringExtra("type");
		typeId = getIntent().getStringExtra("typeId");
		topbarTitle.setText(type);
		adapter = new BaseEducationAdapter();
		superListView.setAdapter(adapter);
		
		videoTypeAdatper = new VideoTypeAdapter();
		gridViewClass.setAdapter(videoTypeAdatper);
	}

	private void addListener() {
		search.setOnClickListener(this);
		back.setOnClickListener(this);
		networkError.setOnClickListener(this);
		noData.setOnClickListener(this);
		superListView.setOnRefreshListener(this);
		superListView.setOnTouchListener(this);
		superListView.setOnItemClickListener(this);
		gridViewClass.setOnItemClickListener(itemsOnClick);
		// All four callbacks are empty, so scroll position changes have no visible effect on this
		// screen.
		superListView.setOnScrollPositionListener(new OnScrollPositionListener() {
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
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.search:
			// Called on every toggle, whether the popup is about to open or close.
			videoTypeAdatper.update();
			if(isFlag){
				popupLayout.setVisibility(View.VISIBLE);
				search.setBackgroundDrawable(getResources().getDrawable(R.drawable.video_type_up_click));
				isFlag = false;
			}else{
				popupLayout.setVisibility(View.GONE);
				search.setBackgroundDrawable(getResources().getDrawable(R.drawable.video_type_down_click));
				isFlag =true;
			}
			break;
		case R.id.no_data:
			loadInitData();
			break;
		case R.id.network_error:
			loadInitData();
			break;
		default:
			break;
		}
	}

	/**
	 * Created with no Looper argument, so it is bound to the thread that builds the activity, and
	 * the views are touched only on that thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			// All four state views are hidden first, so each case must show the one it wants; a
			// message code not listed here leaves the whole screen blank.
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
			default:
				break;
			}
		}
	};

	private void loadInitData() {
		loading.setVisibility(View.VISIBLE);
		networkError.setVisibility(View.GONE);
		superListView.setVisibility(View.GONE);
		noData.setVisibility(View.GONE);
		// TextUtils.isEmpty is also true for null, so a null gradeId is sent as "" rather than
		// null.
		if (TextUtils.isEmpty(gradeId)) {
			VideoManager.instance().initVideoList(handler, typeId, "", false, false);
		} else {
			VideoManager.instance().initVideoList(handler, typeId, gradeId, false, false);
		}
	}

	@Override
	public void onRefresh() {
		if (TextUtils.isEmpty(gradeId)) {
			VideoManager.instance().initVideoList(handler, typeId, "", false, true);
		} else {
			VideoManager.instance().initVideoList(handler, typeId, gradeId, false, true);
		}
	}

	@Override
	public void onShowNextPage() {
		// Cleared before the request; the response sets it back to true only when a full page
		// arrives.
		superListView.showMoreComplete(false);
		if (TextUtils.isEmpty(gradeId)) {
			VideoManager.instance().initVideoList(handler, typeId, "", true, true);
		} else {
			VideoManager.instance().initVideoList(handler, typeId, gradeId, true, true);
		}
	}

	private void finishLoadData(android.os.Message msg) {
		@SuppressWarnings("unchecked")
		ResponseModel<List<VideoInfo>> model = (ResponseModel<List<VideoInfo>>) msg.obj;
		if (model.getCode() == 0) {
			if (model.getData() == null || model.getData().size() == 0) {
				noData.setVisibility(View.VISIBLE);
			} else {
				// Ten items count as a full page. With 10 results, more pages may exist, so
				// showMoreComplete(true); with 7, this is the last page, so false.
				if (model.getData().size() >= 10) {
					superListView.setVisibility(View.VISIBLE);
					superListView.showMoreComplete(true);
					adapter.update();
				} else {
					superListView.setVisibility(View.VISIBLE);
					superListView.showMoreComplete(false);
					adapter.update();
				}
			}
		} else if (1 == model.getCode()) {
			noData.setVisibility(View.VISIBLE);
			superListView.showMoreComplete(false);
		} else {
			networkError.setVisibility(View.VISIBLE);
			superListView.showMoreComplete(false);
		}
		// Runs in every branch, so a pull-to-refresh always ends whatever the result.
		superListView.refreshComplete();
	}

	private void finishLoadMoreData(android.os.Message msg) {
		@SuppressWarnings("unchecked")
		ResponseModel<List<VideoInfo>> model = (ResponseModel<List<VideoInfo>>) msg.obj;
		// The list stays visible on the next-page path, and failures appear only as toasts instead
		// of replacing the list.
		superListView.setVisibility(View.VISIBLE);
		if (model.getCode() == 0) {
			if (model.getData() == null || model.getData().size() == 0) {
				Toast.makeText(this, "没有视频信息", Toast.LENGTH_SHORT).show();
				superListView.showMoreComplete(false);
			} else {
				if (model.getData().size() >= 10) {
					superListView.showMoreComplete(true);
					adapter.update();
				} else {
					superListView.showMoreComplete(false);
					adapter.update();
				}
			}
		} else if (model.getCode() == 1) {
			Toast.makeText(this, "已经没有更多数据了...", Toast.LENGTH_SHORT).show();
			superListView.showMoreComplete(false);
		} else {
			Toast.makeText(this, model.getMessage(), Toast.LENGTH_SHORT).show();
			superListView.showMoreComplete(false);
		}
	}

	private void handleException(android.os.Message msg) {
		// Tapping this view calls loadInitData through onClick, which retries the first page.
		networkError.setVisibility(View.VISIBLE);
		noData.setVisibility(View.GONE);
		superListView.setVisibility(View.GONE);
		superListView.showMoreComplete(false);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
		// The list position is shifted down by one before reading the adapter, so position 1 maps
		// to adapter item 0.
		VideoInfo videoInfo = (VideoInfo) adapter.getItem(position - 1);
		Intent intent = new Intent(BaseEducationActivity.this, VideoDetailsTabActivity.class);
		intent.putExtra("videoInfo", videoInfo);
		startActivity(intent);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			popupLayout.setVisibility(View.GONE);
			search.setBackgroundDrawable(getResources().getDrawable(R.drawable.video_type_down_click));
			isFlag =true;
			break;
		default:
			break;
		}
		// Returning false leaves the event unconsumed, so the list still handles the touch itself.
		return false;
	}
	
	//单击事件监听器
		private OnItemClickListener itemsOnClick = new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				switch (arg0.getId()) {
				case R.id.class_grid_view:
					subjectModel = (SubjectModel) videoTypeAdatper.getItem(position);
					videoTypeAdatper.setSeclection(position);
					videoTypeAdatper.notifyDataSetChanged();
					// Stored so that later refresh and next-page calls keep this filter; unlike
					// loadInitData, this reload does not show the loading view.
					gradeId = subjectModel.getId();
					VideoManager.instance().initVideoList(handler, typeId, gradeId, false, true);
					break;

				default:
					break;
				}

			}
		};
}
