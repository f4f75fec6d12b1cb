/*
 * A bottom popup offering take photo, pick photo and cancel, where the first two go to the
 * caller's listener. The static initWindow holds the window setup that ExitLoginPopupWindow
 * reuses.
 */
package com.fenlerel.sxrrt.ui.view;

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
 * 选择图片来源popUpwindow(拍照、从相册选择)
 *
 */
public class SelectPicPopupWindow extends PopupWindow {
	// 弹出菜单视图
	private View mMenuView;

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.pic_alert_dialog, null);
		Button takePhoto = (Button) mMenuView.findViewById(R.id.btn_take_photo);
		Button pickPhoto = (Button) mMenuView.findViewById(R.id.btn_pick_photo);
		Button cancel = (Button) mMenuView.findViewById(R.id.btn_cancle);
		// 取消按钮监听器
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		// 拍照、相册交给调用者的监听器
		takePhoto.setOnClickListener(itemsOnClick);
		pickPhoto.setOnClickListener(itemsOnClick);
		initWindow(this, mMenuView);
	}

	/** 底部弹出、半透明背景、点击选择框以外关闭，三个弹出框共用 */
	static void initWindow(final PopupWindow window, final View menuView) {
		window.setContentView(menuView);
		window.setWidth(LayoutParams.MATCH_PARENT);
		window.setHeight(LayoutParams.WRAP_CONTENT);
		window.setFocusable(true);
		window.setAnimationStyle(R.style.animBottom);
		// A translucent black backdrop behind the panel.
		window.setBackgroundDrawable(new ColorDrawable(0xB0000000));
		menuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// The layout must contain R.id.pop_layout, or this lookup yields null and the
				// touch throws.
				int height = menuView.findViewById(R.id.pop_layout).getTop();
				// Only a release above the panel's top closes the window: with the panel's top at
				// 400 px, a release at y 250 dismisses and one at y 500 does not.
				if (event.getAction() == MotionEvent.ACTION_UP && (int) event.getY() < height) {
					window.dismiss();
				}
				// Returning true consumes every touch on the root view.
				return true;
			}
		});
	}
}
