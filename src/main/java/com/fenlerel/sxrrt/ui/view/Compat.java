/*
 * Posts the runnable on the view's message queue after a 16 ms delay (1000 / 60 in integer
 * division), about one frame at 60 fps.
 */
package com.fenlerel.sxrrt.ui.view;

import android.view.View;

public class Compat {
    private static final int SIXTY_FPS_INTERVAL = 1000 / 60;

    public static void postOnAnimation(View view, Runnable runnable) {
            view.postDelayed(runnable, SIXTY_FPS_INTERVAL);
    }
}
