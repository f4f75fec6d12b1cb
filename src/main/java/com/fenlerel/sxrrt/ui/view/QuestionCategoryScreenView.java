/*
 * Builds a bottom-sliding filter popup with two grids, one fed by a VideoTypeAdapter and one by a
 * SubjectAdapter, and loads both when the popup is built. The constructor stores the context and
 * the caller's item-click listener, then init inflates the layout, sets up adapters and window,
 * and wires listeners, in that order. Item taps in either grid go to the one caller listener,
 * which must tell the grids apart by the AdapterView it receives. A release on the root view below
 * the content block dismisses the popup.
 */
package com.fenlerel.sxrrt.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.fenlerel.sxrrt.R;

/**
 * 课程筛选页面
 */
public class QuestionCategoryScreenView extends PopupWindow implements View.OnClickListener,View.OnTouchListener{
	// 上下文
	private Context context;
    // 父亲得View
    private View view;
    // 提供的筛选类型(第一个gridView)
    public GridView gridViewClass;
    public GridView gridViewSubject;

    
    /**
     * One listener serves both grids, so the AdapterView argument is the only way it can tell a
     * class tap from a subject tap.
     */
    private AdapterView.OnItemClickListener itemsOnClick;
    /**
     * Public so code holding the popup can reach the adapter, for example to refresh it or read
     * its items.
     */
    public VideoTypeAdapter classAdapter;

    public SubjectAdapter subjectAdapter;
    /**
     * 筛选分类View 初始化需要传递一个实现OnItemClickListener接口的所调用函数
     * @param context
     * @param itemsOnClick
     */
    public QuestionCategoryScreenView(Context context, AdapterView.OnItemClickListener itemsOnClick) {
        super(context);
        this.context = context;
        this.itemsOnClick = itemsOnClick;

        init();
    }


    /**
     * Order matters: initData needs the grids found by initModule, and addListener needs both the
     * grids and the inflated root view.
     */
    private void init(){
        initModule();
        initData();
        addListener();
    }

    private void initModule(){
        view = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.hl_question_category_layout, null);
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
        setContentView(view);
        setWidth(LayoutParams.MATCH_PARENT);
        setHeight(LayoutParams.WRAP_CONTENT);

        // The window is full width, sized to its content and focusable, over a translucent
        // drawable background.
        setFocusable(true);
        setAnimationStyle(R.style.animBottom);
      setBackgroundDrawable(context.getResources().getDrawable(R.drawable.black_transparent_bg));
    }

    private void addListener(){
        gridViewClass.setOnItemClickListener(itemsOnClick);
        gridViewSubject.setOnItemClickListener(itemsOnClick);
       view.setOnTouchListener(this);
    }

    
    @Override
    public void onClick(View view) {
        dismiss();
        switch (view.getId()) {
            case R.id.cancle:
                this.dismiss();
            default:
                break;
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Height of the content block, in the same root-view coordinates as the touch y; with a
        // 400-pixel block, a release at y=520 dismisses and one at y=300 keeps the popup open.
        int height = view.findViewById(R.id.pop_layout).getHeight();
        int y=(int) event.getY();
        if(event.getAction()==MotionEvent.ACTION_UP){
            if(y>height){
                dismiss();
            }
        }
        // Returning true consumes every touch on the root view so none passes through.
        return true;
    }
}
