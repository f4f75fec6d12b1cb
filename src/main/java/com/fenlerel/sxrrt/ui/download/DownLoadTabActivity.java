/*
 * Downloads screen with two pages, finished and in progress, each a DownLoadListFragment chosen by
 * whether the position equals DOWNLOADCOMPLETE_TAB. The pager and the header follow each other:
 * swipes move the header, and the header is given the pager. When the intent carries a videoInfo
 * or playVideo extra, that video is added to the shared downloading list and the in-progress page
 * opens; otherwise the finished page opens.
 */
package com.fenlerel.sxrrt.ui.download;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.db.model.LocalDownInfo;
import com.fenlerel.sxrrt.db.model.PlayHistoryVideo;
import com.fenlerel.sxrrt.domain.VideoInfo;
import com.fenlerel.sxrrt.ui.view.DownLoadTabTitleSelectView;

import java.util.ArrayList;
import java.util.List;

import roboguice.activity.RoboFragmentActivity;
import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * 我的下载：已下载、下载中。下载通知带着正在下载的视频（videoInfo 或 playVideo）打开本页。
 */
@ContentView(R.layout.download_tab_layout)
public class DownLoadTabActivity extends RoboFragmentActivity implements OnClickListener {

	/** 通知打开过的下载，下载完成（记入本地数据库）前列在"下载中" */
	static final List<LocalDownInfo> downloading = new ArrayList<LocalDownInfo>();

	@InjectView(R.id.back)
	private Button btnBack;
	@InjectView(R.id.topbar_title)
	private TextView topbarTitle;
	@InjectView(R.id.tab_select_group)
	private DownLoadTabTitleSelectView tab;
	@InjectView(R.id.view_pager)
	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		topbarTitle.setText("我的下载");
		btnBack.setOnClickListener(this);
		viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return DownLoadListFragment.instance(position == tab.DOWNLOADCOMPLETE_TAB);
			}

			@Override
			public int getCount() {
				return 2;
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				tab.selectView(position);
			}
		});
		tab.setViewPage(viewPager);
		LocalDownInfo info = fromIntent();
		if (info != null) {
			addDownloading(info);
			tab.selectView(tab.DOWNLOADING_TAB);
		} else {
			tab.selectView(tab.DOWNLOADCOMPLETE_TAB);
		}
	}

	/**
	 * videoInfo wins when both extras are present; with neither, the result is null.
	 */
	private LocalDownInfo fromIntent() {
		VideoInfo videoInfo = (VideoInfo) getIntent().getSerializableExtra("videoInfo");
		PlayHistoryVideo playVideo = (PlayHistoryVideo) getIntent().getSerializableExtra("playVideo");
		LocalDownInfo info = null;
		if (videoInfo != null) {
			info = new LocalDownInfo();
			info.setVideoId(videoInfo.getId());
			info.setVideoName(videoInfo.getTitle());
			info.setVideoUrl(videoInfo.getVideo_url());
		} else if (playVideo != null) {
			info = new LocalDownInfo();
			info.setVideoId(playVideo.getVideoId());
			info.setVideoName(playVideo.getVideoName());
			info.setVideoUrl(playVideo.getVideoUrl());
		}
		return info;
	}

	/**
	 * Static synchronized, so it holds the class lock that DownLoadListFragment takes while
	 * reading the list. Entries are unique by URL: opening the same video again adds nothing.
	 * Nothing here removes entries, so finished ones stay in the list and the fragment filters
	 * them out.
	 */
	private static synchronized void addDownloading(LocalDownInfo info) {
		for (LocalDownInfo d : downloading) {
			if (d.getVideoUrl().equals(info.getVideoUrl())) {
				return;
			}
		}
		downloading.add(info);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
