/*
 * Lists the user's collected videos. A tap opens a video's details, and a long press opens a popup
 * whose delete button removes that video. Loads go through VideoManager.loadCollectionVideoList
 * with the Handler, passing false for the first page and true for the next. The handler turns
 * codes 1001, 1002, 3, 151, 166 and 7 into view changes. A successful delete (166) reloads from
 * the first page, and so does every onRestart. videoInfo holds the item last tapped or
 * long-pressed, and the popup's delete button reads it.
 */
package com.fenlerel.sxrrt.ui.tinystudy;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.domain.VideoInfo;
import com.fenlerel.sxrrt.ui.myspace.business.DeletePopupWindow;
import com.fenlerel.sxrrt.ui.tinystudy.business.CollectVideoAdapter;
import com.fenlerel.sxrrt.ui.video.VideoDetailsTabActivity;
import com.fenlerel.sxrrt.ui.video.business.VideoManager;
import com.fenlerel.sxrrt.ui.view.SuperListView;
import com.fenlerel.sxrrt.ui.view.SuperListView.OnRefreshListener;
import com.fenlerel.sxrrt.ui.view.SuperListView.OnScrollPositionListener;

import java.util.List;

import roboguice.activity.RoboActivity;
import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.collect_video_layout)
public class CollectVideoActivity extends RoboActivity implements OnItemClickListener, OnClickListener, OnRefreshListener,
		OnItemLongClickListener {

	private CollectVideoAdapter adapter;
	
	private DeletePopupWindow menuWindow;

	@InjectView(R.id.pulldown_refreshview)
	public SuperListView superListView;

	@InjectView(R.id.topbar_title)
	private TextView topbarTitle;

	@InjectView(R.id.back)
	private Button btnBack;

	@InjectView(R.id.search)
	private Button btnSearch;

	@InjectView(R.id.no_data)
	private LinearLayout noData;

	@InjectView(R.id.network_error)
	private LinearLayout networkError;

	@InjectView(R.id.loading)
	private RelativeLayout loading;

	/**
	 * Shared between onItemLongClick and the popup listener; the delete always acts on the most
	 * recent long-press.
	 */
	private VideoInfo videoInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.collect_video_layout);
		init();
	}

	private void init() {
		initData();
		addListener();
	}

	private void initData() {
		topbarTitle.setText("我的收藏");
		btnSearch.setVisibility(View.GONE);
		adapter = new CollectVideoAdapter();
		superListView.setAdapter(adapter);
		networkError.setOnClickListener(this);
		loadData();
	}

	private void addListener() {
		btnBack.setOnClickListener(this);
		superListView.setOnRefreshListener(this);
		superListView.setOnItemClickListener(this);
		superListView.setOnItemLongClickListener(this);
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

	/**
	 * Loading is hidden again only by finishLoadData or by code 3, because the handler does not
	 * reset the views on every message.
	 */
	private void loadData() {
		loading.setVisibility(View.VISIBLE);
		networkError.setVisibility(View.GONE);
		superListView.setVisibility(View.GONE);
		noData.setVisibility(View.GONE);
		VideoManager.instance().loadCollectionVideoList(handler, false);
	}

	private void finishLoadData(Message msg) {
		// Hidden here because, unlike the handler in BaseEducationActivity, this handler does not
		// clear the state views itself.
		loading.setVisibility(View.GONE);
		@SuppressWarnings("unchecked")
		ResponseModel<List<VideoInfo>> model = (ResponseModel<List<VideoInfo>>) msg.obj;
		if (model.getCode() == 0) {
			if (model.getData() == null || model.getData().size() == 0) {
				noData.setVisibility(View.VISIBLE);
			} else {
				// Ten items count as a full page: 10 results let the list ask for more, while 4
				// results end paging.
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
		superListView.refreshComplete();
	}

	/**
	 * Loading is never shown for a next page, so this path only updates the list footer and may
	 * show a toast.
	 */
	private void finishLoadMoreData(Message msg) {
		@SuppressWarnings("unchecked")
		ResponseModel<List<VideoInfo>> model = (ResponseModel<List<VideoInfo>>) msg.obj;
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

	private void loadMoreData() {
		VideoManager.instance().loadCollectionVideoList(handler, true);
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				loading.setVisibility(View.GONE);
				superListView.setVisibility(View.GONE);
				noData.setVisibility(View.GONE);
				networkError.setVisibility(View.VISIBLE);
				break;
			case 1001:
				finishLoadData(msg);
				break;
			case 1002:
				finishLoadMoreData(msg);
				break;
			// Has the same effect as code 1 in finishLoadMoreData: a toast, then paging switched
			// off.
			case 151:
				Toast.makeText(CollectVideoActivity.this, "已经没有更多数据了...", Toast.LENGTH_SHORT).show();
				superListView.showMoreComplete(false);
				break;
			// Reloads through loadData, so the loading view shows while the first page is fetched
			// again.
			case 166:
				Toast.makeText(CollectVideoActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
				loadData();
				break;
			case 7:
				// Switches next-page loading back on without changing the list contents.
				superListView.showMoreComplete(true);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onRefresh() {
		// Does not show the loading view, so the list stays visible during a pull-to-refresh.
		VideoManager.instance().loadCollectionVideoList(handler, false);
	}

	@Override
	public void onShowNextPage() {
		superListView.showMoreComplete(false);
		loadMoreData();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// Unlike BaseEducationActivity, the position is used with no offset.
		videoInfo = (VideoInfo) adapter.getItem(position);
		Intent intent = new Intent(CollectVideoActivity.this, VideoDetailsTabActivity.class);
		intent.putExtra("videoInfo", videoInfo);
		startActivity(intent);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.network_error:
			loadData();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onRestart() {
		// Refetches the first page each time the activity comes back from being stopped.
		VideoManager.instance().loadCollectionVideoList(handler, false);
		super.onRestart();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View view, int position, long arg3) {
		videoInfo = (VideoInfo) adapter.getItem(position);
		
		//实例化DeletePopupWindow
		menuWindow = new DeletePopupWindow(CollectVideoActivity.this, itemsOnClick);
		//显示窗口
		menuWindow.showAtLocation((View) CollectVideoActivity.this.findViewById(R.id.main), Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
		// The long click is consumed, so the same press does not also open the details.
		return true;
	}
	
	//为弹出窗口实现监听类
		private OnClickListener itemsOnClick = new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Dismissed first, whichever button was pressed.
				menuWindow.dismiss();
				switch (v.getId()){
					case R.id.btn_delete:
						// Uses the video from the last long-press; on success the handler gets
						// 166, which shows a toast and reloads.
						VideoManager.instance().deleteCollectVideoById(handler,videoInfo.getId());
						break;

					default:
						break;
				}

			}
			
		};
}
