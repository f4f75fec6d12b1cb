/*
 * Fragment used for two lists, finished downloads and downloads in progress, chosen by the
 * complete argument. Finished items come from DownLoadLocalManager. In-progress items are the
 * entries of DownLoadTabActivity.downloading whose URL is not yet among the finished ones. The
 * list reloads on every resume and after a delete. In the finished list, a tap plays the item and
 * a long press opens a delete popup that removes the database row and the local file.
 */
package com.fenlerel.sxrrt.ui.download;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.db.model.LocalDownInfo;
import com.fenlerel.sxrrt.ui.download.utils.DownLoadLocalManager;
import com.fenlerel.sxrrt.ui.myspace.business.DeletePopupWindow;
import com.fenlerel.sxrrt.ui.video.VideoBufferPlayingActivity;
import com.fenlerel.sxrrt.utils.AppConfig;
import com.fenlerel.sxrrt.utils.AppTools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import roboguice.fragment.RoboFragment;

/**
 * 已下载（点击播放，长按删除）或下载中的视频列表
 */
public class DownLoadListFragment extends RoboFragment implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener, View.OnClickListener {

	/**
	 * Read from the arguments in onCreateView, so instances must be created through
	 * instance(boolean).
	 */
	private boolean complete;
	private ListView listView;
	private TextView noData;
	private List<LocalDownInfo> list = new ArrayList<LocalDownInfo>();
	private DeletePopupWindow menuWindow;
	/**
	 * Item from the last long press; onClick deletes this one.
	 */
	private LocalDownInfo localInfo;

	public static DownLoadListFragment instance(boolean complete) {
		DownLoadListFragment fragment = new DownLoadListFragment();
		Bundle args = new Bundle();
		args.putBoolean("complete", complete);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		complete = getArguments().getBoolean("complete");
		View view = inflater.inflate(complete ? R.layout.down_load_complete_layout : R.layout.down_loading_layout,
				container, false);
		listView = (ListView) view.findViewById(R.id.list_view);
		noData = (TextView) view.findViewById(R.id.no_data);
		listView.setAdapter(adapter);
		if (complete) {
			listView.setOnItemClickListener(this);
			listView.setOnItemLongClickListener(this);
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		loadData();
	}

	private void loadData() {
		List<LocalDownInfo> done = DownLoadLocalManager.getInstance().getDownLoadVideoList();
		if (complete) {
			list = done;
		} else {
			list = new ArrayList<LocalDownInfo>();
			// Locks the same monitor as the static synchronized addDownloading, so the shared list
			// cannot change while it is being walked.
			synchronized (DownLoadTabActivity.class) {
				for (LocalDownInfo d : DownLoadTabActivity.downloading) {
					boolean finished = false;
					for (LocalDownInfo c : done) {
						// A download counts as finished once any saved row has the same URL; for
						// example, with saved URLs a and b, downloading entries a and c leave only
						// c.
						finished |= c.getVideoUrl().equals(d.getVideoUrl());
					}
					if (!finished) {
						list.add(d);
					}
				}
			}
		}
		adapter.notifyDataSetChanged();
		noData.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/** 本地文件：下载目录下视频地址的最后一段 */
	private static File localFile(LocalDownInfo info) {
		String url = info.getVideoUrl();
		// Uses the text after the last "/"; for a URL without "/", lastIndexOf returns -1 and the
		// whole string is used.
		return new File(AppTools.getFileFullName(AppTools.getVideoSavePath(), url.substring(url.lastIndexOf("/") + 1)));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), VideoBufferPlayingActivity.class);
		intent.putExtra("localInfo", list.get(position));
		startActivity(intent);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		localInfo = list.get(position);
		menuWindow = new DeletePopupWindow(getActivity(), this);
		menuWindow.showAtLocation((View) getActivity().findViewById(R.id.main),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		return true;
	}

	@Override
	public void onClick(View v) {
		// Dismissed for any button; only the delete button takes action.
		menuWindow.dismiss();
		if (v.getId() == R.id.btn_delete) {
			// The file is deleted only when a database row was removed, so a failed row delete
			// leaves the file in place.
			if (DownLoadLocalManager.getInstance().deleteVideoInfo(localInfo.getVideoUrl())) {
				localFile(localInfo).delete();
				Toast.makeText(AppConfig.getContext(), "删除成功", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(AppConfig.getContext(), "删除失败", Toast.LENGTH_SHORT).show();
			}
			// Reloaded in both cases so the list matches the database.
			loadData();
		}
	}

	private BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(AppConfig.getContext()).inflate(R.layout.download_list_item_layout,
						null);
			}
			LocalDownInfo info = list.get(position);
			((TextView) convertView.findViewById(R.id.video_name)).setText(info.getVideoName());
			File file = localFile(info);
			((TextView) convertView.findViewById(R.id.file_size)).setText(
					(complete ? "" : "已下载 ") + AppTools.sizeTransform((int) file.length()) + "KB");
			return convertView;
		}
	};
}
