/*
 * Lists locally stored search records as one-line rows showing each record's key name. The records
 * come from LocalSearchRecordManager, queried with the size given to the constructor or to
 * upadata. Rows reuse inflated views through a ViewHolder tag.
 */
package com.fenlerel.sxrrt.ui.tinystudy.business;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.db.business.LocalSearchRecordManager;
import com.fenlerel.sxrrt.db.model.LocalSearchRecord;
import com.fenlerel.sxrrt.utils.AppConfig;

import java.util.List;

public class LocalRecordAdapter extends BaseAdapter {
    private List<LocalSearchRecord> localSearchRecordData = null;
    private LayoutInflater layoutInflater ;

    /**
     * size is passed straight to getLocalSearchRecord, and the adapter keeps the list that call
     * returns.
     */
    public LocalRecordAdapter(int size) {
        this.localSearchRecordData = LocalSearchRecordManager.instance().getLocalSearchRecord(size);
        layoutInflater = LayoutInflater.from(AppConfig.getContext());
    }

    /**
     * The adapter does not watch the record store, so this must be called after records change to
     * re-query the list and redraw.
     */
    public void upadata(int size){
        localSearchRecordData = LocalSearchRecordManager.instance().getLocalSearchRecord(size);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return localSearchRecordData.size();
    }

    @Override
    public Object getItem(int position) {
        return localSearchRecordData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        LocalSearchRecord localRecord = localSearchRecordData.get(position);
        if (convertView == null){
            convertView = layoutInflater.inflate(R.layout.record_list_item,null);
            holder = new ViewHolder();

            holder.hotKeyMemory = (TextView) convertView.findViewById(R.id.hot_key_memory);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The text is set on every call, so a recycled row always shows the record at its current
        // position.
        holder.hotKeyMemory.setText(localRecord.getKeyName());
        return convertView;
    }

    /**
     * Holds the single TextView of a row so recycled rows skip the lookup.
     */
    public class ViewHolder{
        private TextView hotKeyMemory;
    }
}
