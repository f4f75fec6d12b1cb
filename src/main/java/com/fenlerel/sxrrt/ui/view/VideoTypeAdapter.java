/*
 * Feeds a grid with the subject categories held by the VideoManager singleton, and draws one
 * position in a different text color to mark it as selected. The list is read in the constructor
 * and read again by update(), which also notifies the grid. getView reuses row views through a
 * ViewHolder kept in each view's tag. The highlighted index lives in clickTemp and only shows when
 * rows are next drawn.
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

public class VideoTypeAdapter extends BaseAdapter {

    /**
     * Replaced by each update() call rather than copied into. It must be non-null, because
     * getCount calls size on it.
     */
    private List<SubjectModel> gradeList;

    private LayoutInflater layoutInflater;

    /**
     * Starts at 0, so the first category is highlighted until setSeclection is called.
     */
    private int clickTemp = 0;

    /**
     * Only stores the index; the new highlight appears once getView runs again, for example after
     * update().
     */
    public void setSeclection(int position) {
        clickTemp = position;
    }

    public VideoTypeAdapter() {
        layoutInflater = LayoutInflater.from(AppConfig.getContext());
        gradeList = VideoManager.instance().getSubjectList();
    }

    public void update(){
        gradeList = VideoManager.instance().getSubjectList();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return gradeList.size();
    }

    @Override
    public Object getItem(int position) {
        return gradeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final SubjectModel grade = gradeList.get(position);
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView =layoutInflater.inflate(R.layout.video_type_grid_item,null);
            viewHolder.params = (TextView)convertView.findViewById(R.id.params_valuse);

            convertView.setTag(viewHolder);
        }else
            viewHolder = (ViewHolder)convertView.getTag();

        viewHolder.params.setText(grade.getCategory());

        if (clickTemp == position) {
            viewHolder.params.setTextColor(AppConfig.getContext().getResources().getColor(R.color.blue));
        } else {
            viewHolder.params.setTextColor(AppConfig.getContext().getResources().getColor(R.color.defult_txt_sel));
        }
        return convertView;
    }

    public class ViewHolder {
        public TextView params;
    }

}
