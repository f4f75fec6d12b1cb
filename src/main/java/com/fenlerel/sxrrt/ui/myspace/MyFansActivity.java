/*
 * Reuses the follows screen for a user's followers, changing only the request type, the title and
 * the adapter.
 */
package com.fenlerel.sxrrt.ui.myspace;

import android.widget.BaseAdapter;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.ui.myspace.business.MyFansAdapter;

/**
 * 粉丝列表（关注user_id的人），与关注列表相同，只是类型为2
 */
public class MyFansActivity extends MyAttentionsActivity {

	/**
	 * The parent's adapter field stays unset because createAdapter is overridden here. That is why
	 * upData and clearData are overridden to use this field.
	 */
	private MyFansAdapter adapter;

	@Override
	protected String getType() {
		return "2";
	}

	@Override
	protected String getTitleText() {
		return getString(R.string.hs_all_fans_info);
	}

	@Override
	protected BaseAdapter createAdapter() {
		return adapter = new MyFansAdapter(this, parameter);
	}

	@Override
	protected void upData() {
		adapter.upData();
	}

	@Override
	protected void clearData() {
		adapter.clearData();
	}
}
