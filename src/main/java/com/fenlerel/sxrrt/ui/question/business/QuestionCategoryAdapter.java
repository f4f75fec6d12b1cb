/*
 * Lists category names in a popup, one row per name in array order, and shows the check icon only
 * on the row whose index equals checkedIndex. The checked index is fixed when the adapter is
 * built, so a different selection needs a new adapter.
 */
package com.fenlerel.sxrrt.ui.question.business;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlerel.sxrrt.R;

/**
 * 问答分类弹窗列表：当前选中项显示勾选图标
 */
public class QuestionCategoryAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private String[] names;
	/**
	 * An index outside the array leaves every row unchecked.
	 */
	private int checkedIndex;

	public QuestionCategoryAdapter(Context context, String[] names, int checkedIndex) {
		this.inflater = LayoutInflater.from(context);
		this.names = names;
		this.checkedIndex = checkedIndex;
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.hl_category_popupwindow_item, null);
		}
		((TextView) convertView.findViewById(R.id.type)).setText(names[position]);
		// Set on every call, so a recycled row loses its old check; INVISIBLE keeps the icon's
		// space and so the row layout stays the same.
		convertView.findViewById(R.id.mode_pop_icon).setVisibility(
				position == checkedIndex ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
