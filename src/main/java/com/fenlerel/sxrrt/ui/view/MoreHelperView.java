/*
 * Builds a popup menu with write-diary and my-video buttons from more_helper_view, shown below an
 * anchor view and shifted 220 px upward. The popup is created once in the constructor and reused;
 * showView and dismiss only toggle it. The class is both the touch interceptor, which logs each
 * action and lets the event continue, and the click listener for the two buttons, where any click
 * just closes the popup.
 */
package com.fenlerel.sxrrt.ui.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.fenlerel.sxrrt.R;
import com.google.inject.Inject;

/**
 * 更多
 *
 */

public class MoreHelperView implements View.OnTouchListener, View.OnClickListener {
    private PopupWindow sellHelperPopu;
    private Activity activity;
    private View sellListView;

    @Inject
    public MoreHelperView(Activity activity) {
        this.activity = activity;
        init();
    }

    /**
     * 初始化弹出窗口
     */
    private void init() {
        sellListView = activity.getLayoutInflater().inflate(
                R.layout.more_helper_view, null);
        Button writediary = (Button) sellListView.findViewById(R.id.write_diary);
        Button myvideo = (Button) sellListView.findViewById(R.id.my_video);

        sellHelperPopu = new PopupWindow(sellListView);
        sellHelperPopu.setHeight(LayoutParams.WRAP_CONTENT);
        sellHelperPopu.setWidth(LayoutParams.WRAP_CONTENT);
        // Focusable, so the popup takes focus while it is shown.
        sellHelperPopu.setFocusable(true);

        ColorDrawable dw = new ColorDrawable(activity.getResources().getColor(android.R.color.transparent));
        sellHelperPopu.setBackgroundDrawable(dw);
        sellHelperPopu.setTouchInterceptor(this);
        sellHelperPopu.setAnimationStyle(android.R.style.Animation_Toast);
        writediary.setOnClickListener(this);
        myvideo.setOnClickListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.i("test2", String.valueOf(event.getAction()));
        // Returning false leaves the touch unconsumed, so the popup handles it normally.
        return false;
    }

    /**
     * 显示更多的pop window
     */
    public void showView(View parent) {
        // The -220 y offset lifts the popup up from its usual place under the anchor.
        sellHelperPopu.showAsDropDown(parent, 0, -220);
    }

    public void dismiss() {
        sellHelperPopu.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this handler, so the tapped view is not inspected.
        dismiss();
    }
}
