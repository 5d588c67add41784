/*
 * Collects the four inputs of a logistics request (delivery address and date, arrival address and
 * date) and hands them on to LogisticsGoodsInfoActivity. Addresses come back from
 * SelectAddressActivity through onActivityResult, with the request code choosing which field is
 * filled. Dates come from one shared date-only picker that writes into whichever TextView was
 * passed to its show call. An "address" extra passed in at launch prefills the arrival address.
 * Tapping Next checks the login and then each field in screen order, packs the values into a
 * LogisticsSaveBean and opens the next screen with it. The network callbacks react to the server's
 * "code" value, and the 408 case sends the user to UserInfoActivity.
 */
package com.ixraria.mpp.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.citywheel.CityPickerView;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.entity.LogisticsSaveBean;
import com.ixraria.mpp.utils.AppUtils;
import com.ixraria.mpp.utils.DateUtil;
import com.ixraria.mpp.utils.PreferenceUtil;
import com.ixraria.mpp.utils.ToastUtil;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class EntrustLogisticsActivity extends BaseActivity {
    private static final String TAG = "EntrustLogisticsActivity";

    private RelativeLayout mDeliveryLayout;
    private TextView mDeliveryAddressTv;
    private RelativeLayout mArrivalLayout;
    private TextView mArrivalAddressTv;
    private RelativeLayout mDeliveTime;
    private TextView mDeliveTimeTv;
    private RelativeLayout mArrivalTime;
    private TextView mArrivalTimeTv;
    private TextView mNextTv;
    private TimePickerView pvTime;
    /**
     * Latest text from whichever address watcher fired last. Both watchers share it, and it is
     * read back in afterTextChanged.
     */
    private CharSequence temp;
    private int editStart;
    private int editEnd;
    /**
     * Snapshots of the four displayed values, taken only when Next is tapped and passed
     * validation.
     */
    private String vDeliveryAddressTv;
    private String vDeliveTimeTv;
    private String vArrivalAddressTv;
    private String vArrivalTimeTv;
    private String vAddress;
    private List<LogisticsSaveBean> mlistBean;

    /**
     * 配置布局
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_entrust_logistics;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The arrival address view is used below, so it must already be bound by the time the base
        // onCreate returns.
        super.onCreate(savedInstanceState);
        setCenterTitle("委托物流");
        setToolBarLeftBack();
        // This must run before any time row is tapped, because both time click handlers call
        // pvTime.show.
        initTimePicker();

        // With no extras, or an empty "address" value, the arrival field keeps its layout text.
        if (getIntent().getExtras() != null) {
            vAddress = getIntent().getExtras().getString("address", "");
        }
        if (!TextUtils.isEmpty(vAddress)) {
            mArrivalAddressTv.setText(vAddress.toString());
        }
    }

    @Override
    protected void findViews() {
        super.findViews();
        mDeliveryLayout = (RelativeLayout) findViewById(R.id.activity_entrust_logistics_rl_delivery_address);
        mDeliveryAddressTv = (TextView) findViewById(R.id.activity_entrust_logistics_tv_delivery_address);
        mArrivalLayout = (RelativeLayout) findViewById(R.id.activity_entrust_logistics_rl_arrival_address);
        mArrivalAddressTv = (TextView) findViewById(R.id.activity_entrust_logistics_tv_arrival_address);
        mDeliveTime = (RelativeLayout) findViewById(R.id.activity_entrust_logistics_rl_delivery_time);
        mDeliveTimeTv = (TextView) findViewById(R.id.activity_entrust_logistics_tv_delivery_time);
        mArrivalTime = (RelativeLayout) findViewById(R.id.activity_entrust_logistics_rl_arrival_time);
        mArrivalTimeTv = (TextView) findViewById(R.id.activity_entrust_logistics_tv_arrival_time);
        mNextTv = (TextView) findViewById(R.id.activity_entrust_logistics_tv_next);
    }

    @Override
    public void setListener() {
        super.setListener();
        mDeliveryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 119 makes onActivityResult put the chosen address into the delivery
                // field; 120 below fills the arrival field.
                readyGoForResult(SelectAddressActivity.class, 119);
            }
        });
        mArrivalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readyGoForResult(SelectAddressActivity.class, 120);
            }
        });
        mDeliveTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same picker serves both time rows. The view passed here comes back as v in
                // onTimeSelect, which is how the date lands in the row that was tapped.
                pvTime.show(mDeliveTimeTv);
            }
        });
        mArrivalTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pvTime.show(mArrivalTimeTv);
            }
        });

        mDeliveryAddressTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // onTextChanged runs before afterTextChanged for the same edit, so temp always
                // holds the new text when its length is measured.
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = mDeliveryAddressTv.getSelectionStart();
                editEnd = mDeliveryAddressTv.getSelectionEnd();
                // Text longer than 16 characters is left-aligned so it can wrap, and shorter text
                // is centered. For example, 17 characters gives LEFT and 16 gives CENTER.
                if (temp.length() > 16) {
                    mDeliveryAddressTv.setGravity(Gravity.LEFT);
                } else {
                    mDeliveryAddressTv.setGravity(Gravity.CENTER);
                }
            }
        });
        mArrivalAddressTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = mArrivalAddressTv.getSelectionStart();
                editEnd = mArrivalAddressTv.getSelectionEnd();
                if (temp.length() > 16) {
                    mArrivalAddressTv.setGravity(Gravity.LEFT);
                } else {
                    mArrivalAddressTv.setGravity(Gravity.CENTER);
                }
            }
        });
        mNextTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A throttled tap first needs a logged-in user. After that, the fields are checked
                // in screen order, and the first empty one shows its prompt and stops the submit.
                if (AppUtils.isClickAllowed()) {
                    if (!getUserinfo()) {
                        ToastUtil.makeText("您还未登录，请先去登录");
                        readyGo(LoginActivity.class);
                    } else {
                        vDeliveryAddressTv = mDeliveryAddressTv.getText().toString();
                        vDeliveTimeTv = mDeliveTimeTv.getText().toString();
                        vArrivalAddressTv = mArrivalAddressTv.getText().toString();
                        vArrivalTimeTv = mArrivalTimeTv.getText().toString();
                        if (TextUtils.isEmpty(vDeliveryAddressTv)) {
                            ToastUtil.makeText("请填写发货地点");
                        } else if (TextUtils.isEmpty(vDeliveTimeTv)) {
                            ToastUtil.makeText("请选择发货时间");
                        } else if (TextUtils.isEmpty(vArrivalAddressTv)) {
                            ToastUtil.makeText("请填写到货地点");
                        } else if (TextUtils.isEmpty(vArrivalTimeTv)) {
                            ToastUtil.makeText("请选择到货时间");
                        } else {
                            // The bean is stored under this class's simple name as the key, so the
                            // receiving activity must read it back with the same key.
                            LogisticsSaveBean logisticsSaveBean = new LogisticsSaveBean();
                            logisticsSaveBean.setLoadingSite(vDeliveryAddressTv);
                            logisticsSaveBean.setLoadingDate(vDeliveTimeTv);
                            logisticsSaveBean.setUnloadingSite(vArrivalAddressTv);
                            logisticsSaveBean.setUnloadingDate(vArrivalTimeTv);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable(EntrustLogisticsActivity.class.getSimpleName(),logisticsSaveBean);
                            readyGoThenKill(LogisticsGoodsInfoActivity.class,bundle);
                        }
                    }
                }
            }
        });
    }

    private void initTimePicker() {
        // The selectable range starts at today's date from DateUtil and ends on the last day of
        // the same year.
        Calendar startDate = Calendar.getInstance();
        int year = DateUtil.getCurYear();
        int month = DateUtil.getCurMonth();
        int day = DateUtil.getCurDay();

        startDate.set(year, month, day);
        Calendar endDate = Calendar.getInstance();
        // Calendar months count from 0, so 11 is December and the range ends on December 31 of the
        // current year.
        endDate.set(year, 11, 31);
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                ((TextView) v).setText(getTime(date));
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(21)
                .setDate(Calendar.getInstance())
                .setRangDate(startDate, endDate)
                .setDecorView(null)
                .build();
    }

    private String getTime(Date date) {
        // The result is year, month and day joined by hyphens, with month and day padded to two
        // digits. This text is what Next later copies into the bean.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    private void show(final EditText editText) {
        // Builds a province, city and district wheel whose selection is written straight into the
        // given EditText.
        CityConfig cityConfig = new CityConfig.Builder(this)
                .title("")
                .province("直辖市")
                .city("北京")
                .district("房山区")
                .titleBackgroundColor("#E9E9E9")
                .textSize(16)
                .titleTextColor("#585858")
                .textColor("#000000")
                .confirTextColor("#0000FF")
                .cancelTextColor("#000000")
                .setCityWheelType(CityConfig.WheelType.PRO_CITY_DIS)
                .showBackground(true)
                .visibleItemsCount(5)
                .provinceCyclic(true)
                .cityCyclic(true)
                .districtCyclic(true)
                .itemPadding(31)
                .setCityInfoType(CityConfig.CityInfoType.BASE)
                .build();


        CityPickerView mPicker = new CityPickerView(cityConfig);
        mPicker.show();
        //监听选择点击事件及返回结果
        mPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                // When no district is chosen, only the province and city names are joined, with no
                // separator.
                if (district != null) {
                    editText.setText(province.toString() + city.toString() + district.toString());
                } else {
                    editText.setText(province.toString() + city.toString());
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    protected void initDataOnSucess(String requestAddressUrl, String s, Header[] headers) {
        super.initDataOnSucess(requestAddressUrl, s, headers);
        try {
            JSONObject object = new JSONObject(s);
            // getString throws if "code" or "message" is missing. The catch below only prints the
            // trace, so the user sees nothing in that case.
            String code = object.getString("code");
            String message = object.getString("message");
            if (code.equals("200")) {
                if (requestAddressUrl.equals("http://203.0.113.10/api/logistics/save")) {

                }
            } else if (code.equals("-1")) {
                ToastUtil.makeText( message);
            } else if (code.equals("410")) {
                ToastUtil.makeText( message);
            } else if (code.equals("408")) {
                // The "jump" preference is set before opening UserInfoActivity, so the flag is
                // already stored when that screen starts.
                PreferenceUtil.putBoolean("jump", true);
                ToastUtil.makeText( message);
                readyGo(UserInfoActivity.class);
            } else {
                ToastUtil.makeText( message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initDataOnFailure(String requestAddressUrl, int statusCode, String s) {
        super.initDataOnFailure(requestAddressUrl, statusCode, s);
        if (requestAddressUrl.equals("http://203.0.113.10/api/logistics/save")) {

        }
    }

    @Override
    protected void initDataOnFinish() {
        super.initDataOnFinish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any returned intent applies its "address" extra. A
        // cancelled pick with no intent leaves the field unchanged.
        switch (requestCode) {
            case 119:
                if (data != null) {
                    String vData = data.getStringExtra("address");
                    mDeliveryAddressTv.setText(vData);
                }
                break;
            case 120:
                if (data != null) {
                    String vData = data.getStringExtra("address");
                    mArrivalAddressTv.setText(vData);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
