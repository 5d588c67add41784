/*
 * 替身（stand-in）：代替 CityPicker 库（com.lljjcoder）的 bean.DistrictBean。
 */
package com.lljjcoder.bean;

/**
 * 区县，toString 为区县名称
 */
public class DistrictBean {

    private final String name;

    public DistrictBean(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
