/*
 * Base activity that, on creation, stores its application cast to EducationApplication and the
 * screen width and height in pixels in fields that subclasses can read.
 */
package com.fenlerel.sxrrt;

import android.app.Activity;
import android.os.Bundle;

import com.fenlerel.sxrrt.utils.AppTools;

public class EducationActivity extends Activity {
	public int mScreenWidth;
	public int mScreenHeight;
	protected EducationApplication educationApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		initFace();
	}

	private void initFace() {
		// This cast throws ClassCastException if the running application is not an
		// EducationApplication.
		educationApplication = (EducationApplication) this.getApplication();
		mScreenWidth = AppTools.getScreenHight(this).widthPixels;
		mScreenHeight = AppTools.getScreenHight(this).heightPixels;
	}

}
