/*
 * Grid adapter over the subject list held by the VideoManager singleton, showing each subject's
 * category text and coloring one selected position blue. The list is fetched at construction and
 * again on each update call, which also asks the grid to redraw. The selected position starts at 0
 * and changes only through setSeclection.
 */
package com.fenlerel.sxrrt.ui.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenlerel.sxrrt.R;
import com.fenlerel.sxrrt.domain.SubjectModel;
import com.fenlerel.sxrrt.ui.video.business.VideoManager;
import com.fenlerel.sxrrt.utils.AppConfig;

import java.util.List;

public class SubjectAdapter extends BaseAdapter {
    /**
     * Position drawn in the highlight color; 0 means the first subject is highlighted until told
     * otherwise.
     */
    private int clicktemp = 0;
    /**
     * Only stores the position; colors change when the grid next redraws, for example after
     * update.
     */
    public void setSeclection(int position) {
        clicktemp = position;
    }
    private LayoutInflater layoutInflater;
    private List<SubjectModel> subjectList;
    public SubjectAdapter(){
        layoutInflater = LayoutInflater.from(AppConfig.getContext());
        subjectList = VideoManager.instance().getSubjectList();
    }

    /**
     * 更新学科列表数据
     */
    public void update() {
        // Replaces the list reference, so every count and item the grid asks for afterwards comes
        // from the new list.
        subjectList = VideoManager.instance().getSubjectList();

        notifyDataSetChanged();
    }
    
    
    @Override
    public int getCount() {
        return subjectList.size();
    }

    @Override
    public Object getItem(int position) {
        return subjectList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not follow an item if an update reorders the
        // list.
        return  position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	SubjectModel subject = subjectList.get(position);
        ViewHolder viewHolder;
        // Recycled rows carry their ViewHolder as tag, so the text view lookup happens once per
        // inflated row.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.video_type_grid_item,
                    null);
            viewHolder = new ViewHolder();
            viewHolder.params = (TextView) convertView
                    .findViewById(R.id.params_valuse);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.params.setText(subject.getCategory());
        //设置此条目状态
        if (clicktemp == position) {
            viewHolder.params.setTextColor(AppConfig.getContext().getResources().getColor(R.color.blue));
        }else{
            viewHolder.params.setTextColor(AppConfig.getContext().getResources().getColor(R.color.defult_txt_sel));
        }
        return convertView;
    }

    public class ViewHolder {
        public TextView params;
    }
}
