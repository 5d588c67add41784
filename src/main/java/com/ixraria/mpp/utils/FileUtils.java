/*
 * Picks a cache directory, external when storage is mounted and available, otherwise internal,
 * creating it if absent; also checks mobile number format.
 */
package com.ixraria.mpp.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * 图片等文件的缓存目录，有外部存储时用外部缓存目录，否则用内部缓存目录
     *
     * @return 目录路径（末尾不带/）
     */
    public static String getFileCachePath(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        // getExternalCacheDir can return null even when storage is mounted, so the internal cache
        // is the fallback in both cases.
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 是否为手机号：1开头的11位数字，第二位为3到9
     */
    public static boolean isMobileNO(String mobile) {
        // For example 13800000014 passes, while 12800000014 fails on its second digit.
        return mobile.matches("^1[3-9]\\d{9}$");
    }
}
