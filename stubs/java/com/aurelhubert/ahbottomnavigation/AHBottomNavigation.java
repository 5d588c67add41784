/*
 * 替身（stand-in）：代替 AHBottomNavigation 库（com.aurelhubert.ahbottomnavigation）的 AHBottomNavigation。
 * 不是原库代码，只实现本项目用到的部分。
 */
package com.aurelhubert.ahbottomnavigation;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部导航栏：各项平分宽度，显示图标和标题；选中项用强调色，其余用非选中色；
 * 点某项（或 setCurrentItem）回调 OnTabSelectedListener。
 */
public class AHBottomNavigation extends LinearLayout {

    /** 标题显示方式 */
    public enum TitleState {
        /** 总是显示标题 */
        ALWAYS_SHOW
    }

    /**
     * 选中某项的回调；wasSelected 表示该项原本就是选中的
     */
    public interface OnTabSelectedListener {
        boolean onTabSelected(int position, boolean wasSelected);
    }

    private final List<AHBottomNavigationItem> mItems = new ArrayList<>();
    private OnTabSelectedListener mOnTabSelectedListener;
    private int mCurrentItem;
    private int mAccentColor = Color.parseColor("#1E88E5");
    private int mInactiveColor = Color.parseColor("#747474");
    private float mActiveTitleSize = -1;
    private float mInactiveTitleSize = -1;

    public AHBottomNavigation(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public AHBottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void addItem(AHBottomNavigationItem item) {
        final int position = mItems.size();
        mItems.add(item);
        Context context = getContext();
        LinearLayout itemView = new LinearLayout(context);
        itemView.setOrientation(VERTICAL);
        itemView.setGravity(Gravity.CENTER);

        ImageView icon = new ImageView(context);
        icon.setImageResource(item.drawableRes);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                getResources().getDisplayMetrics());
        itemView.addView(icon, new LayoutParams(size, size));

        TextView title = new TextView(context);
        title.setText(item.title);
        title.setGravity(Gravity.CENTER);
        title.setSingleLine(true);
        itemView.addView(title);

        itemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentItem(position);
            }
        });
        addView(itemView, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        updateItems();
    }

    /** 按各项自己的颜色给导航栏着色的方式；各项没有颜色，不用 */
    public void setColored(boolean colored) {
    }

    /** 强制给图标着色；本导航栏总是按选中状态给图标着色，不用 */
    public void setForceTint(boolean forceTint) {
    }

    /** 滚动时隐藏导航栏的效果，须放在 CoordinatorLayout 中才有；不用 */
    public void setBehaviorTranslationEnabled(boolean enabled) {
    }

    /** 标题显示方式（总是显示） */
    public void setTitleState(TitleState titleState) {
    }

    /** 选中项的颜色 */
    public void setAccentColor(int accentColor) {
        mAccentColor = accentColor;
        updateItems();
    }

    /** 非选中项的颜色 */
    public void setInactiveColor(int inactiveColor) {
        mInactiveColor = inactiveColor;
        updateItems();
    }

    /** 选中、非选中标题的文字大小（像素） */
    public void setTitleTextSize(float activeSize, float inactiveSize) {
        mActiveTitleSize = activeSize;
        mInactiveTitleSize = inactiveSize;
        updateItems();
    }

    /** 导航栏背景色 */
    public void setDefaultBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mOnTabSelectedListener = listener;
    }

    /**
     * 选中第 position 项并回调监听
     */
    public void setCurrentItem(int position) {
        // There is no bounds check here: a position at or past the item count is still stored, and
        // every item is left in the inactive color. The library instead logs a warning and returns
        // without changing the selection.
        boolean wasSelected = position == mCurrentItem;
        mCurrentItem = position;
        updateItems();
        if (mOnTabSelectedListener != null) {
            // The listener's boolean result is ignored, and the new selection is already applied
            // before the call, so the tab changes whatever the listener returns. In the library,
            // returning false for a different tab keeps the previous tab selected.
            mOnTabSelectedListener.onTabSelected(position, wasSelected);
        }
    }

    private void updateItems() {
        for (int i = 0; i < getChildCount(); i++) {
            ViewGroup itemView = (ViewGroup) getChildAt(i);
            boolean selected = i == mCurrentItem;
            int color = selected ? mAccentColor : mInactiveColor;
            ((ImageView) itemView.getChildAt(0)).setColorFilter(color);
            TextView title = (TextView) itemView.getChildAt(1);
            title.setTextColor(color);
            float size = selected ? mActiveTitleSize : mInactiveTitleSize;
            if (size > 0) {
                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
        }
    }
}
