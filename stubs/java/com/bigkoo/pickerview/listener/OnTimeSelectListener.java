// Stand-in for Android-PickerView (com.bigkoo.pickerview), not the real library: no registry
// serves it here. Only the members the app calls.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
