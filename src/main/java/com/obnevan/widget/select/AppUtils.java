package com.obnevan.widget.select;

import android.content.res.Resources;

/**
 * ================================================
 * 尺寸工具
 * ================================================
 */
public class AppUtils {

    private AppUtils() {
    }

    /**
     * dp 转 px, by the screen density (e.g. 12dp is 36px at density 3), rounded to the nearest pixel.
     */
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
