/*
 * Bottom-sliding popup with a single action row and a cancel text. The action row's clicks go to
 * the listener the caller passes in, while cancel only dismisses. The setup matches the share
 * popup: full width, content height, focusable, translucent black background and dismissal on a
 * release above the menu block.
 */
package com.fenlerel.sxrrt.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenlerel.sxrrt.R;

/**
 * 收藏popUpwindow
 *
 */
public class StopContactPopupWindow extends PopupWindow {
	// 弹出菜单视图
	private View mMenuView;
	// 收藏按钮
	private TextView mCollect;
	// 取消按钮
	private TextView mCancel;

	public StopContactPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.hl_contact_stop_layout, null);
		mCollect = (TextView)mMenuView.findViewById(R.id.hi_stop_contact);
		mCancel = (TextView)mMenuView.findViewById(R.id.hi_cancel);
		// 取消按钮监听器
		mCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		// The caller's listener receives the action row view, so it can check the id if it also
		// serves other views.
		mCollect.setOnClickListener(itemsOnClick);
		// 设置弹出窗体的View
		this.setContentView(mMenuView);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.animBottom);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				// Touch y and getTop share the root view's coordinates; a release above the
				// block's top edge, in the dimmed band, closes the popup, and releases on or below
				// it do not.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true stops the event here so it does not pass through.
				return true;
			}
		});

	}
}
