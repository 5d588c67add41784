/*
 * 替身（stand-in）：代替 MarqueeView 库（com.sunfusheng.marqueeview）的 MarqueeView。
 * 不是原库代码，只实现本项目用到的部分。
 */
package com.sunfusheng.marqueeview;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewAnimator;

import java.util.List;

/**
 * 滚动公告：给出的各行文字轮流显示，每行停留 3 秒；点某一行回调 OnItemClickListener。
 */
public class MarqueeView extends ViewAnimator {

    private static final int INTERVAL = 3000;

    /**
     * 点击某一行的回调
     */
    public interface OnItemClickListener {
        void onItemClick(int position, TextView textView);
    }

    private OnItemClickListener mOnItemClickListener;

    private final Runnable mFlip = new Runnable() {
        @Override
        public void run() {
            showNext();
            postDelayed(this, INTERVAL);
        }
    };

    public MarqueeView(Context context) {
        super(context);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        // Attributes go only to ViewAnimator; unlike the library, which reads its own such as
        // interval and text size, this stub always keeps 3 s and 14 sp.
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * 轮流显示这些文字（切换时无动画）
     */
    public void startWithList(List<String> notices) {
        // Children switch without animation here, while the library's one-argument startWithList
        // applies its default in and out animations.
        setInAnimation(null);
        setOutAnimation(null);
        start(notices);
    }

    /**
     * 轮流显示这些文字，切换时用给出的进入、退出动画
     */
    public void startWithList(List<String> notices, int inAnimResId, int outAnimResId) {
        setInAnimation(AnimationUtils.loadAnimation(getContext(), inAnimResId));
        setOutAnimation(AnimationUtils.loadAnimation(getContext(), outAnimResId));
        start(notices);
    }

    private void start(List<String> notices) {
        removeCallbacks(mFlip);
        removeAllViews();
        for (int i = 0; i < notices.size(); i++) {
            final int position = i;
            final TextView textView = new TextView(getContext());
            textView.setText(notices.get(i));
            textView.setSingleLine(true);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setTextColor(Color.parseColor("#333333"));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position, textView);
                    }
                }
            });
            addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        startFlipping();
    }

    private void startFlipping() {
        removeCallbacks(mFlip);
        if (getChildCount() > 1) {
            postDelayed(mFlip, INTERVAL);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startFlipping();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mFlip);
        super.onDetachedFromWindow();
    }
}
