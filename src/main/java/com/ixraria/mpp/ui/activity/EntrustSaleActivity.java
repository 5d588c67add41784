/*
 * Gathers a consignment-sale order (quantity, coal type, contact name, phone and optional
 * remarks), checks it and posts it as a signed request. On a tap, the code checks the login, reads
 * all fields into the v* strings, stops at the first required empty one, and otherwise sends the
 * five values. The server reply is handled in initDataOnSucess: code 200 for the save URL logs a
 * statistics event and shows a dialog whose OK button closes the activity. Other codes toast the
 * server message, and 408 also opens UserInfoActivity. onActivityResult fills single fields from a
 * "content" extra chosen by request code.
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

import com.baidu.mobstat.StatService;
import com.loopj.android.http.RequestParams;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.utils.AppUtils;
import com.ixraria.mpp.utils.DialogUtil;
import com.ixraria.mpp.utils.PreferenceUtil;
import com.ixraria.mpp.utils.ToastUtil;

import cz.msebera.android.httpclient.Header;

import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

//委托代销
public class EntrustSaleActivity extends BaseActivity {
    private static final String TAG = "EntrustSaleActivity";
    private EditText mSaleNumber;
    private EditText mCargoType;
    private EditText mLinkman;
    private EditText mPhone;
    private EditText mRemarks;
    private TextView mSubmit;
    /**
     * Latest remarks text, stored by onTextChanged and measured in afterTextChanged.
     */
    private CharSequence temp;
    private int editStart;
    private int editEnd;
    private String vSaleNumber;
    private String vCargoType;
    private String vLinkman;
    private String vPhone;
    private String vRemarks;

    /**
     * 配置布局
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_entrust_sale;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("委托代销");
        setToolBarLeftBack();
    }

    @Override
    protected void findViews() {
        super.findViews();
        mSaleNumber = (EditText) findViewById(R.id.activity_release_sale_number);
        mCargoType = (EditText) findViewById(R.id.activity_release_sale_cargotype);
        mLinkman = (EditText) findViewById(R.id.activity_release_sale_linkman);
        mPhone = (EditText) findViewById(R.id.activity_release_sale_phone);
        mRemarks = (EditText) findViewById(R.id.activity_release_sale_remarks);
        mSubmit = (TextView) findViewById(R.id.activity_release_sale_submit);
    }


    @Override
    public void setListener() {
        super.setListener();
        mRemarks.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = mRemarks.getSelectionStart();
                editEnd = mRemarks.getSelectionEnd();
                // Remarks longer than 16 characters are left-aligned, and shorter ones
                // right-aligned. For example, 20 characters gives LEFT and 10 gives RIGHT.
                if (temp.length() > 16) {
                    mRemarks.setGravity(Gravity.LEFT);
                } else {
                    mRemarks.setGravity(Gravity.RIGHT);
                }
            }
        });

        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isClickAllowed()) {
                    if (!getUserinfo()) {
                        ToastUtil.makeText("您还未登录，请先去登录");
                        readyGo(LoginActivity.class);
                    } else {
                        // The keyboard is hidden after validation whether or not the check passed.
                        checEmpty();
                        AppUtils.hideSoftInput(v);
                    }

                }
            }
        });
    }


    private void getTextData() {
        vSaleNumber = mSaleNumber.getText().toString();
        vCargoType = mCargoType.getText().toString();
        vLinkman = mLinkman.getText().toString();
        vPhone = mPhone.getText().toString();
        vRemarks = mRemarks.getText().toString();
    }

    private void checEmpty() {
        getTextData();

        // Fields are checked in this order: cargo type, quantity, contact, phone. Remarks are
        // optional and are sent even when empty.
        if (TextUtils.isEmpty(vCargoType)) {
            ToastUtil.makeText("请输入煤炭种类");
        } else if (TextUtils.isEmpty(vSaleNumber)) {
            ToastUtil.makeText("请输入代销数量");
        } else if (TextUtils.isEmpty(vLinkman)) {
            ToastUtil.makeText("请输入联系人");
        } else if (TextUtils.isEmpty(vPhone)) {
            ToastUtil.makeText("请输入联系人电话");
        } else {
            getApiData();
        }
    }

    // 提交数据
    private void getApiData() {
        // The TreeMap keeps keys sorted, so createSign sees them in a fixed order. The same five
        // key/value pairs go into RequestParams, so the signature is built from exactly the fields
        // that are sent.
        SortedMap<Object, Object> parameters = new TreeMap<>();
        parameters.put("cargoWeight", vSaleNumber);
        parameters.put("cargoType", vCargoType);
        parameters.put("linkmanContacts", vLinkman);
        parameters.put("phone", vPhone);
        parameters.put("remark", vRemarks);
        String sign = createSign("utf-8", parameters);
        RequestParams params = new RequestParams();
        params.put("cargoWeight", vSaleNumber);
        params.put("cargoType", vCargoType);
        params.put("linkmanContacts", vLinkman);
        params.put("phone", vPhone);
        params.put("remark", vRemarks);
        // The reply comes back in initDataOnSucess or initDataOnFailure, where it is matched by
        // this same URL string.
        getData("http://203.0.113.10/api/sale/save", params, sign, Verb.POST, 8);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code fills one field from the returned "content" extra, and a null intent
        // leaves that field unchanged.
        switch (requestCode) {
            case 117:
                if (data != null) {
                    String vData = data.getStringExtra("content");
                    mSaleNumber.setText(vData);
                }
                break;
            case 116:
                if (data != null) {
                    String vData = data.getStringExtra("content");
                    mLinkman.setText(vData);
                }
                break;
            case 115:
                if (data != null) {
                    String vData = data.getStringExtra("content");
                    mRemarks.setText(vData);
                }
                break;
            case 121:
                if (data != null) {
                    String vData = data.getStringExtra("content");
                    mCargoType.setText(vData);
                }
                break;
            case 110:
                if (data != null) {
                    String vData = data.getStringExtra("content");
                    mPhone.setText(vData);
                }
                break;
        }
    }

    @Override
    protected void initDataOnSucess(String requestAddressUrl, String s, Header[] headers) {
        super.initDataOnSucess(requestAddressUrl, s, headers);

        try {
            JSONObject object = new JSONObject(s);
            // getString throws when "code" is absent, which lands in the catch below and shows the
            // failure toast for the save URL. optString gives an empty message instead of
            // throwing.
            String code = object.getString("code");
            String message = object.optString("message");
            if (code.equals("200")) {
                if (requestAddressUrl.equals("http://203.0.113.10/api/sale/save")) {
                    // The statistics event is recorded before the dialog is shown, and only for a
                    // 200 reply to the save URL.
                    StatService.onEvent(this, "entrustsaleactivity", "委托代销");
                    showSuccessDialog();
                }
            } else if (code.equals("-1")) {
                ToastUtil.makeText(message);
            } else if (code.equals("408")) {
                PreferenceUtil.putBoolean("jump", true);
                ToastUtil.makeText(message);
                readyGo(UserInfoActivity.class);
            } else {
                ToastUtil.makeText(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (requestAddressUrl.equals("http://203.0.113.10/api/sale/save")) {
                ToastUtil.makeText("订单已提交失败");
            }
        }
    }

    @Override
    protected void initDataOnFailure(String requestAddressUrl, int statusCode, String s) {
        super.initDataOnFailure(requestAddressUrl, statusCode, s);
        if (requestAddressUrl.equals("http://203.0.113.10/api/sale/save")) {
            ToastUtil.makeText("订单已提交失败");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshes the v* strings from the fields each time the screen becomes visible again.
        getTextData();
    }

    /**
     * Used as the OK action of the success dialog, so confirming it closes this screen.
     */
    View.OnClickListener myOkOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private void showSuccessDialog() {
        DialogUtil.showDialog(this, "提示", "您的订单已提交成功", -1, "确定", "", myOkOnClickListener, null);
    }
}
