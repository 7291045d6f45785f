/* Stand-in for the Android-PickerView / WheelView library (not served by any registry): only the members this app calls. */
package com.contrarywind.listener;

/** Told the index of the item a WheelView settled on after the user scrolled it. */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
