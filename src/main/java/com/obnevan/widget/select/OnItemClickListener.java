package com.obnevan.widget.select;

/**
 * ================================================
 * 单击回调
 * ================================================
 */
public interface OnItemClickListener {
    /**
     * 点击
     *
     * @param data 城市名等信息
     */
    void onItemClick(CityInfoModel data);
}
