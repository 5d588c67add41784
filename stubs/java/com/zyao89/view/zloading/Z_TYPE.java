/*
 * 替身（stand-in）：代替 ZLoading 库（com.zyao89.view.zloading）的 Z_TYPE。
 */
package com.zyao89.view.zloading;

/**
 * 加载动画的样式
 */
public enum Z_TYPE {
    /** 转动的圆环 */
    ROTATE_CIRCLE
}
