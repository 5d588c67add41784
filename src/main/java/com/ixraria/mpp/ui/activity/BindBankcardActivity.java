/*
 * Collects a bank card number, account holder name, phone, pay password and SMS code from five
 * inputs, and posts a bind request when the SMS-code text view is tapped. toVerify trims the
 * inputs into the string fields and stops at the first empty one with a toast. getApiBindBankcard
 * then reads those fields, so it must run only after toVerify has filled them. The request carries
 * a signature from createSign, built over a sorted copy of the same keys, and the base class's
 * response callbacks are overridden to toast server messages by result code.
 */
package com.ixraria.mpp.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.utils.ToastUtil;

import cz.msebera.android.httpclient.Header;

import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

public class BindBankcardActivity extends BaseActivity {

    //银行卡
    private EditText mBankcard;
    //开户行姓名
    private EditText mOpenAccountName;
    //手机号
    private EditText mPhone;
    //支付密码
    private EditText mPayPwd;
    //短信验证
    private EditText mSmsCodeEt;
    //短信码
    private TextView mSmsCodeButton;

    /**
     * Trimmed snapshots of the inputs, written by toVerify on each tap and read by
     * getApiBindBankcard; an edit made after a tap has no effect until the next tap.
     */
    private String vBankcard;
    private String vOpenAccountName;
    private String vPhone;
    private String vPayPwd;
    private String vSmsCodeEt;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("绑定银行卡");
        setToolBarLeftBack();
    }

    @Override
    protected void findViews() {
        super.findViews();
        mBankcard=(EditText) findViewById(R.id.activity_bind_bankcard_et_bankcard);
        mOpenAccountName=(EditText) findViewById(R.id.activity_bind_bankcard_et_open_account_name);
        mPhone=(EditText) findViewById(R.id.activity_bind_bankcard_et_phone);
        mPayPwd=(EditText) findViewById(R.id.activity_bind_bankcard_et_pay_pwd);
        mSmsCodeEt=(EditText)findViewById(R.id.activity_bind_bankcard_et_sms_code);
        mSmsCodeButton=(TextView)findViewById(R.id.activity_bind_bankcard_tv_sms_code);
    }

    @Override
    public void setListener() {
        super.setListener();
        mSmsCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toVerify();
            }
        });
    }

    //验证提交数据
    private void toVerify(){
        vBankcard=mBankcard.getText().toString().trim();
        vOpenAccountName=mOpenAccountName.getText().toString().trim();
        vPhone=mPhone.getText().toString().trim();
        vPayPwd=mPayPwd.getText().toString().trim();
        vSmsCodeEt=mSmsCodeEt.getText().toString().trim();
        // Checks run in on-screen order, so with both card number and phone empty only the
        // card-number prompt appears; every field, the pay password included, must be non-empty
        // before any request is made.
        if(TextUtils.isEmpty(vBankcard)){
            ToastUtil.makeText("请输入银行卡号");
            return;
        }
        if(TextUtils.isEmpty(vOpenAccountName)){
            ToastUtil.makeText("请输入开户行姓名");
            return;
        }
        if(TextUtils.isEmpty(vPhone)){
            ToastUtil.makeText("请输入手机号");
            return;
        }
        if(TextUtils.isEmpty(vPayPwd)){
            ToastUtil.makeText("请输入支付密码");
            return;
        }
        if(TextUtils.isEmpty(vSmsCodeEt)){
            ToastUtil.makeText("请输入短信验证码");
            return;
        }
        getApiBindBankcard();
    }

    //绑定银行卡
    private void getApiBindBankcard() {
        // A TreeMap orders its keys, so createSign always sees bankCode, name, phone, smsCode in
        // that order whatever the put order; the RequestParams below repeat the same four
        // key-value pairs.
        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        parameters.put("bankCode", vBankcard);
        parameters.put("name", vOpenAccountName);
        parameters.put("phone", vPhone);
        parameters.put("smsCode", vSmsCodeEt);
        //签名
        String s = createSign("utf-8", parameters);

        RequestParams params = new RequestParams();
        params.put("bankCode", vBankcard);
        params.put("name", vOpenAccountName);
        params.put("phone", vPhone);
        params.put("smsCode", vSmsCodeEt);
        //调用传参方法
        getData("http://203.0.113.10/api/bank/bindCarByReValid", params, s, Verb.POST, 8);
    }

    @Override
    protected void initDataOnSucess(String url, String result, Header[] headers) {
        super.initDataOnSucess(url, result, headers);
        // org.json's getString throws when code or message is absent, which lands in the catch and
        // shows the parse-failure toast instead of any server text.
        try {
            JSONObject jobj = new JSONObject(result);
            String code = jobj.getString("code");
            String message = jobj.getString("message");
            // Among codes other than "200", "-1" and every other value except "-100" toast the
            // server message; "-100" is the only result that stays silent.
            if (code.equals("200")) {
                if(url.equals("http://203.0.113.10/api/bank/bindCarByReValid")){
                }

            } else if (code.equals("-1")) {
                ToastUtil.makeText(message);
            } else if (!code.equals("-100")) {
                ToastUtil.makeText(message);
            }
        } catch (Exception e) {
            ToastUtil.makeText("数据解析失败");
        }
    }

    @Override
    protected void initDataOnFailure(String url, int statusCode, String responseString) {
        super.initDataOnFailure(url, statusCode, responseString);
        if (url.equals("http://203.0.113.10/api/bank/bindCarByReValid")) {
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_bankcard;
    }
}
