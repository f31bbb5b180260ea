// Stand-in for contrarywind WheelView (part of Android-PickerView), not the real library: no
// registry serves it here. Only the members the app calls.
package com.contrarywind.adapter;

public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);

    int indexOf(T o);
}
