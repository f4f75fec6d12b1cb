/*
 * Builds progress dialogs that a touch outside cannot dismiss, and returns them unshown.
 */
package com.fenlerel.sxrrt.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 界面工具
 */
public class ViewTools {

	/** 创建进度框(未显示，调用处设置文字后show) */
	public static ProgressDialog initPorgress(Context context) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
