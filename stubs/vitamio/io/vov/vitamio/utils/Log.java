/*
 * Stand-in for the Vitamio player library (io.vov.vitamio), which no package registry serves.
 * Its log helper, over android.util.Log.
 */
package io.vov.vitamio.utils;

public class Log {

	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}
}
