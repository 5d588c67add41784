/*
 * 替身（stand-in）：代替 Banner 库（com.youth.banner）的 loader.ImageLoader。
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/**
 * 轮播图的图片加载器：使用者继承它，把 path（setImages 给的一项）载入 imageView
 */
public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
