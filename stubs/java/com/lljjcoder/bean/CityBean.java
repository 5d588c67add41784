/*
 * 替身（stand-in）：代替 CityPicker 库（com.lljjcoder）的 bean.CityBean。
 */
package com.lljjcoder.bean;

import java.util.List;

/**
 * 城市，toString 为城市名称
 */
public class CityBean {

    private final String name;
    private final List<DistrictBean> districtList;

    public CityBean(String name, List<DistrictBean> districtList) {
        this.name = name;
        this.districtList = districtList;
    }

    public List<DistrictBean> getDistrictList() {
        return districtList;
    }

    @Override
    public String toString() {
        return name;
    }
}
