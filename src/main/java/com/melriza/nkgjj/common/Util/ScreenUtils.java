/*
 * Returns the current display width in pixels.
 */
package com.melriza.nkgjj.common.Util;

import android.content.Context;

/**
 * Screen size.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
