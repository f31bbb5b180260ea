/*
 * Shows a loading dialog built in code: a spinner above a white message on a translucent black
 * panel, with the dialog's title and window background removed. The first static show creates,
 * configures and displays a new instance on every call; the second delegates to it as
 * non-cancelable and posts a delayed dismiss on the main looper. dismiss is overridden so that
 * callers and the timer can close the dialog after its window has gone without an exception.
 */
package com.melriza.nkgjj.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The loading indicator: a small dialog with a spinner and a message.
 */
public class ProgressHUD extends Dialog {

    private TextView messageView;

    public ProgressHUD(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        // Alpha 0xCC is 204 of 255, about 80 % opaque black.
        layout.setBackgroundColor(0xCC000000);
        layout.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        layout.addView(messageView);
        // The title feature has to be requested before setContentView, or the dialog throws.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(layout);
        if (getWindow() != null) {
            // A transparent window leaves only the padded panel visible, without the default
            // dialog frame.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public static ProgressHUD show(Context context, CharSequence message, boolean indeterminate,
                                   boolean cancelable, OnCancelListener cancelListener) {
        ProgressHUD hud = new ProgressHUD(context);
        hud.setMessage(message);
        hud.setCancelable(cancelable);
        // Outside touches never cancel it; the back key cancels only when cancelable is true, and
        // then cancelListener runs.
        hud.setCanceledOnTouchOutside(false);
        hud.setOnCancelListener(cancelListener);
        hud.show();
        return hud;
    }

    /** Shows the HUD and dismisses it by itself after timeoutMs, if it is still showing. */
    public static ProgressHUD show(Context context, String message, long timeoutMs,
                                   OnCancelListener cancelListener) {
        final ProgressHUD hud = show(context, message, true, false, cancelListener);
        // The main looper runs the timer on the UI thread whichever thread called show; the
        // isShowing check makes it do nothing if the HUD was already closed.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (hud.isShowing()) {
                    hud.dismiss();
                }
            }
        }, timeoutMs);
        return hud;
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (IllegalArgumentException e) {
            // the window's activity is already gone
        }
    }
}
