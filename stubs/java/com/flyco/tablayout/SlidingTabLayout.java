/*
 * 替身（stand-in）：代替 FlycoTabLayout 库（com.flyco.tablayout）的 SlidingTabLayout。
 * 不是原库代码，只实现本项目用到的部分。
 */
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;

/**
 * 和 ViewPager 绑定的选项卡条：标题取自 ViewPager 适配器的 getPageTitle；
 * 点选项卡翻到对应页并回调监听，翻页时跟着选中对应选项卡，选中的选项卡下面画一条指示线。
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private static final int SELECTED_COLOR = Color.parseColor("#1E88E5");
    private static final int UNSELECTED_COLOR = Color.parseColor("#666666");

    private LinearLayout mTabsContainer;
    private ViewPager mViewPager;
    private OnTabSelectListener mListener;
    private int mCurrentTab;
    private final Paint mIndicatorPaint = new Paint();

    public SlidingTabLayout(Context context) {
        super(context);
        init(context);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Nothing is read from attrs here, so colors, indicator size and text size are fixed;
        // FlycoTabLayout reads its tl_ attributes from the XML.
        init(context);
    }

    private void init(Context context) {
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(mTabsContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mIndicatorPaint.setColor(SELECTED_COLOR);
    }

    /**
     * 绑定 ViewPager，按它的页建选项卡
     */
    public void setViewPager(ViewPager vp) {
        mViewPager = vp;
        // Each call adds one more page listener. FlycoTabLayout removes its own listener before
        // adding it again.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabSelection(position);
            }
        });
        mCurrentTab = vp.getCurrentItem();
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        mTabsContainer.removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        // A ViewPager without an adapter gives an empty tab strip here; FlycoTabLayout throws an
        // IllegalStateException instead.
        int count = adapter == null ? 0 : adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            addTab(i, title == null ? "" : title.toString());
        }
        updateTabSelection(mCurrentTab);
    }

    private void addTab(final int position, String title) {
        Context context = getContext();
        LinearLayout tab = new LinearLayout(context);
        tab.setOrientation(LinearLayout.HORIZONTAL);
        tab.setGravity(Gravity.CENTER);
        tab.setPadding(dp(12), 0, dp(12), 0);

        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleView.setSingleLine(true);
        tab.addView(titleView);

        // 未读数，showMsg 时显示
        TextView msgView = new TextView(context);
        msgView.setTextColor(Color.WHITE);
        msgView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        msgView.setGravity(Gravity.CENTER);
        msgView.setMinWidth(dp(16));
        msgView.setPadding(dp(4), 0, dp(4), 0);
        GradientDrawable badge = new GradientDrawable();
        badge.setColor(Color.RED);
        badge.setCornerRadius(dp(8));
        msgView.setBackground(badge);
        msgView.setVisibility(GONE);
        LinearLayout.LayoutParams msgParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, dp(16));
        msgParams.leftMargin = dp(2);
        tab.addView(msgView, msgParams);

        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentTab != position) {
                    setCurrentTab(position);
                    if (mListener != null) {
                        mListener.onTabSelect(position);
                    }
                } else if (mListener != null) {
                    mListener.onTabReselect(position);
                }
            }
        });
        // 选项卡少时平分宽度，多时按内容宽度并可横向滑动
        mTabsContainer.addView(tab, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    /**
     * 选中第 currentTab 个选项卡，并把 ViewPager 翻到那一页
     */
    public void setCurrentTab(int currentTab) {
        updateTabSelection(currentTab);
        if (mViewPager != null && mViewPager.getCurrentItem() != currentTab) {
            mViewPager.setCurrentItem(currentTab);
        }
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    /**
     * 在第 position 个选项卡的标题旁显示数字 num
     */
    public void showMsg(int position, int num) {
        // A position past the last tab is not clamped here and fails on a null child; the library
        // moves it to the last tab.
        TextView msgView = (TextView) ((ViewGroup) mTabsContainer.getChildAt(position)).getChildAt(1);
        msgView.setText(String.valueOf(num));
        msgView.setVisibility(VISIBLE);
    }

    private void updateTabSelection(int position) {
        mCurrentTab = position;
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView titleView = (TextView) ((ViewGroup) mTabsContainer.getChildAt(i)).getChildAt(0);
            titleView.setTextColor(i == position ? SELECTED_COLOR : UNSELECTED_COLOR);
        }
        final View selected = mTabsContainer.getChildAt(position);
        if (selected != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    // 让选中的选项卡露在可见范围内
                    smoothScrollTo(Math.max(0, selected.getLeft() - (getWidth() - selected.getWidth()) / 2), 0);
                }
            });
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View selected = mTabsContainer.getChildAt(mCurrentTab);
        if (selected != null) {
            int height = getHeight();
            canvas.drawRect(selected.getLeft() + dp(12), height - dp(2),
                    selected.getRight() - dp(12), height, mIndicatorPaint);
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
