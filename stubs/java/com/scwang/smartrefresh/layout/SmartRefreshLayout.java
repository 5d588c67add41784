/*
 * 替身（stand-in）：代替 SmartRefreshLayout 库（com.scwang.smartrefresh.layout）的 SmartRefreshLayout。
 * 不是原库代码，只实现本项目用到的部分。
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * 包住列表的容器：列表在顶部时下拉、在底部时上拉，超过一段距离松手即回调刷新、加载监听；
 * 开启自动加载后，列表（滚动过之后）滚到底部即回调加载监听。finish 系列方法结束相应状态。
 * 布局里它的第一个子 View 是内容（列表），上方加刷新提示，下方加加载提示。
 */
public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {

    private static final int TRIGGER_DP = 60;
    private static final int HINT_HEIGHT_DP = 48;

    private TextView mHeader;
    private TextView mFooter;
    private View mContent;

    private OnRefreshListener mRefreshListener;
    private OnLoadmoreListener mLoadmoreListener;

    private boolean mRefreshing;
    private boolean mLoading;
    private boolean mNoMoreData;
    private boolean mAutoLoadmore;

    private int mTouchSlop;
    private int mTriggerDistance;
    private float mDownY;
    // 拖动方向：1 下拉，-1 上拉，0 未拖动
    private int mDragDirection;

    private final ViewTreeObserver.OnScrollChangedListener mScrollChangedListener =
            new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    checkAutoLoadmore();
                }
            };

    public SmartRefreshLayout(Context context) {
        super(context);
        init(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Any layout attributes the library would read from XML, such as its srl options, are
        // ignored here; settings come only from the setter calls.
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = dp(TRIGGER_DP);
        mHeader = createHint(context);
        mFooter = createHint(context);
    }

    private TextView createHint(Context context) {
        TextView hint = new TextView(context);
        hint.setGravity(Gravity.CENTER);
        hint.setTextColor(Color.parseColor("#999999"));
        hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        hint.setVisibility(GONE);
        return hint;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            mContent = getChildAt(0);
            // 内容占去提示以外的全部高度
            mContent.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
        addView(mHeader, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(HINT_HEIGHT_DP)));
        addView(mFooter, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(HINT_HEIGHT_DP)));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(mScrollChangedListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(mScrollChangedListener);
        super.onDetachedFromWindow();
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    @Override
    public void setOnLoadmoreListener(OnLoadmoreListener listener) {
        mLoadmoreListener = listener;
    }

    @Override
    public void setEnableAutoLoadmore(boolean enable) {
        mAutoLoadmore = enable;
    }

    @Override
    public void finishRefresh() {
        // The hint disappears at once, whereas the library's finishRefresh closes its header with
        // an animation after a short delay.
        mRefreshing = false;
        mHeader.setVisibility(GONE);
    }

    @Override
    public void finishLoadmore() {
        mLoading = false;
        mFooter.setVisibility(GONE);
    }

    @Override
    public void finishLoadmoreWithNoMoreData() {
        finishLoadmore();
        mNoMoreData = true;
    }

    @Override
    public void resetNoMoreData() {
        mNoMoreData = false;
    }

    @Override
    public boolean isRefreshing() {
        return mRefreshing;
    }

    @Override
    public boolean isLoading() {
        return mLoading;
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    /**
     * 进入刷新状态并回调刷新监听
     */
    private void startRefresh() {
        if (mRefreshing || mLoading || mRefreshListener == null) {
            return;
        }
        mRefreshing = true;
        mHeader.setText("正在刷新...");
        mHeader.setVisibility(VISIBLE);
        mRefreshListener.onRefresh(this);
    }

    /**
     * 进入加载状态并回调加载监听；没有更多数据时不加载
     */
    private void startLoadmore() {
        if (mRefreshing || mLoading || mNoMoreData || mLoadmoreListener == null) {
            return;
        }
        mLoading = true;
        mFooter.setText("正在加载...");
        mFooter.setVisibility(VISIBLE);
        mLoadmoreListener.onLoadmore(this);
    }

    /**
     * 开启了自动加载，且列表已滚动过并到了底部：加载更多
     */
    private void checkAutoLoadmore() {
        if (mAutoLoadmore && canContentScrollUp() && !canContentScrollDown()) {
            startLoadmore();
        }
    }

    private boolean canContentScrollUp() {
        return mContent != null && mContent.canScrollVertically(-1);
    }

    private boolean canContentScrollDown() {
        return mContent != null && mContent.canScrollVertically(1);
    }

    /**
     * 按拖动距离决定方向：列表在顶部时可下拉，在底部时可上拉
     */
    private int dragDirection(float dy) {
        if (mRefreshing || mLoading) {
            return 0;
        }
        if (dy > mTouchSlop && !canContentScrollUp() && mRefreshListener != null) {
            return 1;
        }
        if (dy < -mTouchSlop && !canContentScrollDown() && mLoadmoreListener != null) {
            return -1;
        }
        return 0;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        // 手指拖动列表滚到底部时（惯性滚动由上面的滚动监听处理）
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            checkAutoLoadmore();
        }
        return handled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                mDragDirection = dragDirection(ev.getY() - mDownY);
                return mDragDirection != 0;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragDirection = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragDirection == 0) {
                    mDragDirection = dragDirection(dy);
                }
                // Only the text hint changes during a drag; unlike the library, the content itself
                // is not moved with the finger.
                if (mDragDirection == 1) {
                    mHeader.setText(dy >= mTriggerDistance ? "释放立即刷新" : "下拉可以刷新");
                    mHeader.setVisibility(VISIBLE);
                } else if (mDragDirection == -1) {
                    if (mNoMoreData) {
                        mFooter.setText("没有更多数据了");
                    } else {
                        mFooter.setText(-dy >= mTriggerDistance ? "释放立即加载" : "上拉加载更多");
                    }
                    mFooter.setVisibility(VISIBLE);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean release = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (mDragDirection == 1) {
                    if (release && dy >= mTriggerDistance) {
                        startRefresh();
                    } else {
                        mHeader.setVisibility(GONE);
                    }
                } else if (mDragDirection == -1) {
                    mFooter.setVisibility(GONE);
                    if (release && -dy >= mTriggerDistance) {
                        startLoadmore();
                    }
                }
                mDragDirection = 0;
                return true;
            default:
                return true;
        }
    }
}
