/*
 * A themed confirm dialog built from a layout. The constructor fills in the content text and
 * points both buttons at onClick, which reports which button was pressed. Touches outside the
 * dialog do not close it.
 */
package com.melriza.nkgjj.common.Util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melriza.nkgjj.R;

/**
 * A confirm dialog: the content, and cancel/confirm buttons reported to the OnCloseListener.
 */
public class CommomDialog extends Dialog implements View.OnClickListener {

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }

    private final OnCloseListener listener;
    private TextView titleView;

    public CommomDialog(Context context, int themeResId, String content, OnCloseListener listener) {
        super(context, themeResId);
        this.listener = listener;
        setContentView(R.layout.dialog_commom);
        setCanceledOnTouchOutside(false);
        // The view is kept so that setTitle writes into this layout view rather than the window
        // title that Dialog.setTitle would change.
        titleView = (TextView) findViewById(R.id.commom_dialog_title);
        ((TextView) findViewById(R.id.commom_dialog_content)).setText(content);
        findViewById(R.id.commom_dialog_cancel).setOnClickListener(this);
        findViewById(R.id.commom_dialog_submit).setOnClickListener(this);
    }

    public CommomDialog setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    @Override
    public void onClick(View v) {
        // Any click other than the submit button counts as cancel.
        boolean confirm = v.getId() == R.id.commom_dialog_submit;
        // When a listener is set, closing the dialog is left to it. Without a listener, either
        // button just dismisses the dialog.
        if (listener != null) {
            listener.onClick(this, confirm);
        } else {
            dismiss();
        }
    }
}
