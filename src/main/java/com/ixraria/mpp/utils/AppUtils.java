/*
 * Static helpers that debounce clicks, read the app's version name, hide the soft keyboard and
 * test a JSON field for an empty value.
 */
package com.ixraria.mpp.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import org.json.JSONObject;

/**
 * App常用工具
 */
public class AppUtils {

    /**
     * 两次点击的最小间隔（毫秒）
     */
    private static final long CLICK_INTERVAL = 500;

    /**
     * Shared by every caller, so a click on one button also blocks a click on another within the
     * interval.
     */
    private static long lastClickTime;

    /**
     * 防止快速重复点击
     *
     * @return true 距上次点击已超过间隔，本次点击可以执行；false 为快速重复点击，忽略
     */
    public static boolean isClickAllowed() {
        long time = System.currentTimeMillis();
        // Example: after a click at 1000 ms, a click at 1300 ms is refused without updating
        // lastClickTime, so a click at 1600 ms is allowed.
        if (time - lastClickTime < CLICK_INTERVAL) {
            return false;
        }
        lastClickTime = time;
        return true;
    }

    /**
     * 获取版本名称
     */
    public static String getVerName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // Returns an empty string when the package cannot be found.
            return "";
        }
    }

    /**
     * 隐藏软键盘
     *
     * @param view 当前获得焦点的view
     */
    public static void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 判断json中key对应的值是否为空
     *
     * @return true 没有该字段，或值为null、"null"、空字符串
     */
    public static boolean nullConvertString(JSONObject jsonObject, String key) {
        // A missing key or JSON null counts as empty. Otherwise the value's text is empty only
        // when it has zero length or is literally "null".
        if (!jsonObject.has(key) || jsonObject.isNull(key)) {
            return true;
        }
        String value = jsonObject.optString(key);
        return value.length() == 0 || "null".equals(value);
    }
}
