/*
 * Stand-in for the Vitamio player library (io.vov.vitamio), which no package registry serves.
 * It plays through android.media; there are no decoder libraries to check.
 */
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {

	public static boolean checkVitamioLibs(Activity context) {
		return true;
	}
}
