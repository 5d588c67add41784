/*
 * 替身（stand-in）：代替 PDF 下载工具库（com.lidong.pdf）的 util.FileUtils。
 * 不是原库代码，只实现本项目用到的部分。
 */
package com.lidong.pdf.util;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 把网络上的文件下载到本地存储（已下载过的直接用），结果在主线程交给 FileListener。
 * 下载用 HttpURLConnection，因此遵从 http.proxyHost / http.proxyPort 代理设置。
 */
public class FileUtils {

    /** 下载文件存放的目录（外部存储下） */
    private static final String DIR_NAME = "pdf";

    /**
     * 拿到文件后的回调（主线程）；下载失败时 file 为 null
     */
    public interface FileListener {
        void setFile(File file);
    }

    private FileUtils() {
    }

    /**
     * 取 fileUrl 对应的本地文件 fileName：本地已有则直接交回，否则后台下载后交回
     *
     * @throws IOException 存放目录建不起来时
     */
    public static void fileFromLocalStorage(final String fileUrl, String fileName, final FileListener listener)
            throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory(), DIR_NAME);
        if (!dir.exists() && !dir.mkdirs()) {
            throw new IOException("无法创建目录 " + dir);
        }
        final File file = new File(dir, fileName);
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        if (file.exists()) {
            deliver(mainHandler, listener, file);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                File result = null;
                File temp = new File(file.getPath() + ".download");
                try {
                    download(fileUrl, temp);
                    if (temp.renameTo(file)) {
                        result = file;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                temp.delete();
                deliver(mainHandler, listener, result);
            }
        }).start();
    }

    private static void download(String fileUrl, File target) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(fileUrl).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        try {
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("下载失败，HTTP " + code + "：" + fileUrl);
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    private static void deliver(Handler mainHandler, final FileListener listener, final File file) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.setFile(file);
            }
        });
    }
}
