/*
 * Bottom popup with delete and cancel buttons. Cancel only dismisses. Delete runs the caller's
 * listener, which must dismiss the popup itself if it should close.
 */
package com.fenlerel.sxrrt.ui.myspace.business;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.fenlerel.sxrrt.R;

/**
 * 删除popUpwindow：删除交给调用者的监听器，取消只关闭
 */
public class DeletePopupWindow extends PopupWindow {
	private View mMenuView;

	public DeletePopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.delete_alert_dialog, null);
		Button delete = (Button) mMenuView.findViewById(R.id.btn_delete);
		Button cancel = (Button) mMenuView.findViewById(R.id.btn_cancle);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		delete.setOnClickListener(itemsOnClick);
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// Being focusable, together with the non-null background set below, lets Back and outside
		// touches dismiss the popup.
		this.setFocusable(true);
		this.setAnimationStyle(R.style.animBottom);
		// ARGB with alpha 0xB0: a translucent black shown behind the buttons.
		this.setBackgroundDrawable(new ColorDrawable(0xB0000000));
		// 点在选择框上方时关闭
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// The top of pop_layout within the popup, so touches above it land on the dimmed
				// area. Example: with the top at 600 px, lifting a finger at y 300 dismisses, and
				// at y 700 it does not.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < height) {
					dismiss();
				}
				// Every touch on the popup's root is consumed, including those that do not dismiss
				// it.
				return true;
			}
		});
	}
}
