/* Stand-in for the Android-PickerView / WheelView library (not served by any registry): only the members this app calls. */
package com.bigkoo.pickerview.listener;

import java.util.Date;

/** Told the date each time the user changes a wheel. */
public interface OnTimeSelectChangeListener {
    void onTimeSelectChanged(Date date);
}
