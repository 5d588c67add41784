/*
 * 替身（stand-in）：代替 ZLoading 库（com.zyao89.view.zloading）的 ZLoadingDialog。
 * 不是原库代码，只实现本项目用到的部分。
 */
package com.zyao89.view.zloading;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 加载对话框：一个转动的圆环和下面的提示文字，由链式设置后 show()，dismiss() 关闭。
 */
public class ZLoadingDialog {

    private final Context mContext;
    private Dialog mDialog;
    private int mLoadingColor = Color.WHITE;
    private String mHintText = "";
    private float mHintTextSize = 14;
    private int mHintTextColor = Color.WHITE;
    private double mDurationTime = 1;

    public ZLoadingDialog(Context context) {
        mContext = context;
    }

    /** 动画样式（只有转动的圆环一种） */
    public ZLoadingDialog setLoadingBuilder(Z_TYPE type) {
        // The type argument is ignored, so the stub always draws the turning ring. The real
        // library builds the animation that the given type names.
        return this;
    }

    /** 圆环颜色 */
    public ZLoadingDialog setLoadingColor(int color) {
        mLoadingColor = color;
        return this;
    }

    /** 提示文字 */
    public ZLoadingDialog setHintText(String text) {
        mHintText = text;
        return this;
    }

    /** 提示文字大小（sp） */
    public ZLoadingDialog setHintTextSize(float size) {
        mHintTextSize = size;
        return this;
    }

    /** 提示文字颜色 */
    public ZLoadingDialog setHintTextColor(int color) {
        mHintTextColor = color;
        return this;
    }

    /** 圆环转一圈的秒数 */
    public ZLoadingDialog setDurationTime(double duration) {
        mDurationTime = duration;
        return this;
    }

    /**
     * 建好并显示对话框
     */
    public Dialog show() {
        LinearLayout content = new LinearLayout(mContext);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        int padding = dp(20);
        content.setPadding(padding, padding, padding, padding);
        content.setBackgroundColor(Color.parseColor("#F2FFFFFF"));

        final RingView ring = new RingView(mContext, mLoadingColor, dp(3));
        content.addView(ring, new LinearLayout.LayoutParams(dp(40), dp(40)));

        TextView hint = new TextView(mContext);
        hint.setText(mHintText);
        hint.setTextColor(mHintTextColor);
        hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, mHintTextSize);
        LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        hintParams.topMargin = dp(10);
        content.addView(hint, hintParams);

        final ObjectAnimator rotation = ObjectAnimator.ofFloat(ring, "rotation", 0f, 360f);
        rotation.setDuration((long) (mDurationTime * 1000));
        rotation.setRepeatCount(ValueAnimator.INFINITE);
        rotation.setInterpolator(new LinearInterpolator());

        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCancelable(false);
        mDialog.setContentView(content);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                rotation.cancel();
            }
        });
        mDialog.show();
        rotation.start();
        return mDialog;
    }

    /**
     * 关闭对话框
     */
    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                mContext.getResources().getDisplayMetrics());
    }

    /**
     * 缺一段的圆环，靠整体转动显出转圈
     */
    private static class RingView extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF mBounds = new RectF();

        RingView(Context context, int color, int strokeWidth) {
            super(context);
            mPaint.setColor(color);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(strokeWidth);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float inset = mPaint.getStrokeWidth();
            mBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
            canvas.drawArc(mBounds, 0, 270, false, mPaint);
        }
    }
}
