/*
 * 替身（stand-in）：代替 LCRapidDevelop 库（com.xiaochao.lcrapiddeveloplibrary）的 viewtype.ProgressActivity。
 * 不是原库代码，只实现本项目用到的部分。
 */
package com.xiaochao.lcrapiddeveloplibrary.viewtype;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * 在内容、加载中、空数据、出错四种状态之间切换的布局。
 * 布局里写在它下面的子 View 是内容；其余三种状态时内容隐藏，改为显示代码里建的状态页
 * （图片、标题、说明文字，出错时还有重试按钮）。
 */
public class ProgressActivity extends LinearLayout {

    private LinearLayout mStateView;
    private ProgressBar mProgressBar;
    private ImageView mImage;
    private TextView mTitle;
    private TextView mDescription;
    private Button mButton;

    private boolean mShowingContent = true;
    // 隐藏内容前各子 View 的可见性，恢复内容时照原样还原
    private final Map<View, Integer> mContentVisibility = new HashMap<>();

    public ProgressActivity(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public ProgressActivity(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * 显示内容
     */
    public void showContent() {
        if (!mShowingContent) {
            for (Map.Entry<View, Integer> entry : mContentVisibility.entrySet()) {
                entry.getKey().setVisibility(entry.getValue());
            }
            mContentVisibility.clear();
            mShowingContent = true;
        }
        if (mStateView != null) {
            mStateView.setVisibility(GONE);
        }
    }

    /**
     * 显示加载中
     */
    public void showLoading() {
        hideContent();
        mProgressBar.setVisibility(VISIBLE);
        mImage.setVisibility(GONE);
        setText(mTitle, "加载中...");
        setText(mDescription, "");
        mButton.setVisibility(GONE);
    }

    /**
     * 显示空数据页
     *
     * @param emptyImageDrawable 图片
     * @param emptyTextTitle     标题
     * @param emptyTextContent   说明文字
     */
    public void showEmpty(Drawable emptyImageDrawable, String emptyTextTitle, String emptyTextContent) {
        hideContent();
        mProgressBar.setVisibility(GONE);
        showImage(emptyImageDrawable);
        setText(mTitle, emptyTextTitle);
        setText(mDescription, emptyTextContent);
        mButton.setVisibility(GONE);
    }

    /**
     * 显示出错页，按钮点击即重试
     *
     * @param errorImageDrawable 图片
     * @param errorTextTitle     标题
     * @param errorTextContent   说明文字
     * @param errorButtonText    按钮文字，为空时写“重新加载”
     * @param onClickListener    按钮点击
     */
    public void showError(Drawable errorImageDrawable, String errorTextTitle, String errorTextContent,
                          String errorButtonText, View.OnClickListener onClickListener) {
        hideContent();
        mProgressBar.setVisibility(GONE);
        showImage(errorImageDrawable);
        setText(mTitle, errorTextTitle);
        setText(mDescription, errorTextContent);
        mButton.setText(TextUtils.isEmpty(errorButtonText) ? "重新加载" : errorButtonText);
        mButton.setOnClickListener(onClickListener);
        mButton.setVisibility(VISIBLE);
    }

    private void showImage(Drawable drawable) {
        mImage.setImageDrawable(drawable);
        mImage.setVisibility(drawable == null ? GONE : VISIBLE);
    }

    private void setText(TextView textView, String text) {
        textView.setText(text);
        textView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    /**
     * 隐藏内容，显示状态页（第一次用时才建）
     */
    private void hideContent() {
        if (mStateView == null) {
            createStateView();
        }
        if (mShowingContent) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != mStateView) {
                    mContentVisibility.put(child, child.getVisibility());
                    child.setVisibility(GONE);
                }
            }
            mShowingContent = false;
        }
        mStateView.setVisibility(VISIBLE);
    }

    private void createStateView() {
        Context context = getContext();
        mStateView = new LinearLayout(context);
        mStateView.setOrientation(VERTICAL);
        mStateView.setGravity(Gravity.CENTER);
        int padding = dp(16);
        mStateView.setPadding(padding, padding, padding, padding);

        mProgressBar = new ProgressBar(context);
        mStateView.addView(mProgressBar, wrap());

        mImage = new ImageView(context);
        mStateView.addView(mImage, wrap());

        mTitle = new TextView(context);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setTextColor(Color.parseColor("#333333"));
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        LayoutParams titleParams = wrap();
        titleParams.topMargin = dp(12);
        mStateView.addView(mTitle, titleParams);

        mDescription = new TextView(context);
        mDescription.setGravity(Gravity.CENTER);
        mDescription.setTextColor(Color.parseColor("#999999"));
        mDescription.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LayoutParams descriptionParams = wrap();
        descriptionParams.topMargin = dp(8);
        mStateView.addView(mDescription, descriptionParams);

        mButton = new Button(context);
        LayoutParams buttonParams = wrap();
        buttonParams.topMargin = dp(16);
        mStateView.addView(mButton, buttonParams);

        addView(mStateView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private LayoutParams wrap() {
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        return params;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
