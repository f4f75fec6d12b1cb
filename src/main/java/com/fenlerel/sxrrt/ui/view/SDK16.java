/*
 * Static helper that takes a view and a runnable and returns without using either.
 */
package com.fenlerel.sxrrt.ui.view;

import android.view.View;

public class SDK16 {

	public static void postOnAnimation(View view, Runnable r) {
	}
}
