/*
 * Writes a bitmap to a file path as a JPEG at quality 100, creating missing parent directories
 * first.
 */
package com.ixraria.mpp.ui.view;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具
 */
public class ImageTools {

    /**
     * 把图片以jpg格式保存到指定路径
     *
     * @param photoBitmap 图片
     * @param photoPath   保存路径（含文件名）
     */
    public static void savePhotoToSDCard(Bitmap photoBitmap, String photoPath) {
        File photoFile = new File(photoPath);
        // getParentFile is null for a bare file name, so photoPath must include a directory.
        if (!photoFile.getParentFile().exists()) {
            photoFile.getParentFile().mkdirs();
        }
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(photoFile);
            photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
        } catch (IOException e) {
            // A failed write deletes the partial file; the stream is still closed in finally.
            photoFile.delete();
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
