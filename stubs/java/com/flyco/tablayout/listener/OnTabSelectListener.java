/*
 * 替身（stand-in）：代替 FlycoTabLayout 库（com.flyco.tablayout）的选项卡监听接口。
 */
package com.flyco.tablayout.listener;

/**
 * 选项卡点击监听
 */
public interface OnTabSelectListener {

    /** 点了另一个选项卡 */
    void onTabSelect(int position);

    /** 又点了当前选项卡 */
    void onTabReselect(int position);
}
