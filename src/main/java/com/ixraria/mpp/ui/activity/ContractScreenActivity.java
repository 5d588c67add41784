/*
 * Collects contract filter criteria (a project code, a contract code, a start date and an end
 * date) and returns them to the caller. Both date rows share one date picker: show receives the
 * tapped TextView, and onTimeSelect gets that same view back and writes the formatted date into
 * it. The confirm button returns the four trimmed strings under "pCode", "code", "startTime" and
 * "endTime" with result code 2. ContractManageActivity checks for that code before passing the
 * bundle on.
 */
package com.ixraria.mpp.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.utils.DateUtil;

import java.util.Calendar;
import java.util.Date;

/** 合同管理筛选 */
public class ContractScreenActivity extends BaseActivity {

    private TimePickerView pvTime;

    private TextView mStartTime;
    private RelativeLayout mStartTimeLayout;
    private TextView mEndTime;
    private RelativeLayout mEndTimeLayout;
    private TextView mButton;
    private TextView mProjectCode;
    private TextView mContractCode;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("合同筛选");
        initTimePicker();
    }

    @Override
    protected void findViews() {
        super.findViews();
        mButton = (TextView) findViewById(R.id.activity_screen_button);
        mStartTimeLayout = (RelativeLayout) findViewById(R.id.activity_screen_ll_start_time);
        mStartTime = (TextView) findViewById(R.id.activity_screen_tv_start_time);
        mEndTimeLayout = (RelativeLayout) findViewById(R.id.activity_screen_rl_end_time);
        mEndTime = (TextView) findViewById(R.id.activity_screen_tv_end_time);
        mProjectCode = (TextView) findViewById(R.id.activity_screen_et_project_code);
        mContractCode = (TextView) findViewById(R.id.activity_screen_et_contract_code);
    }

    @Override
    public void setListener() {
        super.setListener();
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                String pCode = mProjectCode.getText().toString().trim();
                String code = mContractCode.getText().toString().trim();
                String startTime = mStartTime.getText().toString().trim();
                String endTime = mEndTime.getText().toString().trim();
                Bundle bundle = new Bundle();
                bundle.putString("pCode", pCode);
                bundle.putString("code", code);
                bundle.putString("startTime", startTime);
                bundle.putString("endTime", endTime);
                intent.putExtras(bundle);
                // An untouched field is sent with whatever text its view currently holds, and the
                // two dates are not compared with each other.
                setResult(2, intent);
                finish();
            }
        });
        mStartTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pvTime.show(mStartTime);
            }
        });
        mEndTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pvTime.show(mEndTime);
            }
        });
    }

    /**
     * Builds the single picker once; a confirmed date is formatted by DateUtil.getTime before it
     * is written into the row.
     */
    private void initTimePicker() {
        Calendar startDate = Calendar.getInstance();
        int year = DateUtil.getCurYear();
        DateUtil.getCurMonth();
        DateUtil.getCurDay();
        // Calendar months are zero-based, so (2010, 0, 1) is 1 January 2010 and (year, 11, 31)
        // below is 31 December of the current year; together they bound the selectable dates.
        startDate.set(2010, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(year, 11, 31);
        // The builder enables only the year, month and day wheels and opens on today's date within
        // that range.
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The cast holds because show is only called with mStartTime or mEndTime, both
                // TextViews.
                TextView textView = (TextView) v;
                textView.setText(DateUtil.getTime(date));
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})//分别对应年月日时分秒
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false)//是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setDividerColor(Color.DKGRAY)
                .setContentSize(21)
                .setDate(Calendar.getInstance())
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .build();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_screen;
    }
}
