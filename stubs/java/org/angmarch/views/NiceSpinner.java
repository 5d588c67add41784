/*
 * 替身（stand-in）：代替 NiceSpinner 库（org.angmarch.views）的 NiceSpinner。
 * 不是原库代码，只实现本项目用到的部分。
 */
package org.angmarch.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * 显示当前选中项的下拉框：点它弹出全部选项，选中后显示该项并回调 OnItemSelectedListener。
 */
public class NiceSpinner extends TextView {

    private ListAdapter mAdapter;
    private int mSelectedIndex;
    private AdapterView.OnItemSelectedListener mOnItemSelectedListener;
    private final Paint mArrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mArrow = new Path();

    public NiceSpinner(Context context) {
        super(context);
        init();
    }

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setSingleLine(true);
        // 右边留出下拉三角的位置
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight() + dp(24), getPaddingBottom());
        mArrowPaint.setColor(Color.parseColor("#999999"));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDropDown();
            }
        });
    }

    /**
     * 以列表为选项，显示第一项
     */
    public <T> void attachDataSource(List<T> list) {
        setAdapter(new ArrayAdapter<T>(getContext(), android.R.layout.simple_list_item_1, list));
    }

    /**
     * 以适配器的各项为选项，显示第一项
     */
    public void setAdapter(ListAdapter adapter) {
        mAdapter = adapter;
        setSelectedIndex(0);
    }

    /**
     * 选中并显示第 position 项（不回调监听）
     */
    public void setSelectedIndex(int position) {
        mSelectedIndex = position;
        if (mAdapter != null && position < mAdapter.getCount()) {
            setText(String.valueOf(mAdapter.getItem(position)));
        } else {
            setText("");
        }
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    private void showDropDown() {
        if (mAdapter == null) {
            return;
        }
        final ListPopupWindow popup = new ListPopupWindow(getContext());
        popup.setAnchorView(this);
        popup.setAdapter(mAdapter);
        popup.setModal(true);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setSelectedIndex(position);
                popup.dismiss();
                if (mOnItemSelectedListener != null) {
                    mOnItemSelectedListener.onItemSelected(parent, view, position, id);
                }
            }
        });
        popup.show();
        popup.setSelection(mSelectedIndex);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 右侧的下拉三角
        float size = dp(5);
        float cx = getWidth() - dp(12);
        float cy = getHeight() / 2f;
        mArrow.reset();
        mArrow.moveTo(cx - size, cy - size / 2);
        mArrow.lineTo(cx + size, cy - size / 2);
        mArrow.lineTo(cx, cy + size / 2);
        mArrow.close();
        canvas.drawPath(mArrow, mArrowPaint);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
