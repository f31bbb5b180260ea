/*
 * Shows a countdown on a button that the caller starts with start(). The label captured when the
 * object is built is restored at the end.
 */
package com.melriza.nkgjj.common.Util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * A countdown shown on a "get code" button, which is disabled until it ends.
 */
public class TimeCount extends CountDownTimer {

    private final TextView view;
    private final CharSequence text;

    public TimeCount(Context context, long millisInFuture, long countDownInterval, TextView view) {
        super(millisInFuture, countDownInterval);
        this.view = view;
        this.text = view.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The button is disabled on each tick, not in the constructor, so it stays enabled until
        // start() has run.
        view.setEnabled(false);
        view.setText((millisUntilFinished / 1000) + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        // Only onFinish re-enables the button and restores the label, and an inherited cancel()
        // does not call it.
        view.setEnabled(true);
        view.setText(text);
    }
}
