/*
 * Filter screen that lets the user pick a record type and optional start and end dates, then hands
 * the choice back to the caller as an activity result. The two type buttons toggle their highlight
 * and set the type code. Each date row opens its own year-month-day wheel dialog, built on first
 * tap and kept for later taps, whose confirm button writes the picked date into the row's text
 * view. The commit button packs type, startTime and endTime into an intent, sets result code 2 and
 * finishes.
 */
package com.ixraria.mpp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.utils.DateUtil;
import com.vondear.rxtools.view.dialog.RxDialogWheelYearMonthDay;

public class FrozenRecordScreenActivity extends BaseActivity {

    private TextView mEarnestMoney;
    private TextView mDeposit;
    private RelativeLayout mStartTime;
    private TextView mStartTimeTv;
    private RelativeLayout mEndTime;
    private TextView mEndTimeTv;
    private TextView mCommit;
    /**
     * Type code sent back on commit. It starts as "F18005", the code the earnest-money button
     * sets, and changes only through the two type buttons.
     */
    private String type = "F18005"; //默认保证金
    /**
     * Null until its row is first tapped; kept afterwards so the same dialog is shown again rather
     * than rebuilt.
     */
    private RxDialogWheelYearMonthDay mRxDialogStartTime;
    private RxDialogWheelYearMonthDay mRxDialogEndTime;

    @Override
    public int getLayoutId() {
        return R.layout.activity_frozen_record_screen;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("筛选");
        setToolBarLeftBack();
    }

    /**
     * 初始化组件
     */
    @Override
    protected void findViews() {
        super.findViews();
        mEarnestMoney = (TextView) findViewById(R.id.activity_frozen_record_tv_earnest_money);
        mDeposit = (TextView) findViewById(R.id.activity_frozen_record_tv_deposit);
        mStartTime = (RelativeLayout) findViewById(R.id.activity_frozen_record_rl_start_time);
        mStartTimeTv = (TextView) findViewById(R.id.activity_frozen_record_tv_start_time);
        mEndTime = (RelativeLayout) findViewById(R.id.activity_frozen_record_rl_end_time);
        mEndTimeTv = (TextView) findViewById(R.id.activity_frozen_record_tv_end_time);
        mCommit = (TextView) findViewById(R.id.activity_frozen_record_tv_button);
    }

    @Override
    public void setListener() {
        super.setListener();
        mEarnestMoney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Highlights this button blue with white text and resets the other to the bordered
                // input style with black text, so the look matches the stored type.
                mEarnestMoney.setBackgroundResource(R.drawable.shape_corner_border_bg_blue);
                mDeposit.setBackgroundResource(R.drawable.shape_corner_border_input);
                mEarnestMoney.setTextColor(getResources().getColor(R.color.white));
                mDeposit.setTextColor(getResources().getColor(R.color.black));

                type = "F18005";
            }
        });

        mDeposit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEarnestMoney.setBackgroundResource(R.drawable.shape_corner_border_input);
                mDeposit.setBackgroundResource(R.drawable.shape_corner_border_bg_blue);
                mEarnestMoney.setTextColor(getResources().getColor(R.color.black));
                mDeposit.setTextColor(getResources().getColor(R.color.white));
                type = "F18007";
            }
        });

        mStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog and its button listeners are built once, on the first tap.
                if (mRxDialogStartTime == null) {
                    initStartTimeDialog();
                }
                mRxDialogStartTime.show();
            }
        });

        mEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRxDialogEndTime == null) {
                    initEndTimeDialog();
                }
                mRxDialogEndTime.show();
            }
        });

        mCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("type", type);
                // The dates are read back from the text views. An unpicked row sends whatever text
                // the layout gave it, and a picked one sends the "year-month" or "year-month-day"
                // string written by the dialog.
                bundle.putString("startTime", mStartTimeTv.getText().toString());
                bundle.putString("endTime", mEndTimeTv.getText().toString());
                Intent intent = new Intent();
                intent.putExtras(bundle);
                // The caller tells this result apart by code 2 and reads the three extras by the
                // keys above.
                setResult(2, intent);
                finish();
            }
        });
    }

    private void initStartTimeDialog() {
        // The wheel years run from 1980 to the current year, parsed from the year-only date
        // string, so later years can't be picked.
        int year = Integer.parseInt(DateUtil.getCurDateStr(DateUtil.FORMAT_Y));
        mRxDialogStartTime = new RxDialogWheelYearMonthDay(this, 1980, year);
        mRxDialogStartTime.setMonthType(false);
        mRxDialogStartTime.getSureView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the day checkbox ticked the text is year, month and day joined by dashes;
                // otherwise it is year and month only. The dialog is closed either way.
                if ((mRxDialogStartTime.getCheckBoxDay().isChecked())) {
                    mStartTimeTv.setText(mRxDialogStartTime.getSelectorYear() + "-"
                            + mRxDialogStartTime.getSelectorMonth() + "-"
                            + mRxDialogStartTime.getSelectorDay() );
                } else {
                    mStartTimeTv.setText(mRxDialogStartTime.getSelectorYear() + "-"
                            + mRxDialogStartTime.getSelectorMonth() );
                }

                mRxDialogStartTime.cancel();
            }
        });
        mRxDialogStartTime.getCancleView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRxDialogStartTime.cancel();
            }
        });
    }

    /**
     * Same setup as initStartTimeDialog, but it writes to the end-time row.
     */
    private void initEndTimeDialog() {
        int year = Integer.parseInt(DateUtil.getCurDateStr(DateUtil.FORMAT_Y));
        mRxDialogEndTime = new RxDialogWheelYearMonthDay(this, 1980, year);
        mRxDialogEndTime.setMonthType(false);
        mRxDialogEndTime.getSureView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((mRxDialogEndTime.getCheckBoxDay().isChecked())) {
                    mEndTimeTv.setText(mRxDialogEndTime.getSelectorYear() + "-"
                            + mRxDialogEndTime.getSelectorMonth() + "-"
                            + mRxDialogEndTime.getSelectorDay() );
                } else {
                    mEndTimeTv.setText(mRxDialogEndTime.getSelectorYear() + "-"
                            + mRxDialogEndTime.getSelectorMonth() );
                }
                mRxDialogEndTime.cancel();
            }
        });
        mRxDialogEndTime.getCancleView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRxDialogEndTime.cancel();
            }
        });
    }


    private void getApi() {
    }
}
