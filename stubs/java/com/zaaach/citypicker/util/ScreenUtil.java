/* Stand-in for the CityPicker library (not served by any registry): only the members this app calls. */
package com.zaaach.citypicker.util;

import android.content.Context;
import android.content.res.Resources;

public class ScreenUtil {
    private ScreenUtil() {
    }

    /** Height in px of the system navigation bar, from the platform dimension; 0 where there is none. */
    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
