/*
 * Stand-in for the Vitamio player library (io.vov.vitamio), which no package registry serves.
 * The platform media controller.
 */
package io.vov.vitamio.widget;

import android.content.Context;

public class MediaController extends android.widget.MediaController {

	public MediaController(Context context) {
		super(context);
	}
}
