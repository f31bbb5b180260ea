// Stand-in for Android-PickerView (com.bigkoo.pickerview), not the real library: no registry
// serves it here. One wheel over the items' texts.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    private final NumberPicker picker;
    private final OnOptionsSelectListener listener;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String cancelText,
                             String submitText, int cancelColor, int submitColor, boolean outSideCancelable) {
        super(context, cancelText, submitText, cancelColor, submitColor, outSideCancelable);
        this.listener = listener;
        picker = new NumberPicker(context);
        picker.setWrapSelectorWheel(false);
        wheels.addView(picker);
    }

    public void setPicker(List<T> items) {
        String[] texts = new String[Math.max(1, items.size())];
        texts[0] = "";
        for (int i = 0; i < items.size(); i++) {
            texts[i] = String.valueOf(items.get(i));
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(texts.length - 1);
        picker.setDisplayedValues(texts);
        picker.setValue(0);
    }

    @Override
    protected void onSubmit(View v) {
        if (listener != null) {
            // Only one wheel exists here, so options2 and options3 are always 0; the real view can
            // link up to three wheels.
            listener.onOptionsSelect(picker.getValue(), 0, 0, v);
        }
    }
}
