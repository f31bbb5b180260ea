/*
 * Builds a read-only horizontal row in code: a title TextView and a value TextView that fills the
 * remaining width with its text aligned to the end, inside 8 dp padding. Labels come from
 * android:text and android:hint when inflated from XML; callers then set and read the value
 * through setValue and getValue.
 */
package com.melriza.nkgjj.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A read-only row: a title (android:text) and a value (android:hint until set) side by side.
 */
public class HorizontalTitleValue extends LinearLayout {

    private static final int[] ATTRS = {android.R.attr.text, android.R.attr.hint};
    private TextView titleView;
    private TextView valueView;

    public HorizontalTitleValue(Context context) {
        this(context, null);
    }

    public HorizontalTitleValue(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 8 dp in pixels, truncated: at density 1.5 that is 12 px on each side.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        titleView = new TextView(context);
        valueView = new TextView(context);
        valueView.setGravity(Gravity.END);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
            titleView.setText(a.getText(0));
            // The hint only shows while the value is empty, so getValue returns an empty string,
            // not the hint, until setValue is called.
            valueView.setHint(a.getText(1));
            a.recycle();
        }
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(valueView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setValue(String value) {
        valueView.setText(value);
    }

    public String getValue() {
        return valueView.getText().toString();
    }

    /**
     * Size is in scaled pixels and is applied to both views so title and value stay the same size.
     */
    public void setTextSize(int sp) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    /** Listens for taps on the value. */
    public void setOnValueClickListener2(OnClickListener listener) {
        valueView.setOnClickListener(listener);
    }
}
