/*
 * Reads the current screen width in pixels from the context's resources display metrics.
 */
package com.talnotix.conceptlib.utils;

import android.content.Context;

public class DisplayUtils {

    /**
     * The screen's width in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
