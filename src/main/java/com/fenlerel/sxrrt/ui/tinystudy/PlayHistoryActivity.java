/*
 * Lists the play history through WatchAdapter and shows a no-data label when the list is empty.
 * The adapter is created once in onCreate and refreshed on every onResume.
 */
package com.fenlerel.sxrrt.ui.tinystudy;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.ui.tinystudy.business.WatchAdapter;

import roboguice.activity.RoboActivity;
import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * 播放记录
 */
@ContentView(R.layout.play_history_layout)
public class PlayHistoryActivity extends RoboActivity implements OnClickListener {

	@InjectView(R.id.back)
	private Button btnBack;
	@InjectView(R.id.topbar_title)
	private TextView topbarTitle;
	@InjectView(R.id.list_view)
	private ListView listView;
	@InjectView(R.id.no_data)
	private TextView noData;

	private WatchAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		topbarTitle.setText("播放记录");
		btnBack.setOnClickListener(this);
		adapter = new WatchAdapter(this);
		listView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 播放后回到本页，显示新的播放位置
		adapter.upData();
		// Evaluated right after upData, so it uses the count the adapter holds at that moment.
		noData.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is given this listener, so any click closes the screen.
		finish();
	}
}
