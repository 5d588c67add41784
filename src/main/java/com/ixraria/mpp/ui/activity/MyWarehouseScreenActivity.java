/*
 * Collects filter inputs (plan name, plan code, start date and end date) and returns them to the
 * activity that opened this one. onCreate builds one date picker that both date fields share.
 * Tapping a field shows the picker for that view, and the selection callback writes the formatted
 * date into the view passed to show. The confirm button packs the four trimmed strings into a
 * Bundle under fixed keys, sets result code 2 and finishes.
 */
package com.ixraria.mpp.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.utils.DateUtil;

import java.util.Calendar;
import java.util.Date;

public class MyWarehouseScreenActivity extends BaseActivity {

    private EditText mEtPlanName;
    private EditText mEtPlanCode;
    private TimePickerView pvTime;
    private TextView mTvStartTime;
    private TextView mTvEndTime;
    private TextView mButton;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("筛选");
        initTimePicker();
    }

    @Override
    protected void findViews() {
        super.findViews();
        this.mEtPlanName = (EditText) findViewById(R.id.activity_mywarehouse_screen_et_plan_name);
        this.mEtPlanCode = (EditText) findViewById(R.id.activity_mywarehouse_screen_et_plan_code);
        this.mTvStartTime = (TextView) findViewById(R.id.activity_mywarehouse_screen_tv_start_time);
        this.mTvEndTime = (TextView) findViewById(R.id.activity_mywarehouse_screen_tv_end_time);
        this.mButton = (TextView) findViewById(R.id.activity_mywarehouse_screen_button);
    }

    @Override
    public void setListener() {
        super.setListener();
        this.mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Every value is trimmed and always put in the bundle, so an empty field arrives
                // as an empty string rather than a missing key.
                String planName = mEtPlanName.getText().toString().trim();
                String planCode = mEtPlanCode.getText().toString().trim();
                String startTime = mTvStartTime.getText().toString().trim();
                String endTime = mTvEndTime.getText().toString().trim();
                Bundle bundle = new Bundle();
                bundle.putString("planName", planName);
                bundle.putString("planCode", planCode);
                bundle.putString("startTime", startTime);
                bundle.putString("endTime", endTime);
                intent.putExtras(bundle);
                // Result code 2 is the value MyWarehouseActivity checks, with request code 1,
                // before it forwards the bundle.
                setResult(2, intent);
                finish();
            }
        });
        this.mTvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields use the same picker. The view passed to show comes back as v in
                // onTimeSelect, which is how the chosen date lands in the right field.
                pvTime.show(mTvStartTime);
            }
        });
        this.mTvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pvTime.show(mTvEndTime);
            }
        });
    }

    /**
     * 时间选择
     */
    private void initTimePicker() {
        //设置可以选择的时间范围
        Calendar startDate = Calendar.getInstance();
        int curYear = DateUtil.getCurYear();//当前的年份
        DateUtil.getCurMonth();
        DateUtil.getCurDay();
        // Calendar months are zero-based, so 0 here is January and the 11 on the upper bound is
        // December. The picker therefore spans the first day of 2010 to the last day of the
        // current year.
        startDate.set(2010, 0, 1);//设置最小时间
        Calendar endDate = Calendar.getInstance();
        endDate.set(curYear, 11, 31);//最大时间

        //时间选择器
        pvTime = new TimePickerView.Builder(MyWarehouseScreenActivity.this, new TimePickerView.OnTimeSelectListener() {
            // The callback casts v to TextView, so show must always be given a TextView. The text
            // written comes from DateUtil.getTime. The builder limits the wheels to year, month
            // and day, and opens on the current system date.
            @Override
            public void onTimeSelect(Date date, View v) {
                ((TextView) v).setText(DateUtil.getTime(date));//选中事件回调
            }
        }).setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setDividerColor(Color.DKGRAY)
                .setContentSize(21)
                .setDate(Calendar.getInstance())//系统时间
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setDecorView(null)
                .build();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_mywarehouse_screen;
    }
}
