/*
 * Bottom-sliding filter popup holding one grid of video types from a VideoTypeAdapter, filled when
 * the popup is built. The constructor stores the context and the caller's item-click listener,
 * then init inflates the layout, sets up the adapter and window, and wires listeners, in that
 * order because each step uses fields set by the one before. Taps on grid items go straight to the
 * caller's listener; a release on the root view below the content block dismisses the popup.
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
 * 视频筛选页面
 */
public class VideoScreenView extends PopupWindow implements View.OnClickListener,View.OnTouchListener{
	// 上下文
	private Context context;
	// 筛选按钮和灰色透明背景View
    private View view;
    // 提供的筛选类型(第一个gridView)
    public GridView gridViewClass;
    
    /**
     * Kept from the constructor until addListener hands it to the grid, so it must be set before
     * init runs.
     */
    private AdapterView.OnItemClickListener itemsOnClick;

    /**
     * Public so code holding the popup can reach the adapter, for example to refresh it.
     */
    public VideoTypeAdapter classAdapter;

    /**
     * 筛选分类View 初始化需要传递一个实现OnItemClickListener接口的所调用函数
     * @param context
     * @param itemsOnClick
     */
    public VideoScreenView(Context context, AdapterView.OnItemClickListener itemsOnClick) {
        super(context);
        this.context = context;
        this.itemsOnClick = itemsOnClick;

        init();
    }


    private void init(){
    	// 初始化控件
        initModule();
        // 初始化分类适配器
        initData();
        // 添加监听
        addListener();
    }

    private void initModule(){
    	// 为popu window绑定提供的样式布局
        view = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.video_screen_search_layout, null);
        // 找到类型GridView
        gridViewClass = (GridView) view.findViewById(R.id.class_grid_view);
    }

    private void initData(){
        classAdapter = new VideoTypeAdapter();
        gridViewClass.setAdapter(classAdapter);
        classAdapter.update();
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
       view.setOnTouchListener(this);
    }

    
    @Override
    public void onClick(View view) {
        // Any click delivered here closes the popup, whatever the view id.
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
        // Height of the content block, comparable to the touch y because both are in root-view
        // coordinates; with a 350-pixel block, a release at y=500 closes the popup and one at
        // y=200 leaves it open.
        int height = view.findViewById(R.id.pop_layout).getHeight();
        int y=(int) event.getY();
        if(event.getAction()==MotionEvent.ACTION_UP){
            if(y>height){
                dismiss();
            }
        }
        // Consuming every touch keeps it from reaching views behind the popup.
        return true;
    }
}
