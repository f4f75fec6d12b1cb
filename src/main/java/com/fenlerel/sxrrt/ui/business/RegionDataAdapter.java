/*
 * List adapter that shows region names in single-text rows. It keeps no list of its own:
 * upDataCity and upDataCountry point it at LoginManager's city or county list and refresh the
 * view, so it shows whichever of the two was set last.
 */
package com.fenlerel.sxrrt.ui.business;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.RegionModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 地区列表(市或县)，数据取自LoginManager
 */
public class RegionDataAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Empty until an upData call, so the list starts with no rows.
	 */
	private List<RegionModel> list = new ArrayList<RegionModel>();

	public RegionDataAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	/** 市列表已加载 */
	public void upDataCity() {
		list = LoginManager.instance().getCityList();
		notifyDataSetChanged();
	}

	/** 县列表已加载 */
	public void upDataCountry() {
		list = LoginManager.instance().getCountyList();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public RegionModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Recycled rows are reused as they are; only their text is reset below.
			convertView = inflater.inflate(R.layout.region_data_list_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.region_list_content)).setText(getItem(position).getName());
		return convertView;
	}
}
