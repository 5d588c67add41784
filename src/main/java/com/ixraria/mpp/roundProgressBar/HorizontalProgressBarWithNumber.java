/*
 * Draws a horizontal progress bar as a reached line, the progress number, then an unreached line,
 * all along one vertical centre. onMeasure works out the height and the drawable width, which
 * onDraw then uses, so drawing depends on measurement having run first.
 */
package com.ixraria.mpp.roundProgressBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.ixraria.mpp.R;

/**
 * 横向进度条，进度的末端显示百分比数字
 */
public class HorizontalProgressBarWithNumber extends ProgressBar {

    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * 已完成部分的颜色（数字同色）
     */
    private int mReachedColor;
    /**
     * 未完成部分的颜色
     */
    private int mUnReachedColor = Color.parseColor("#dddddd");

    private int mTextSize;
    private int mBarHeight;
    /**
     * 数字与两侧进度条之间的间距
     */
    private int mTextOffset;

    /**
     * 去掉左右内边距后的可画宽度
     */
    private int mRealWidth;

    public HorizontalProgressBarWithNumber(Context context) {
        this(context, null);
    }

    public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs) {
        // 代码中指定横向样式，布局里不必写style
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Sizes are given in dp and sp and converted to pixels with truncation: at density 2 the
        // bar is 6 px high and the gap 12 px.
        float density = getResources().getDisplayMetrics().density;
        float scaledDensity = getResources().getDisplayMetrics().scaledDensity;
        mTextSize = (int) (11 * scaledDensity);
        mBarHeight = (int) (3 * density);
        mTextOffset = (int) (6 * density);
        mReachedColor = getResources().getColor(R.color.orange);
        mPaint.setTextSize(mTextSize);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            // 高度取数字和进度条中较高者
            int textHeight = (int) (mPaint.descent() - mPaint.ascent());
            height = getPaddingTop() + getPaddingBottom() + Math.max(textHeight, mBarHeight);
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
        }
        setMeasuredDimension(width, height);
        // Stored for onDraw, which lays out the lines and the number within this width.
        mRealWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.save();
        // After this translation y = 0 is the vertical middle and x = 0 the left padding edge.
        canvas.translate(getPaddingLeft(), getHeight() / 2);

        // Float division, so a max of 0 gives NaN or infinity rather than an exception.
        float ratio = getProgress() * 1.0f / getMax();
        // Shows the raw progress value, which reads as a percentage when max is 100.
        String text = getProgress() + "%";
        float textWidth = mPaint.measureText(text);
        // Since ascent is negative, this centres the text on y = 0: with ascent -10 and descent 3
        // the baseline sits at 3.5.
        float textY = -(mPaint.descent() + mPaint.ascent()) / 2;

        // 数字的左边位置，数字放不下时贴着右端
        float progressX = mRealWidth * ratio;
        boolean reachEnd = false;
        // Example: width 300, progress 50 of 100 and a 24 px label put the label at 150; at
        // progress 95 the label would end at 309, so it is pulled back to 276 and no unreached
        // line is drawn.
        if (progressX + textWidth > mRealWidth) {
            progressX = mRealWidth - textWidth;
            reachEnd = true;
        }

        // 已完成部分
        float reachedEndX = progressX - mTextOffset / 2;
        if (reachedEndX > 0) {
            mPaint.setColor(mReachedColor);
            mPaint.setStrokeWidth(mBarHeight);
            canvas.drawLine(0, 0, reachedEndX, 0, mPaint);
        }

        // 百分比数字
        mPaint.setColor(mReachedColor);
        canvas.drawText(text, progressX, textY, mPaint);

        // 未完成部分
        if (!reachEnd) {
            float unReachedStartX = progressX + mTextOffset / 2 + textWidth;
            mPaint.setColor(mUnReachedColor);
            mPaint.setStrokeWidth(mBarHeight);
            canvas.drawLine(unReachedStartX, 0, mRealWidth, 0, mPaint);
        }
        canvas.restore();
    }
}
