/*
 * Builds a horizontal form row in code: a title TextView on the left and a single-line EditText
 * taking the rest of the width, labelled from android:text and android:hint when inflated from
 * XML. Callers fill and read the field through setInfo and getText, and reshape its input with the
 * setters, each of which forwards to the EditText.
 */
package com.melriza.nkgjj.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A form row: a title (android:text) and an edit field (android:hint).
 */
public class EditTextLayout extends LinearLayout {

    /**
     * Index 0 of the TypedArray is android:text and index 1 is android:hint, matching the
     * getText(0) and getText(1) reads in the constructor.
     */
    private static final int[] ATTRS = {android.R.attr.text, android.R.attr.hint};
    private TextView titleView;
    private EditText editText;

    public EditTextLayout(Context context) {
        this(context, null);
    }

    public EditTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        titleView = new TextView(context);
        editText = new EditText(context);
        editText.setSingleLine(true);
        // Rows created in code pass no attrs and keep an empty title and hint; the TypedArray is
        // recycled right after reading.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
            titleView.setText(a.getText(0));
            editText.setHint(a.getText(1));
            a.recycle();
        }
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Width 0 with weight 1 makes the field fill whatever space the wrap-content title leaves.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setInfo(String info) {
        editText.setText(info);
    }

    /** A disabled row only shows its value; clicks go to the row itself. */
    public void setEditEnable(boolean enable) {
        // All four flags move together, so passing true restores a fully editable field.
        editText.setEnabled(enable);
        editText.setFocusable(enable);
        editText.setFocusableInTouchMode(enable);
        editText.setClickable(enable);
    }

    public void setEditSingleLien(boolean singleLine) {
        editText.setSingleLine(singleLine);
    }

    /** Mobile phone number input: 11 digits. */
    public void setEdittextSjhm() {
        editText.setInputType(InputType.TYPE_CLASS_PHONE);
        // Each of these setters replaces the whole filter array, so a later setFilters call drops
        // this length limit.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
    }

    /** ID number input: digits and X, 18 characters. */
    public void setEdittextZjhm() {
        editText.setKeyListener(DigitsKeyListener.getInstance("0123456789Xx"));
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
    }

    public void setFilters(InputFilter[] filters) {
        editText.setFilters(filters);
    }

    public void setInputType(int type) {
        editText.setInputType(type);
    }
}
