// Stand-in for the wheel of Android-PickerView (com.contrarywind:wheelview and
// com.contrarywind:Android-PickerView), which no package registry serves: only the members the app calls.
package com.contrarywind.adapter;

public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);

    int indexOf(T o);
}
