/*
 * 替身（stand-in）：代替 CityPicker 库（com.lljjcoder）的 citylist.Toast.ToastUtils。
 */
package com.lljjcoder.citylist.Toast;

import android.content.Context;
import android.widget.Toast;

/**
 * 吐司提示
 */
public class ToastUtils {

    private ToastUtils() {
    }

    /**
     * 长时间显示的吐司
     */
    public static void showLongToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
