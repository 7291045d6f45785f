/* Stand-in for the Android-PickerView / WheelView library (not served by any registry): only the members this app calls. */
package com.contrarywind.adapter;

/** The items of a WheelView. */
public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);

    int indexOf(T item);
}
