/*
 * 替身（stand-in）：代替 AndroidPdfViewer 库（com.github.barteksc.pdfviewer）的 PDFView。
 * 这里没有 PDF 渲染：不画页面，只显示打开的是哪个文件。
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import java.io.File;

/**
 * PDF 查看区：fromFile(文件).load() 后显示该文件的名称和大小；文件为空时显示打开失败
 */
public class PDFView extends TextView {

    /**
     * Extends TextView here, while the library's PDFView is a RelativeLayout, so text methods work
     * on it only in this stub.
     */
    public PDFView(Context context) {
        super(context);
        init();
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setTextColor(Color.parseColor("#333333"));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        setBackgroundColor(Color.parseColor("#EEEEEE"));
    }

    /**
     * 要打开的文件，load() 后显示
     */
    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    /**
     * 打开一个文件的设置
     */
    public class Configurator {

        private final File file;

        private Configurator(File file) {
            this.file = file;
        }

        /**
         * 打开文件
         */
        public void load() {
            if (file == null || !file.exists()) {
                setText("文件打开失败");
            } else {
                setText("已打开文件：" + file.getName() + "\n（" + Math.max(1, file.length() / 1024) + " KB）");
            }
        }
    }
}
