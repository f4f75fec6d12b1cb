/*
 * Backs the essay editor's image grid. Each chosen local path gets a 100 by 100 thumbnail cell,
 * and an add cell follows while fewer than eight are chosen.
 */
package com.fenlerel.sxrrt.ui.myspace.business;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.utils.PhotoUtil;

import java.util.ArrayList;

/**
 * 写随笔时选中的图片（本地路径），最后一格为添加图片，最多八张；列表是发布界面的同一个对象
 */
public class EssayGrideImageAdapter extends BaseAdapter {
	private static final int MAX = 8;
	private ArrayList<String> datas;

	public EssayGrideImageAdapter(ArrayList<String> datas) {
		this.datas = datas;
	}

	public void remove(int position) {
		// Removes from the list shared with the editor, so the editor's data changes too.
		datas.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Example: 3 paths give 4 cells with the add cell last; 8 paths give 8 cells and no add
		// cell.
		return datas.size() < MAX ? datas.size() + 1 : MAX;
	}

	@Override
	public Object getItem(int position) {
		// The add cell has no item, so this returns null for it.
		return position < datas.size() ? datas.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.hl_essay_image_item, null);
		}
		ImageView icon = (ImageView) convertView.findViewById(R.id.img_icon);
		if (position < datas.size()) {
			icon.setImageBitmap(PhotoUtil.getImageThumbnail(datas.get(position), 100, 100));
		} else {
			icon.setImageResource(R.drawable.hd_add_image);
		}
		return convertView;
	}
}
