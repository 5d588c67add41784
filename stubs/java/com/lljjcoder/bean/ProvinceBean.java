/*
 * 替身（stand-in）：代替 CityPicker 库（com.lljjcoder）的 bean.ProvinceBean。
 */
package com.lljjcoder.bean;

import java.util.List;

/**
 * 省份，toString 为省份名称
 */
public class ProvinceBean {

    private final String name;
    private final List<CityBean> cityList;

    public ProvinceBean(String name, List<CityBean> cityList) {
        this.name = name;
        this.cityList = cityList;
    }

    public List<CityBean> getCityList() {
        return cityList;
    }

    @Override
    public String toString() {
        return name;
    }
}
