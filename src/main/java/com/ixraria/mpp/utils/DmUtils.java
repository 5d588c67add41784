/*
 * Reads the screen size in pixels from the application context's display metrics, and builds
 * fixed-size thumbnails of image files by decoding at a reduced sample size first, then scaling
 * and center-cropping to the exact size.
 */
package com.ixraria.mpp.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import com.ixraria.mpp.MyApplication;

/**
 * 屏幕尺寸与图片缩略图工具
 */
public class DmUtils {

    /**
     * 屏幕宽度（像素）
     */
    public static int getScreenWidth() {
        return MyApplication.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度（像素）
     */
    public static int getScreenHeight() {
        return MyApplication.getContext().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 取本地图片的缩略图
     *
     * @param imagePath 图片路径
     * @param width     缩略图宽
     * @param height    缩略图高
     */
    public static Bitmap getImageThumbnail(String imagePath, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, this decode only fills outWidth and outHeight and returns
        // no bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        // 先按比例缩小解码，避免大图占用过多内存
        int beWidth = options.outWidth / width;
        int beHeight = options.outHeight / height;
        // The smaller ratio keeps the sampled image at least as large as the target on both sides:
        // a 4000x3000 file for 200x200 gives 20 and 15, so 15.
        int be = Math.min(beWidth, beHeight);
        // An image smaller than the target gives 0, and an unreadable file reports negative
        // bounds; both fall back to 1, meaning full size.
        if (be <= 0) {
            be = 1;
        }
        options.inSampleSize = be;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        if (bitmap == null) {
            return null;
        }
        // OPTIONS_RECYCLE_INPUT recycles the intermediate decoded bitmap once the thumbnail is cut
        // from it.
        return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
    }
}
