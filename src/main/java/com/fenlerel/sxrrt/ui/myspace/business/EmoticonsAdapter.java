/*
 * Feeds a grid of emoticon images taken from the application's face map, one cell per map value,
 * each shown as an image resource.
 */
package com.fenlerel.sxrrt.ui.myspace.business;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenlerel.sxrrt.EducationApplication;
import com.fenlerel.sxrrt.R;

/**
 * 表情选择网格：第 i 格对应 getFaceMap().values() 的第 i 个表情
 */
public class EmoticonsAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Integer> faces = new ArrayList<Integer>();

	public EmoticonsAdapter(Context context, EducationApplication application) {
		inflater = LayoutInflater.from(context);
		// The values are copied into this list once, so cell order is the map's iteration order at
		// construction and later map changes are not seen.
		faces.addAll(application.getFaceMap().values());
	}

	@Override
	public int getCount() {
		return faces.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the drawable resource id stored for that cell.
		return faces.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.hl_emoticons, null);
		}
		ImageView image = (ImageView) convertView.findViewById(R.id.emotcons_item_img);
		image.setImageResource(faces.get(position));
		return convertView;
	}
}
