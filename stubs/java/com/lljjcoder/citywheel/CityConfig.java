/*
 * 替身（stand-in）：代替 CityPicker 库（com.lljjcoder）的 citywheel.CityConfig。
 * 不是原库代码，只实现本项目用到的部分。
 */
package com.lljjcoder.citywheel;

import android.content.Context;
import android.graphics.Color;

/**
 * 省市区选择框的设置，由 Builder 构建
 */
public class CityConfig {

    /** 滚轮级数 */
    public enum WheelType {
        /** 省、市、区三级 */
        PRO_CITY_DIS
    }

    /** 数据来源 */
    public enum CityInfoType {
        /** 随选择框附带的省市区数据文件 */
        BASE
    }

    final Context context;
    final String title;
    final String defaultProvince;
    final String defaultCity;
    final String defaultDistrict;
    final int titleBackgroundColor;
    final int textSize;
    final int titleTextColor;
    final int textColor;
    final int confirmTextColor;
    final int cancelTextColor;
    final boolean showBackground;
    final boolean provinceCyclic;
    final boolean cityCyclic;
    final boolean districtCyclic;

    private CityConfig(Builder builder) {
        context = builder.context;
        title = builder.title;
        defaultProvince = builder.province;
        defaultCity = builder.city;
        defaultDistrict = builder.district;
        titleBackgroundColor = builder.titleBackgroundColor;
        textSize = builder.textSize;
        titleTextColor = builder.titleTextColor;
        textColor = builder.textColor;
        confirmTextColor = builder.confirmTextColor;
        cancelTextColor = builder.cancelTextColor;
        showBackground = builder.showBackground;
        provinceCyclic = builder.provinceCyclic;
        cityCyclic = builder.cityCyclic;
        districtCyclic = builder.districtCyclic;
    }

    public static class Builder {
        private final Context context;
        private String title = "";
        private String province = "";
        private String city = "";
        private String district = "";
        private int titleBackgroundColor = Color.parseColor("#E9E9E9");
        private int textSize = 18;
        private int titleTextColor = Color.BLACK;
        private int textColor = Color.BLACK;
        private int confirmTextColor = Color.BLUE;
        private int cancelTextColor = Color.BLACK;
        private boolean showBackground = true;
        private boolean provinceCyclic = true;
        private boolean cityCyclic = true;
        private boolean districtCyclic = true;

        public Builder(Context context) {
            this.context = context;
        }

        /** 标题 */
        public Builder title(String title) {
            this.title = title;
            return this;
        }

        /** 默认选中的省份 */
        public Builder province(String province) {
            this.province = province;
            return this;
        }

        /** 默认选中的城市 */
        public Builder city(String city) {
            this.city = city;
            return this;
        }

        /** 默认选中的区县 */
        public Builder district(String district) {
            this.district = district;
            return this;
        }

        /** 标题栏背景色，如 "#E9E9E9" */
        public Builder titleBackgroundColor(String color) {
            this.titleBackgroundColor = Color.parseColor(color);
            return this;
        }

        /** 滚轮文字大小（sp） */
        public Builder textSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        /** 标题文字颜色 */
        public Builder titleTextColor(String color) {
            this.titleTextColor = Color.parseColor(color);
            return this;
        }

        /** 滚轮文字颜色 */
        public Builder textColor(String color) {
            this.textColor = Color.parseColor(color);
            return this;
        }

        /** “确定”文字颜色 */
        public Builder confirTextColor(String color) {
            this.confirmTextColor = Color.parseColor(color);
            return this;
        }

        /** “取消”文字颜色 */
        public Builder cancelTextColor(String color) {
            this.cancelTextColor = Color.parseColor(color);
            return this;
        }

        /** 三级滚轮（只有这一种） */
        public Builder setCityWheelType(WheelType wheelType) {
            // The argument is ignored and three wheels are always shown; the library also offers
            // PRO and PRO_CITY for one or two wheels.
            return this;
        }

        /** 选择框后面是否压暗 */
        public Builder showBackground(boolean showBackground) {
            this.showBackground = showBackground;
            return this;
        }

        /** 滚轮固定显示三项，此设置不用 */
        public Builder visibleItemsCount(int visibleItemsCount) {
            return this;
        }

        /** 省份滚轮是否循环 */
        public Builder provinceCyclic(boolean cyclic) {
            this.provinceCyclic = cyclic;
            return this;
        }

        /** 城市滚轮是否循环 */
        public Builder cityCyclic(boolean cyclic) {
            this.cityCyclic = cyclic;
            return this;
        }

        /** 区县滚轮是否循环 */
        public Builder districtCyclic(boolean cyclic) {
            this.districtCyclic = cyclic;
            return this;
        }

        /** 滚轮项间距由系统滚轮决定，此设置不用 */
        public Builder itemPadding(int itemPadding) {
            return this;
        }

        /** 数据来源（只有随附的数据文件一种） */
        public Builder setCityInfoType(CityInfoType cityInfoType) {
            return this;
        }

        public CityConfig build() {
            return new CityConfig(this);
        }
    }
}
