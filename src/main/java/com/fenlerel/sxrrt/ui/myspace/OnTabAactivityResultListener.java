/*
 * Callback that receives an activity result's request code, result code and intent.
 */
package com.fenlerel.sxrrt.ui.myspace;

import android.content.Intent;

/**
 * TAB回传
 */
public interface OnTabAactivityResultListener {

	public void onTabActivityResult(int requestCode, int resultCode, Intent data);
}
