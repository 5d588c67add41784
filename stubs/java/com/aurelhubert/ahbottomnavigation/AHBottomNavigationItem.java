/*
 * 替身（stand-in）：代替 AHBottomNavigation 库（com.aurelhubert.ahbottomnavigation）的 AHBottomNavigationItem。
 */
package com.aurelhubert.ahbottomnavigation;

/**
 * 底部导航的一项：标题和图标资源
 */
public class AHBottomNavigationItem {

    final String title;
    final int drawableRes;

    public AHBottomNavigationItem(String title, int drawableRes) {
        this.title = title;
        this.drawableRes = drawableRes;
    }
}
