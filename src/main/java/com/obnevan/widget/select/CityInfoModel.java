/*
 * Holds one hot-city name. CitySelectView builds these from its items' names and matches a tap
 * back to the item by this name.
 */
package com.obnevan.widget.select;

/**
 * ================================================
 * 城市信息(热门城市列表的一项)
 * ================================================
 */
public class CityInfoModel {

    private String cityName;

    public CityInfoModel(String cityName) {
        this.cityName = cityName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
