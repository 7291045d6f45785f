/* Stand-in for the Android-PickerView / WheelView library (not served by any registry): only the members this app calls. */
package com.bigkoo.pickerview.listener;

import android.view.View;

/** Given the root view inflated from the custom layout, to wire its buttons. */
public interface CustomListener {
    void customLayout(View v);
}
