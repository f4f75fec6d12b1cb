/*
 * Shows the uploaded video list in a pull-to-refresh list, with separate loading, network-error
 * and no-data views. Loads go through UploadVideoManager and deletes through VideoManager, both
 * given this fragment's Handler. Replies come back as messages whose what code picks which view
 * becomes visible. Tapping an item opens the video details only for status 5, 7 or 8, and a long
 * press offers a delete popup. The static refresh flag asks for a reload that happens when the
 * fragment next becomes visible.
 */
package com.fenlerel.sxrrt.ui.upload;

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
import com.fenlerel.sxrrt.domain.ResponseModel;
import com.fenlerel.sxrrt.domain.VideoInfo;
import com.fenlerel.sxrrt.ui.myspace.business.DeletePopupWindow;
import com.fenlerel.sxrrt.ui.upload.business.UploadCompleteAdapter;
import com.fenlerel.sxrrt.ui.video.VideoDetailsTabActivity;
import com.fenlerel.sxrrt.ui.video.business.UploadVideoManager;
import com.fenlerel.sxrrt.ui.video.business.VideoManager;
import com.fenlerel.sxrrt.ui.view.SuperListView;
import com.fenlerel.sxrrt.utils.AppConfig;

import java.util.List;

import roboguice.fragment.RoboFragment;

/**
 * 已上传视频的Fragment
 */
public class UploadCompleteFragment extends RoboFragment implements
		AdapterView.OnItemClickListener, SuperListView.OnRefreshListener,
		AdapterView.OnItemLongClickListener, View.OnClickListener
{
	/**
	 * instance() creates this lazily under the class lock and hands the same object to every later
	 * caller, so its kept view and fields outlive a single display.
	 */
	private static UploadCompleteFragment instance;

	public static synchronized UploadCompleteFragment instance()
	{
		if (instance == null)
		{
			instance = new UploadCompleteFragment();
		}
		return instance;
	}

	/** 下拉刷新控件 */
	private SuperListView listView;
	/** 数据是否需要刷新的标志 */
	public static boolean refresh = false;
	/** 加载动画View */
	private RelativeLayout loading;
	/** 网络错误View */
	private LinearLayout networkError;
	/** 无数据View */
	private RelativeLayout noData;
	/** 无数据提示文字 */
	private TextView noDataMessage;
	/** 已上传视频适配器 */
	private UploadCompleteAdapter adapter;

	/**
	 * Inflated once and kept, so later onCreateView calls reuse the same widgets, adapter and
	 * listeners instead of building them again.
	 */
	private View view = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		if (view == null)
		{
			view = inflater.inflate(R.layout.uploaded_fragment_layout,
					container, false);
			init(view);
		}
		// Data reloads on every view creation, even when the view itself is reused.
		loadInitData();
		// A reused view may still have its old parent, and adding a child that already has a
		// parent throws. Only this view is removed from the old parent first.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null)
		{
			parent.removeView(view);
		}
		return view;
	}

	/**
	 * Order matters: the widgets must be looked up before the adapter is attached and the
	 * listeners are set on them.
	 */
	private void init(View view)
	{
		initModule(view);
		initData();
		addListener();
	}

	private void initModule(View view)
	{
		loading = (RelativeLayout) view.findViewById(R.id.loading);
		networkError = (LinearLayout) view.findViewById(R.id.network_error);
		listView = (SuperListView) view.findViewById(R.id.pulldown_refreshview);
		noData = (RelativeLayout) view.findViewById(R.id.no_data);
		noDataMessage = (TextView) view.findViewById(R.id.no_data_message);
		noDataMessage.setText("您还没有上传视频...");
	}

	private void initData()
	{
		adapter = new UploadCompleteAdapter();
		listView.setAdapter(adapter);
	}

	private void addListener()
	{
		networkError.setOnClickListener(this);
		noData.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		listView.setOnRefreshListener(this);

		// SuperListView requires these back-to-top callbacks, but this fragment does nothing in
		// them.
		listView.setOnScrollPositionListener(new SuperListView.OnScrollPositionListener()
		{
			@Override
			public void showBackTopButton()
			{
			}

			@Override
			public void hideBackTopButton()
			{
			}

			@Override
			public void backTopButtonFocuse()
			{
			}

			@Override
			public void backTopButtonBlur()
			{
			}
		});

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		// 需要刷新时重新加载界面数据
		if (isVisibleToUser && refresh)
		{
			loadInitData();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		VideoInfo videoInfo = (VideoInfo) adapter.getItem(position);
		/* 只有状态为5、7、8的视频才跳转到视频详情 */
		if (videoInfo.getStatus().equals("5") || videoInfo.getStatus().equals("7") ||  videoInfo.getStatus().equals("8") )
		{
			Intent intent = new Intent(getActivity(),
					VideoDetailsTabActivity.class);
			intent.putExtra("videoInfo", videoInfo);
			startActivity(intent);
		} else {
			Toast.makeText(AppConfig.getContext(), "该视频还未审核通过！", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Both are set by the latest long press and read when a popup button is clicked.
	 */
	private DeletePopupWindow menuWindow;
	private VideoInfo localInfo;

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id)
	{
		localInfo = (VideoInfo) adapter.getItem(position);
		menuWindow = new DeletePopupWindow(getActivity(), itemsOnClick);
		// 显示窗口
		// 设置layout在PopupWindow中显示的位置
		menuWindow.showAtLocation((View) getActivity().findViewById(R.id.main),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		// Returning true marks the long press as handled, so the normal item click does not also
		// fire.
		return true;
	}

	/* 为弹出窗口实现监听类 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			// 隐藏弹出窗口
			menuWindow.dismiss();
			switch (v.getId())
			{
			// 删除操作
			case R.id.btn_delete:
				// VideoManager gets this fragment's handler before the delete, so the delete reply
				// is delivered back here.
				VideoManager.instance().init(handler);
				VideoManager.instance().deleteUploadVideoById(localInfo.getId());
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// Both the empty view and the error view act as retry buttons.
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
	 * 加载初始数据
	 */
	public void loadInitData() {
		// Clearing the flag first stops a reload requested elsewhere from repeating on the next
		// visibility change. Only the loading view stays visible until the handler gets a reply.
		// The false argument matches onRefresh, while onShowNextPage passes true.
		refresh = false;
		loading.setVisibility(View.VISIBLE);
		networkError.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		noData.setVisibility(View.GONE);
		UploadVideoManager.instance().loadMyUploadVideoList(handler, false);
	}

	/**
	 * 完成初始数据的加载
	 * @param msg
	 */
	@SuppressWarnings("unchecked")
	private void finishLoadData(Message msg)
	{
		// The cast expects msg.obj to be a non-null ResponseModel of a video list. Code 0 with
		// items shows the list, code 0 with no items and code 1 show the no-data view, and any
		// other code shows the network error view.
		ResponseModel<List<VideoInfo>> videoModel = (ResponseModel<List<VideoInfo>>) msg.obj;
		if (videoModel.getCode() == 0)
		{
			if (videoModel.getData() != null
					&& videoModel.getData().size() != 0)
			{
				// 如果已上传视频列表不少于10条，说明可以加载更多
				if (videoModel.getData().size() >= 10)
				{
					listView.setVisibility(View.VISIBLE);
					listView.showMoreComplete(true);
					// upData receives nothing from this reply, so the rows it shows do not come
					// from videoModel here.
					adapter.upData();
				} else
				{
					listView.setVisibility(View.VISIBLE);
					listView.showMoreComplete(false);
					adapter.upData();
				}
			} else
			{
				noData.setVisibility(View.VISIBLE);
			}
		} 
		else if (videoModel.getCode() == 1)
		{
			noData.setVisibility(View.VISIBLE);
			listView.showMoreComplete(false);
		} else
		{
			networkError.setVisibility(View.VISIBLE);
			listView.showMoreComplete(false);
		}
		// refreshComplete runs for every outcome, so the pull-down header is released whether or
		// not the load worked.
		listView.refreshComplete();
	}

	/**
	 * 完成加载更多视频的数据的加载
	 * @param msg
	 */
	@SuppressWarnings("unchecked")
	private void finishLoadMoreData(Message msg)
	{
		ResponseModel<List<VideoInfo>> videoModel = (ResponseModel<List<VideoInfo>>) msg.obj;
		// Unlike the first load, the list stays visible for any reply, so earlier rows keep
		// showing after an empty or failed page, with the reason given as a toast.
		listView.setVisibility(View.VISIBLE);
		if (videoModel.getCode() == 0)
		{
			if (videoModel.getData() != null
					&& videoModel.getData().size() != 0)
			{
				// 如果已上传视频列表不少于10条，说明可以加载更多
				if (videoModel.getData().size() >= 10)
				{
					// For example, 10 items keep the load-more footer on, while 9 turn it off.
					listView.showMoreComplete(true);
					adapter.upData();
				} else
				{
					listView.showMoreComplete(false);
					adapter.upData();
				}
			} else
			{
				Toast.makeText(getActivity(), "没有已上传的视频", Toast.LENGTH_SHORT)
						.show();
				listView.showMoreComplete(false);
			}
		} else if (videoModel.getCode() == 1)
		{
			Toast.makeText(getActivity(), "已经没有更多数据了...",
					Toast.LENGTH_SHORT).show();
			listView.showMoreComplete(false);
		} else
		{
			// Other codes show the server's own message text.
			Toast.makeText(getActivity(), videoModel.getMessage(),
					Toast.LENGTH_SHORT).show();
			listView.showMoreComplete(false);
		}
	}

	/**
	 * 异常处理
	 * @param msg
	 */
	private void handleException(Message msg)
	{
		// An exception shows only the error view and stops offering more pages.
		networkError.setVisibility(View.VISIBLE);
		noData.setVisibility(View.GONE);
		listView.setVisibility(View.GONE);
		listView.showMoreComplete(false);
	}

	/**
	 * Every message first hides all four views, so each branch shows only what it needs. 3 goes to
	 * handleException, 1001 to finishLoadData, 1002 to finishLoadMoreData, 169 (a video deleted)
	 * reloads; any other value leaves everything hidden.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			loading.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			noData.setVisibility(View.GONE);
			networkError.setVisibility(View.GONE);
			switch (msg.what)
			{
			case 3:
				handleException(msg);
				break;
			case 1001:
				finishLoadData(msg);
				break;
			case 1002:
				finishLoadMoreData(msg);
				break;
			case 169:
				if (((ResponseModel<?>) msg.obj).getCode() == 0)
				{
					Toast.makeText(AppConfig.getContext(), "删除成功",
							Toast.LENGTH_SHORT).show();
				} else
				{
					Toast.makeText(AppConfig.getContext(), "删除失败",
							Toast.LENGTH_SHORT).show();
				}
				loadInitData();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onRefresh()
	{
		// Pull-to-refresh loads the first page again without showing the loading view. The handler
		// still hides every view before choosing one.
		UploadVideoManager.instance().loadMyUploadVideoList(handler, false);
	}

	@Override
	public void onShowNextPage()
	{
		// The load-more footer is off while the page request runs. finishLoadMoreData turns it
		// back on only when the reply holds 10 or more items.
		listView.showMoreComplete(false);
		UploadVideoManager.instance().loadMyUploadVideoList(handler, true);
	}
}
