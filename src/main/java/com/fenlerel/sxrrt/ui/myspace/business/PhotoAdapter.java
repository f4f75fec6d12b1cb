/*
 * Feeds a grid with one image cell per PhotoResult, showing the URL each entry holds. The list
 * reference is supplied by the caller and stored as given; MyInformalAdapter builds it from a
 * comma-separated photo string for each row. getView recycles cells through ViewHolder and hands
 * image loading to FinalBitmap.
 */
package com.fenlerel.sxrrt.ui.myspace.business;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.PhotoResult;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class PhotoAdapter extends BaseAdapter {
    private List<PhotoResult> photolist;
    private Context context;
    private LayoutInflater lin;
    private FinalBitmap finalBitmapl;

    public PhotoAdapter(List<PhotoResult> photolist, Context context) {
        this.photolist = photolist;
        this.context = context;
        lin = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return photolist.size();
    }

    @Override
    public Object getItem(int position) {
        return photolist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // Cells are inflated only when none can be recycled; the holder keeps the ImageView found
        // once per cell.
        if (convertView == null) {
            vh= new ViewHolder();
            convertView = lin.inflate(R.layout.hl_photo_add_list, null);
            vh.iv=(ImageView) convertView.findViewById(R.id.Photo_imageView1);
            convertView.setTag(vh);
        }else {
            vh=(ViewHolder) convertView.getTag();
        }
        System.out.println("photolist-----ddd------"+photolist.size());
        // A FinalBitmap is obtained from the context on every bind and then asked to load the
        // entry's URL into the cell's ImageView.
        finalBitmapl = FinalBitmap.create(context);
        PhotoResult pt = photolist.get(position);
        finalBitmapl.display(vh.iv, pt.getPhotoUrl());
        return convertView;
    }

    private class ViewHolder{
        private ImageView iv;
        private TextView tv;
    }
}
