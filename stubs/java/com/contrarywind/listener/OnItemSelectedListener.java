// Stand-in for contrarywind WheelView (part of Android-PickerView), not the real library: no
// registry serves it here. Only the members the app calls.
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
