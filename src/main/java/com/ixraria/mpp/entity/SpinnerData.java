/*
 * Pairs an option code with its display name; only the name is exposed, through toString.
 */
package com.ixraria.mpp.entity;

/**
 * 下拉框的一项：编码和显示的名称
 */
public class SpinnerData {

    /**
     * 编码
     */
    private String value;
    /**
     * 显示的名称
     */
    private String text;

    /**
     * Both values are fixed here, since the class has no setters.
     */
    public SpinnerData(String value, String text) {
        this.value = value;
        this.text = text;
    }

    /**
     * 下拉框（ArrayAdapter）显示的是名称
     */
    @Override
    public String toString() {
        return text;
    }
}
