/*
 * Builds a panel with two grids, one for categories and one for subjects, each bound to its own
 * adapter. Construction runs three steps in order. First it inflates the layout into this view and
 * finds both grids. Then it attaches the adapters and has each reload its data. Last it registers
 * this view as the click listener for both grids. Clicks from either grid arrive in onItemClick
 * and are told apart by the grid's view id.
 */
package com.fenlerel.sxrrt.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.fenlerel.sxrrt.R;

/**
 * 视频分类搜索视图
 */
public class VideoTypeSearchView extends LinearLayout implements AdapterView.OnItemClickListener{
    private Activity activity;
    private View view;
    public GridView gridViewClass,gridViewSubject;
    public VideoTypeAdapter classAdapter;
    public SubjectAdapter subjectAdapter;

    public VideoTypeSearchView(Context context) {
        super(context);
        init();
    }

    public VideoTypeSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        initModule();
        initData();
        addListener();
    }

    private void initModule() {
        // Passing this as the root attaches the inflated layout to this LinearLayout, and the call
        // then returns this layout itself.
        view = LayoutInflater.from(getContext()).inflate(R.layout.video_screen_search_layout,this);
        gridViewClass = (GridView) view.findViewById(R.id.class_grid_view);
        gridViewSubject = (GridView) view.findViewById(R.id.subject_grid_view);
    }

    private void initData(){
        classAdapter = new VideoTypeAdapter();
        subjectAdapter = new SubjectAdapter();
        gridViewClass.setAdapter(classAdapter);
        gridViewSubject.setAdapter(subjectAdapter);
        classAdapter.update();
        subjectAdapter.update();
    }

    private void addListener(){
        gridViewClass.setOnItemClickListener(this);
        gridViewSubject.setOnItemClickListener(this);
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        switch (adapterView.getId()){
            case R.id.class_grid_view :
                break;
            case R.id.subject_grid_view :
                break;
        }
    }
}
