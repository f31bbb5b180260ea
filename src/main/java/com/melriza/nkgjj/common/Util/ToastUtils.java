/*
 * Thin wrappers over Toast.makeText that build a toast and show it right away.
 */
package com.melriza.nkgjj.common.Util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows toasts.
 */
public class ToastUtils {

    public static void showShort(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    /**
     * duration is meant to be Toast.LENGTH_SHORT or LENGTH_LONG. Call this from a thread with a
     * Looper, normally the main thread.
     */
    public static void show(Context context, String msg, int duration) {
        Toast.makeText(context, msg, duration).show();
    }
}
