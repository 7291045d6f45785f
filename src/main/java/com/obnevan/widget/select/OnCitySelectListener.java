package com.obnevan.widget.select;

import com.obnevan.model.CityListModelItem;

/**
 * ================================================
 * 城市(列表)点击
 * ================================================
 */
public interface OnCitySelectListener {

    /**
     * 当选择了某个城市
     *
     * @param data 选中的城市
     */
    void onCitySelect(CityListModelItem data);
}
