/*
 * Adapts a fixed array of keyword strings into list rows, one TextView row per string. The array
 * must not be null, because getCount reads its length.
 */
package com.fenlerel.sxrrt.ui.tinystudy.business;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.utils.AppConfig;

/**
 * 输入联想的关键字列表
 */
public class HotKeyMemoryAdapter extends BaseAdapter {
	private String[] data;
	private LayoutInflater layoutInflater;

	public HotKeyMemoryAdapter(String[] data) {
		this.data = data;
		layoutInflater = LayoutInflater.from(AppConfig.getContext());
	}

	@Override
	public int getCount() {
		return data.length;
	}

	@Override
	public Object getItem(int position) {
		return data[position];
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id; the rows have no ids of their own.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when there is no recycled row. The text is set on every call, so a
		// recycled row shows the correct keyword.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.hot_key_memory_list_item, null);
		}
		((TextView) convertView.findViewById(R.id.hot_key_memory)).setText(data[position]);
		return convertView;
	}
}
