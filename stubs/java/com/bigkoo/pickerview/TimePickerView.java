/*
 * 替身（stand-in）：代替 Android-PickerView 库（com.bigkoo.pickerview）的 TimePickerView。
 * 不是原库代码，只实现本项目用到的部分。
 */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * 时间选择对话框：年、月、日、时、分、秒六个滚轮，按 setType 显示其中几个，
 * 可选范围由 setRangDate 限定；点“确定”把选中的时间交给 OnTimeSelectListener，
 * 同时带上 show(View) 时传入的 View。
 */
public class TimePickerView {

    /**
     * 选中时间的回调
     */
    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final Builder mBuilder;
    private Dialog mDialog;
    // 年、月、日、时、分、秒
    private final NumberPicker[] mPickers = new NumberPicker[6];
    private View mClickView;

    private TimePickerView(Builder builder) {
        mBuilder = builder;
    }

    /**
     * 弹出选择框，v 会随结果一起回调
     */
    public void show(View v) {
        mClickView = v;
        if (mDialog == null) {
            createDialog();
        }
        mDialog.show();
    }

    private void createDialog() {
        final Context context = mBuilder.context;
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        // 标题栏：取消 …… 确定
        LinearLayout titleBar = new LinearLayout(context);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setBackgroundColor(Color.parseColor("#F5F5F5"));
        TextView cancel = createButton(context, "取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
        titleBar.addView(cancel);
        titleBar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
        TextView submit = createButton(context, "确定");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                if (mBuilder.listener != null) {
                    mBuilder.listener.onTimeSelect(getSelectedTime(), mClickView);
                }
            }
        });
        titleBar.addView(submit);
        root.addView(titleBar);
        root.addView(createDivider(context));

        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        wheels.setGravity(Gravity.CENTER);
        int[] maxValues = {9999, 12, 31, 23, 59, 59};
        int[] minValues = {0, 1, 1, 0, 0, 0};
        for (int i = 0; i < mPickers.length; i++) {
            NumberPicker picker = new NumberPicker(context);
            picker.setMinValue(minValues[i]);
            picker.setMaxValue(maxValues[i]);
            // NumberPicker has no setTextSize below Android 10, so on those versions contentSize
            // reaches only the centered labels and not the wheel numbers. The library's own wheel
            // view applies the content size on every version.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                picker.setTextSize(sp(mBuilder.contentSize));
            }
            final String label = mBuilder.labels[i];
            if (!mBuilder.centerLabel) {
                // 每一项都带单位
                picker.setFormatter(new NumberPicker.Formatter() {
                    @Override
                    public String format(int value) {
                        return value + label;
                    }
                });
            }
            mPickers[i] = picker;
            if (mBuilder.type[i]) {
                wheels.addView(picker);
                if (mBuilder.centerLabel) {
                    TextView labelView = new TextView(context);
                    labelView.setText(label);
                    labelView.setTextColor(Color.parseColor("#333333"));
                    labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mBuilder.contentSize);
                    wheels.addView(labelView);
                }
            }
        }
        root.addView(wheels);
        root.addView(createDivider(context));

        NumberPicker.OnValueChangeListener rangeUpdater = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateRanges();
            }
        };
        mPickers[0].setOnValueChangedListener(rangeUpdater);
        mPickers[1].setOnValueChangedListener(rangeUpdater);
        setTime(mBuilder.date == null ? Calendar.getInstance() : mBuilder.date);

        mDialog.setContentView(root);
        Window window = mDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private TextView createButton(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(Color.parseColor("#057DFF"));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int padding = (int) sp(12);
        button.setPadding(padding, padding, padding, padding);
        return button;
    }

    private View createDivider(Context context) {
        View divider = new View(context);
        divider.setBackgroundColor(mBuilder.dividerColor);
        divider.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return divider;
    }

    private float sp(int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value,
                mBuilder.context.getResources().getDisplayMetrics());
    }

    /**
     * 各滚轮设到给定时间（先限定在可选范围内）
     */
    private void setTime(Calendar time) {
        Calendar calendar = (Calendar) time.clone();
        if (mBuilder.startDate != null && calendar.before(mBuilder.startDate)) {
            calendar = (Calendar) mBuilder.startDate.clone();
        }
        if (mBuilder.endDate != null && calendar.after(mBuilder.endDate)) {
            calendar = (Calendar) mBuilder.endDate.clone();
        }
        int startYear = mBuilder.startDate == null ? 1900 : mBuilder.startDate.get(Calendar.YEAR);
        int endYear = mBuilder.endDate == null ? 2100 : mBuilder.endDate.get(Calendar.YEAR);
        setRange(mPickers[0], startYear, endYear);
        mPickers[0].setValue(calendar.get(Calendar.YEAR));
        mPickers[1].setValue(calendar.get(Calendar.MONTH) + 1);
        mPickers[2].setValue(calendar.get(Calendar.DAY_OF_MONTH));
        mPickers[3].setValue(calendar.get(Calendar.HOUR_OF_DAY));
        mPickers[4].setValue(calendar.get(Calendar.MINUTE));
        mPickers[5].setValue(calendar.get(Calendar.SECOND));
        updateRanges();
    }

    /**
     * 月、日的可选范围随年、月及 setRangDate 的起止日期变化
     */
    private void updateRanges() {
        Calendar start = mBuilder.startDate;
        Calendar end = mBuilder.endDate;
        int year = mPickers[0].getValue();
        boolean startYear = start != null && year == start.get(Calendar.YEAR);
        boolean endYear = end != null && year == end.get(Calendar.YEAR);
        setRange(mPickers[1], startYear ? start.get(Calendar.MONTH) + 1 : 1,
                endYear ? end.get(Calendar.MONTH) + 1 : 12);

        int month = mPickers[1].getValue();
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        boolean startMonth = startYear && month == start.get(Calendar.MONTH) + 1;
        boolean endMonth = endYear && month == end.get(Calendar.MONTH) + 1;
        setRange(mPickers[2], startMonth ? start.get(Calendar.DAY_OF_MONTH) : 1,
                endMonth ? Math.min(end.get(Calendar.DAY_OF_MONTH), maxDay) : maxDay);
    }

    private void setRange(NumberPicker picker, int min, int max) {
        if (min > picker.getMaxValue()) {
            picker.setMaxValue(max);
            picker.setMinValue(min);
        } else {
            picker.setMinValue(min);
            picker.setMaxValue(max);
        }
    }

    private Date getSelectedTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(mPickers[0].getValue(), mPickers[1].getValue() - 1, mPickers[2].getValue(),
                mPickers[3].getValue(), mPickers[4].getValue(), mPickers[5].getValue());
        return calendar.getTime();
    }

    /**
     * 构建 TimePickerView
     */
    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        /**
         * All six wheels are shown by default here, while the library's default shows only year,
         * month and day. Callers that skip setType therefore also get hour, minute and second
         * wheels.
         */
        private boolean[] type = {true, true, true, true, true, true};
        private String[] labels = {"年", "月", "日", "时", "分", "秒"};
        private boolean centerLabel = true;
        private int dividerColor = Color.LTGRAY;
        private int contentSize = 18;
        private Calendar date;
        private Calendar startDate;
        private Calendar endDate;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /** 年、月、日、时、分、秒各自是否显示 */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        /** 各滚轮的单位文字 */
        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            this.labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        /** true：单位只在滚轮旁显示一次；false：每一项都带单位 */
        public Builder isCenterLabel(boolean centerLabel) {
            this.centerLabel = centerLabel;
            return this;
        }

        /** 分隔线颜色 */
        public Builder setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        /** 滚轮文字大小（sp） */
        public Builder setContentSize(int contentSize) {
            this.contentSize = contentSize;
            return this;
        }

        /** 初始选中的时间 */
        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        /** 可选的起止时间 */
        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        /** 选择框以对话框弹出，不挂到别的容器上，此参数不用 */
        public Builder setDecorView(ViewGroup decorView) {
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
