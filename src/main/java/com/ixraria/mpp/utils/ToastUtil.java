/*
 * Shows short toasts from a text or a string resource id using the application context, so callers
 * need no activity; Toast requires a thread with a Looper, usually the main thread.
 */
package com.ixraria.mpp.utils;

import android.widget.Toast;

import com.ixraria.mpp.MyApplication;

/**
 * Toast提示工具
 */
public class ToastUtil {

    /**
     * 显示提示文字
     *
     * @param text 提示内容
     */
    public static void makeText(String text) {
        Toast.makeText(MyApplication.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示提示文字
     *
     * @param resId 提示内容的字符串id
     */
    public static void makeText(int resId) {
        Toast.makeText(MyApplication.getContext(), resId, Toast.LENGTH_SHORT).show();
    }
}
