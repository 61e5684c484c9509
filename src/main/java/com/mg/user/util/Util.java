/*
 * Static helpers: short toasts from text or a string resource id, and the display width in pixels
 * from the context's resources.
 */
package com.mg.user.util;

import android.content.Context;
import android.widget.Toast;

public class Util {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * An int here is taken as a string resource id, not as text.
     */
    public static void showToast(Context context, int stringId) {
        Toast.makeText(context, stringId, Toast.LENGTH_SHORT).show();
    }

    /** The screen's width in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
