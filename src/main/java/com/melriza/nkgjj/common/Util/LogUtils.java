package com.melriza.nkgjj.common.Util;

import android.util.Log;

/**
 * The app's log helper; writes to android.util.Log.
 */
public class LogUtils {

    private static final String TAG = "nkgjj";

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
