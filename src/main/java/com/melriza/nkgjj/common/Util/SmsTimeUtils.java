/*
 * Runs one countdown at a time across the whole app, using static fields for the timer, the button
 * and its original label. Starting a new countdown first cancels the old one and restores that
 * button.
 */
package com.melriza.nkgjj.common.Util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * The 60-second countdown on a "get SMS code" button: disabled while it runs, enabled again at
 * the end or on cancel().
 */
public class SmsTimeUtils {

    private static final long TOTAL = 60 * 1000;
    private static CountDownTimer timer;
    private static TextView view;
    private static CharSequence text;

    public static void startCountdown(TextView textView) {
        // This must run before view and text are overwritten, so the previous button gets its own
        // label back.
        cancel();
        view = textView;
        text = textView.getText();
        textView.setEnabled(false);
        timer = new CountDownTimer(TOTAL, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // For example, with 42500 ms left the button reads 42.
                view.setText((millisUntilFinished / 1000) + "秒后重新获取");
            }

            @Override
            public void onFinish() {
                reset();
            }
        }.start();
    }

    public static void cancel() {
        if (timer != null) {
            timer.cancel();
        }
        reset();
    }

    /**
     * Clearing view makes a second reset do nothing. It also stops a later cancel from touching a
     * button that has been handed back.
     */
    private static void reset() {
        timer = null;
        if (view != null) {
            view.setEnabled(true);
            view.setText(text);
            view = null;
        }
    }
}
