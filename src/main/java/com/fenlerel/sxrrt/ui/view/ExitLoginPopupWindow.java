/*
 * A bottom popup whose exit-login button goes to the caller's listener and whose cancel button
 * only dismisses the window.
 */
package com.fenlerel.sxrrt.ui.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.fenlerel.sxrrt.R;

/**
 * 退出登录popUpwindow
 *
 */
public class ExitLoginPopupWindow extends PopupWindow {

	public ExitLoginPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		View menuView = LayoutInflater.from(context).inflate(R.layout.hl_exit_login_dialog, null);
		// 退出登录交给调用者的监听器
		menuView.findViewById(R.id.btn_exit_login).setOnClickListener(itemsOnClick);
		menuView.findViewById(R.id.btn_cancle).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		// initWindow looks up R.id.pop_layout, so this layout must contain that view.
		SelectPicPopupWindow.initWindow(this, menuView);
	}
}
