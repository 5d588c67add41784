/*
 * Collects a province/city/district choice and a detailed address, then posts them to the server
 * as a new address. Tapping the region field opens a three-level picker that writes its result
 * into that field; tapping save runs getTextData, which validates both fields before getApiAdd
 * signs and sends the request. The response comes back through initDataOnSucess or
 * initDataOnFailure, matched on the request URL, and only a success closes the screen. A text
 * watcher switches the detail field's alignment by length.
 */
package com.ixraria.mpp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.citywheel.CityPickerView;
import com.loopj.android.http.RequestParams;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.utils.PreferenceUtil;
import com.ixraria.mpp.utils.ToastUtil;

import cz.msebera.android.httpclient.Header;

import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

public class AddAddressActivity extends BaseActivity {
    private static final String TAG = "AddAddressActivity";
    private TextView mProvinces;
    private EditText mAddress;
    /**
     * Snapshots taken by getTextData; getApiAdd concatenates them, so it must only run after
     * getTextData has filled and checked them.
     */
    private String vProvinces;
    private String vAddress;
    /**
     * Re-read from preferences on every submit rather than cached once.
     */
    private String userId;
    private CharSequence temp;  //输入框当前文本
    private int editStart;   //光标开始位置
    private int editEnd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("添加新地址");
        setToolBarRightSave();
        setToolBarLeftBack();
    }

    @Override
    protected void findViews() {
        super.findViews();
        mProvinces = (TextView) findViewById(R.id.activity_add_address_tv_address_value);
        mAddress = (EditText) findViewById(R.id.activity_add_address_tv_detailed_address_value);
    }

    /**
     * 添加地址
     */
    private void getApiAdd() {
        // Falls back to an empty string when no memberId is stored, and the request is then sent
        // with an empty userId.
        userId = PreferenceUtil.getString("memberId", "");
        // A TreeMap keeps keys sorted (address before userId), giving createSign a stable
        // parameter order whatever order they are put in.
        SortedMap params = new TreeMap<>();
        params.put("userId", userId);
        // Region and detail are joined with no separator, e.g. region text "AB" and detail "C1"
        // are sent as "ABC1".
        params.put("address", vProvinces + vAddress);
        String signEncrypt = createSign("utf-8", params);
        // The body repeats exactly the signed fields and values; changing one side without the
        // other makes the signature cover different data from what is sent.
        RequestParams requestParams = new RequestParams();
        requestParams.put("userId", userId);
        requestParams.put("address", vProvinces + vAddress);
        // The response callbacks recognize this request by comparing against this same URL string.
        getData("http://203.0.113.10/api/address/addAddress", requestParams, signEncrypt, Verb.POST, 8);
    }

    @Override
    public void setListener() {
        super.setListener();
        // The picker writes the chosen region into this field itself, so no result handling is
        // needed here.
        mProvinces.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(mProvinces);
            }
        });

        // mSave is inherited from the base activity; tapping it only validates and, if valid,
        // submits.
        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getTextData();
            }
        });
         /*监听输入框长度*/
        mAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the latest text so afterTextChanged, which runs after this callback, can
                // measure it.
                temp = s;

            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = mAddress.getSelectionStart();
                editEnd = mAddress.getSelectionEnd();
                // More than 15 characters switches to left alignment, e.g. 16 characters align
                // left while exactly 15 stay right-aligned.
                if (temp.length() > 15) {
                    mAddress.setGravity(Gravity.LEFT);
                } else {
                    mAddress.setGravity(Gravity.RIGHT);
                }
            }
        });


    }

    /**
     * 获取输入框数据
     */
    private void getTextData() {
        vProvinces = mProvinces.getText().toString();
        vAddress = mAddress.getText().toString();
        // The region is checked first, so with both fields empty only the region prompt shows;
        // either failure returns before any request is made.
        if (TextUtils.isEmpty(vProvinces)) {
            ToastUtil.makeText("请选择省市");
            return;
        }
        if (TextUtils.isEmpty(vAddress)) {
            ToastUtil.makeText("请输入详细地址");
            return;
        }
        getApiAdd();
    }

    /**
     * 三级级联选择器
     *
     * @param editText
     */
    private void show(final TextView editText) {
        // Starts the wheels at the given province, city and district, shows three cycling wheels
        // with five visible rows, and uses the base city data set.
        CityConfig cityConfig = new CityConfig.Builder(this)
                .title("")//标题
                .province("直辖市")
                .city("北京")
                .district("房山区")
                .titleBackgroundColor("#E9E9E9")    //头部背景颜色
                .textSize(16)   //大小
                .titleTextColor("#585858")     //头部标题颜色
                .textColor("#000000")
                .confirTextColor("#0000FF")
                .cancelTextColor("#000000")
                .setCityWheelType(CityConfig.WheelType.PRO_CITY_DIS)
                .showBackground(false)    //半透明背景
                .visibleItemsCount(5)   //一次性显示item个数
                .provinceCyclic(true)
                .cityCyclic(true)
                .districtCyclic(true)
                .itemPadding(31)
                .setCityInfoType(CityConfig.CityInfoType.BASE)
                .build();
        CityPickerView cityPickerView = new CityPickerView(cityConfig);

        cityPickerView.show();
        //监听选择点击事件及返回结果
        cityPickerView.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                //返回结果
                //ProvinceBean 省份信息
                //CityBean     城市信息
                //DistrictBean 区县信息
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
    protected void initDataOnSucess(String url, String response, Header[] headers) {
        super.initDataOnSucess(url, response, headers);
        try {
            // A non-JSON body, or one without a code field, throws here or at getString and lands
            // in the catch below.
            JSONObject json = new JSONObject(response);
            String code = json.getString("code");
            // optString yields an empty string when message is absent, so the toasts below may
            // show blank text.
            String message = json.optString("message");
            // Codes are compared as strings: 200 for this URL toasts success and closes the
            // screen, -100 does nothing, and -1 and every other code toast the server message.
            if (code.equals("200")) {
                if (url.equals("http://203.0.113.10/api/address/addAddress")) {
                    ToastUtil.makeText("添加成功");
                    finish();
                }
            } else if (code.equals("-1")) {
                ToastUtil.makeText(message);
            } else if (code.equals("-100")) {
            } else {
                ToastUtil.makeText(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A parse failure produces the failure toast only when it belongs to this request.
            if (url.equals("http://203.0.113.10/api/address/addAddress")) {
                ToastUtil.makeText("添加失败");
            }
        }

    }

    @Override
    protected void initDataOnFailure(String url, int statusCode, String response) {
        super.initDataOnFailure(url, statusCode, response);
        // A network or HTTP failure for this request shows the same toast as a parse failure.
        if (url.equals("http://203.0.113.10/api/address/addAddress")) {
            ToastUtil.makeText("添加失败");
        }
    }

    @Override
    protected void initDataOnFinish() {
        super.initDataOnFinish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 118 with a content extra replaces the detailed address text; a null result
        // intent is ignored.
        if (requestCode == 118) {
            if (data != null) {
                String back = data.getStringExtra("content");
                mAddress.setText(back);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_address;
    }


}
