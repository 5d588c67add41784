/*
 * Measures and empties the app's internal cache directory, plus its external cache directory when
 * external storage is mounted. Both the size and the delete walk the directories recursively. The
 * total is formatted with two decimals in 1024-based units.
 */
package com.ixraria.mpp.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存管理：计算并清除App的缓存（内部缓存目录和外部缓存目录）
 */
public class CleanManager {

    /**
     * 缓存总大小，如2.35MB
     */
    public static String getTotalCacheSize(Context context) {
        long cacheSize = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    /**
     * 清除全部缓存
     */
    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    /**
     * 删除目录下的所有文件（保留目录本身）
     */
    private static void deleteDir(File dir) {
        // The null check covers a missing external cache directory; listFiles can also return
        // null, which just ends the walk for that directory.
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // A subdirectory is emptied first because File.delete fails on a non-empty directory;
            // the top directory itself is never deleted.
            if (child.isDirectory()) {
                deleteDir(child);
            }
            // The result of delete is ignored, so files that cannot be removed are left without
            // notice.
            child.delete();
        }
    }

    /**
     * 文件或目录的大小（字节）
     */
    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            // A plain file reports its length; a directory adds up its children recursively.
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * 字节数转为B、KB、MB、GB显示，保留两位小数
     */
    private static String getFormatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        // Example: 2,464,153 bytes gives about 2406.4 KB, which is not below 1024, so it becomes
        // 2.35 MB after HALF_UP rounding.
        double kiloByte = size / 1024d;
        if (kiloByte < 1024) {
            // setScale on the BigDecimal fixes two decimals, and toPlainString avoids exponent
            // notation.
            return new BigDecimal(kiloByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double megaByte = kiloByte / 1024d;
        if (megaByte < 1024) {
            return new BigDecimal(megaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        double gigaByte = megaByte / 1024d;
        return new BigDecimal(gigaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
}
