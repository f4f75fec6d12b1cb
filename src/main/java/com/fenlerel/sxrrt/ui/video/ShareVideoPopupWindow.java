/*
 * Shows a bottom popup with two share rows and a cancel text over a translucent black background:
 * the rows call the caller's listener, while cancel or a tap above the panel dismisses it.
 */
package com.fenlerel.sxrrt.ui.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlerel.sxrrt.R;

public class ShareVideoPopupWindow extends PopupWindow {

    private View mMenuView;
    private RelativeLayout  mSuibi;
     private RelativeLayout mNote;
    private TextView mCancel;

    /**
     * The same itemsOnClick handles both rows, so the listener must tell them apart by the clicked
     * view's id.
     */
    public ShareVideoPopupWindow(Activity context,View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; width and height come from the setWidth and setHeight calls
        // below.
        mMenuView = inflater.inflate(R.layout.video_share_popu, null);
        mCancel = (TextView) mMenuView.findViewById(R.id.hi_cancel);
        mSuibi = (RelativeLayout) mMenuView.findViewById(R.id.relative_suibi);
        mNote = (RelativeLayout) mMenuView.findViewById(R.id.hi_dialog_mms);

        //取消按钮
        mCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //销毁弹出框
                dismiss();
            }
        });

        // 设置按钮监听
        mSuibi.setOnClickListener(itemsOnClick);
        mNote.setOnClickListener(itemsOnClick);

        // 设置视图
        this.setContentView(this.mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(LayoutParams.FILL_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);

        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.animBottom);

        // 实例化一个ColorDrawable颜色为半透明（使用半透明的黑色）
        ColorDrawable dw = new ColorDrawable(0xb0000000);

        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);

        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面，则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // pop_layout's top is the boundary in the popup's coordinates; for example, with a
                // top of 800, a release at y 300 dismisses and one at y 900 does not.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Every touch is consumed, including releases inside the panel that do not
                // dismiss.
                return true;
            }
        });
    }

}
