/*
 * A message dialog whose buttons do nothing until their setters run. The constructor only looks up
 * the views, setTitle and setMessage fill in text, and each listener setter replaces that button's
 * label and click handler. The dialog never dismisses itself, so the listeners must do it.
 */
package com.melriza.nkgjj.common.Util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melriza.nkgjj.R;

/**
 * A message dialog with a "yes" button and, when a listener is set for it, a "no" button.
 */
public class MyDialog1 extends Dialog {

    public interface onYesOnclickListener {
        void onYesClick();
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }

    private TextView titleView;
    private TextView messageView;
    private Button yesButton;
    private Button noButton;

    public MyDialog1(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_my1);
        titleView = (TextView) findViewById(R.id.my_dialog1_title);
        messageView = (TextView) findViewById(R.id.my_dialog1_message);
        yesButton = (Button) findViewById(R.id.my_dialog1_yes);
        noButton = (Button) findViewById(R.id.my_dialog1_no);
    }

    /**
     * This overloads Dialog.setTitle for String arguments and sets the layout's title view, not
     * the window title.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    /**
     * A null text keeps the label from the layout. A null listener leaves a button that does
     * nothing when clicked.
     */
    public void setYesOnclickListener(String text, final onYesOnclickListener listener) {
        if (text != null) {
            yesButton.setText(text);
        }
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onYesClick();
                }
            }
        });
    }

    public void setNoOnclickListener(String text, final onNoOnclickListener listener) {
        if (text != null) {
            noButton.setText(text);
        }
        // The no button is made visible only here, so it appears once this setter has run, even
        // when the listener is null.
        noButton.setVisibility(View.VISIBLE);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNoClick();
                }
            }
        });
    }
}
