package com.obnevan.widget.select;

/**
 * ================================================
 * 定位
 * ================================================
 */
public interface OnLocationListener {
    /**
     * 定位
     */
    void onLocation();
}
