/*
 * Collects filter criteria for a purchase list and hands them back to the calling screen. onCreate
 * builds a year-month-day picker and fetches the coal type list with the "noverify" sign. Tapping
 * a date row opens the shared picker for that row, and tapping the type row opens a dialog over
 * the fetched types. The confirm button returns plan name, code, type id and both dates in an
 * Intent with result code 2, then finishes.
 */
package com.ixraria.mpp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.entity.CoalTypeBean;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.interfaces.CallbackBanklist;
import com.ixraria.mpp.utils.DateUtil;
import com.ixraria.mpp.utils.DialogUtil;
import com.ixraria.mpp.utils.ParseUtil;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class PurchaseScreenActivity extends BaseActivity {

    private TextView mButton;
    private RelativeLayout mStartTimeLayout;
    private TextView mStartTime;
    private RelativeLayout mEndTimeLayout;
    private TextView mEndTime;
    private EditText mName;
    private EditText mCode;
    private RelativeLayout mTypeLayout;
    private TextView mType;
    /**
     * Coal types from the server. This stays null until a coalTypeList reply is parsed, and the
     * type dialog's callback indexes into it.
     */
    private List<CoalTypeBean> mCoalTypeBean;
    private List<String> mCoalTypeList = new ArrayList<>();
    /**
     * Type id returned when the user never picks a type.
     */
    private String coalTypeId = "47";

    @Override
    public int getLayoutId() {
        return R.layout.activity_purchase_screen;
    }

    private TimePickerView pvTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("筛选");
        setToolBarLeftBack();
        initTimePicker();
        getApi();
    }

    private void getApi() {
        getData("http://203.0.113.10/api/purch/coalTypeList", null, "noverify", Verb.POST, 8);
    }

    @Override
    protected void findViews() {
        super.findViews();

        mButton = (TextView) findViewById(R.id.activity_purchase_screen_tv_button);
        mStartTimeLayout = (RelativeLayout) findViewById(R.id.activity_purchase_screen_ll_start_time);
        mStartTime = (TextView) findViewById(R.id.activity_purchase_screen_tv_start_time);
        mEndTimeLayout = (RelativeLayout) findViewById(R.id.activity_purchase_screen_ll_end_time);
        mEndTime = (TextView) findViewById(R.id.activity_purchase_screen_tv_end_time);
        mName = (EditText) findViewById(R.id.activity_purchase_screen_tv_name);
        mCode = (EditText) findViewById(R.id.activity_purchase_screen_tv_code);
        mTypeLayout = (RelativeLayout) findViewById(R.id.activity_purchase_screen_ll_type);
        mType = (TextView) findViewById(R.id.activity_purchase_screen_tv_type);
    }

    @Override
    public void setListener() {
        super.setListener();
        mStartTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker receives the target TextView and hands it back as v in onTimeSelect,
                // so one picker fills whichever date field opened it.
                pvTime.show(mStartTime);
            }
        });
        mEndTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pvTime.show(mEndTime);
            }
        });
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are taken from the views as they stand, so an unpicked date or empty name
                // is sent as the text the view currently holds.
                Bundle bundle = new Bundle();
                bundle.putString("planName", mName.getText().toString());
                bundle.putString("code", mCode.getText().toString());
                bundle.putString("type", coalTypeId);
                bundle.putString("startTime", mStartTime.getText().toString());
                bundle.putString("endTime", mEndTime.getText().toString());
                Intent intent = new Intent();
                intent.putExtras(bundle);
                // The caller must check result code 2 to read these extras.
                setResult(2, intent);
                finish();
            }
        });
        mTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDailogCoalType();
            }
        });
    }

    private void initTimePicker() {
        //控制时间范围
        Calendar startDate = Calendar.getInstance();
        int year = DateUtil.getCurYear();
        int month = DateUtil.getCurMonth();
        int day = DateUtil.getCurDay();
        // Calendar months are zero-based, with 0 for January and 11 for December, so the range
        // runs from 1 January 2010 to 31 December of the current year.
        startDate.set(2010, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(year, 11, 31);

        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The cast relies on show always being given a TextView, as both date rows do.
                TextView textView = (TextView) v;
                textView.setText(DateUtil.getTime(date));
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false)
                .setDividerColor(0xFF444444)
                .setContentSize(21)
                .setDate(Calendar.getInstance())
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .build();
    }

    @Override
    protected void initDataOnSucess(String url, String response, Header[] headers) {
        super.initDataOnSucess(url, response, headers);
        try {
            JSONObject object = new JSONObject(response);
            String code = object.getString("code");
            // Reads "message". If that key or "code" is missing, getString throws, the exception
            // is swallowed, and mCoalTypeBean stays unset.
            String message = object.getString("message");
            if (code.equals("200")) {
                if(url.equals("http://203.0.113.10/api/purch/coalTypeList")){
                    mCoalTypeBean = ParseUtil.parseDataToCollection(object, "data", CoalTypeBean.class);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void initDataOnFailure(String url, int statusCode, String responseString) {
        super.initDataOnFailure(url, statusCode, responseString);
    }

    @Override
    protected void initDataOnFinish() {
        super.initDataOnFinish();
    }

    private void showDailogCoalType() {
        // Passes the current list, which is still null if the type request has not succeeded.
        DialogUtil.showCoalTypeDialog(this, "", myOkOnClickListener, mCoalTypeBean);
    }

    /**
     * groupPosition indexes mCoalTypeBean and childPosition is ignored. The chosen type's name is
     * shown and its id is stored as a string for the result bundle.
     */
    CallbackBanklist myOkOnClickListener = new CallbackBanklist() {
        @Override
        public void onClick(View v, int groupPosition, String childPosition) {
            //拿到指定的条记录
            String str = mCoalTypeBean.get(groupPosition).getType();
            coalTypeId = mCoalTypeBean.get(groupPosition).getId()+"";
            mType.setText(str);
        }
    };
}
