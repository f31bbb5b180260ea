/*
 * Builds a horizontal form row in code: a title TextView from android:text beside a dropdown
 * Spinner that fills the remaining width. Callers supply the spinner's adapter and selection
 * listener, then read the choice back either as a position or as the selected item's text.
 */
package com.melriza.nkgjj.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

/**
 * A form row: a title (android:text) and a spinner.
 */
public class TitleSpinnerLayout extends LinearLayout {

    private static final int[] ATTRS = {android.R.attr.text};
    private TextView titleView;
    private Spinner spinner;

    public TitleSpinnerLayout(Context context) {
        this(context, null);
    }

    public TitleSpinnerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        titleView = new TextView(context);
        // MODE_DROPDOWN shows the choices in a popup below the spinner rather than in a dialog.
        spinner = new Spinner(context, Spinner.MODE_DROPDOWN);
        if (attrs != null) {
            // Without attrs, as when built in code, the title stays empty.
            TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
            titleView.setText(a.getText(0));
            a.recycle();
        }
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(spinner, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setSpinnerAdapter(SpinnerAdapter adapter) {
        spinner.setAdapter(adapter);
    }

    public void setSelectedListener(AdapterView.OnItemSelectedListener listener) {
        spinner.setOnItemSelectedListener(listener);
    }

    /** The selected position, or -1 when nothing is selected. */
    public int getSelection() {
        return spinner.getSelectedItemPosition();
    }

    /**
     * Returns an empty string when nothing is selected, for example before an adapter is set or
     * when it has no items; otherwise returns the item's toString().
     */
    public String getSelectText() {
        Object item = spinner.getSelectedItem();
        return item == null ? "" : item.toString();
    }
}
