// Stand-in for Android-PickerView (com.bigkoo.pickerview), not the real library: no registry
// serves it here. Only the members the app calls.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
