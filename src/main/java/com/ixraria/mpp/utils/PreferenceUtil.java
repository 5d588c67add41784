/*
 * Keeps one static SharedPreferences handle on a private preference file, set by init, through
 * which every getter and setter goes; the handle is null until init runs, so any call before it
 * throws NullPointerException.
 */
package com.ixraria.mpp.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences存取工具，使用前在Application中调用init
 */
public class PreferenceUtil {

    private static final String FILE_NAME = "mpp_preference";

    private static SharedPreferences mPreferences;

    /**
     * 初始化
     *
     * @param context 上下文
     */
    public static void init(Context context) {
        mPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    /**
     * 保存数据，按值的类型（String、int、boolean）存储
     *
     * @param key   键
     * @param value 值
     */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = mPreferences.edit();
        // Only Integer and Boolean get typed storage; anything else, such as a Long 5L, is stored
        // as the string "5" and must be read back with getString.
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // SharedPreferences treats putString with null as a removal, so put(key, null) deletes
            // the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates the in-memory values at once and writes the file in the background.
        editor.apply();
    }

    public static void putBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }
}
