// Stand-in for Android-PickerView (com.bigkoo.pickerview), not the real library: no registry
// serves it here. One number wheel per shown field (year, month, day, hour, minute, second).
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int[] MIN = {1900, 1, 1, 0, 0, 0};
    private static final int[] MAX = {2100, 12, 31, 23, 59, 59};

    private final NumberPicker[] pickers = new NumberPicker[6];
    private final OnTimeSelectListener listener;

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type, String[] labels,
                          boolean cyclic, String cancelText, String submitText, int cancelColor,
                          int submitColor, boolean outSideCancelable) {
        super(context, cancelText, submitText, cancelColor, submitColor, outSideCancelable);
        this.listener = listener;
        for (int i = 0; i < 6; i++) {
            NumberPicker picker = new NumberPicker(context);
            picker.setMinValue(MIN[i]);
            picker.setMaxValue(MAX[i]);
            picker.setWrapSelectorWheel(cyclic);
            picker.setVisibility(type[i] ? View.VISIBLE : View.GONE);
            pickers[i] = picker;
            wheels.addView(picker);
            if (labels != null && labels[i] != null && !labels[i].isEmpty() && type[i]) {
                android.widget.TextView label = new android.widget.TextView(context);
                label.setText(labels[i]);
                wheels.addView(label);
            }
        }
        setDate(Calendar.getInstance());
    }

    public void setDate(Calendar date) {
        for (int i = 0; i < 6; i++) {
            int value = date.get(FIELDS[i]) + (FIELDS[i] == Calendar.MONTH ? 1 : 0);
            pickers[i].setValue(Math.max(MIN[i], Math.min(MAX[i], value)));
        }
    }

    @Override
    protected void onSubmit(View v) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(pickers[0].getValue(), pickers[1].getValue() - 1, 1, pickers[3].getValue(),
                pickers[4].getValue(), pickers[5].getValue());
        // Each month's day wheel runs to 31 here and the day is clamped only on confirm, e.g.
        // 2023, month 2, day 31 gives February 28; the real picker shortens the day wheel to the
        // month's length.
        c.set(Calendar.DAY_OF_MONTH, Math.min(pickers[2].getValue(), c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        if (listener != null) {
            listener.onTimeSelect(c.getTime(), v);
        }
    }
}
