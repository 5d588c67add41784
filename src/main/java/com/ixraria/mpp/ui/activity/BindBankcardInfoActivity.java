/*
 * Shows the bound card's bank name and number read from PreferenceUtil, and posts an unbind
 * request when the untie button is tapped; the request has no parameters and passes "noverify"
 * where other screens pass a signature. On a "200" reply to that request it toasts success and
 * closes the screen. Other codes toast the server message, and a parse error or transport failure
 * toasts the unbind-failure text.
 */
package com.ixraria.mpp.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.utils.PreferenceUtil;
import com.ixraria.mpp.utils.ToastUtil;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * 绑定后的银行卡展示界面
 */
public class BindBankcardInfoActivity extends BaseActivity {
    //解绑按钮
    private TextView mUntieButton;
    //银行名称
    private TextView mBankName;
    //银行卡号
    private TextView mBankCord;
    /**
     * Set from every parsed reply before the code is checked, so it holds the latest message even
     * on success.
     */
    private String message;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("银行卡管理");
        setToolBarLeftBack();
    }

    @Override
    protected void findViews() {
        super.findViews();
        mUntieButton = (TextView) findViewById(R.id.activity_bindbankcard_info_tv_untie_bankcard);
        mBankName = (TextView) findViewById(R.id.activity_untie_bankcard_tv_bankname);
        mBankCord = (TextView) findViewById(R.id.activity_untie_bankcard_tv_bankcord);
        // Card details come from stored preferences under the keys bankName and bankCord rather
        // than from a request, with a placeholder label passed as the second argument.
        mBankName.setText(PreferenceUtil.getString("bankName", "银行名称"));
        mBankCord.setText(PreferenceUtil.getString("bankCord", "银行卡号"));
    }

    //解绑银行卡
    private void getApi() {
        //调用传参方法
        getData("http://203.0.113.10/api/bank/unBindCard", null, "noverify", Verb.POST, 8);
    }

    @Override
    public void setListener() {
        super.setListener();
        mUntieButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getApi();
            }
        });
    }

    @Override
    protected void initDataOnSucess(String url, String result, Header[] headers) {
        super.initDataOnSucess(url, result, headers);
        try {
            JSONObject jobj = new JSONObject(result);
            String code = jobj.getString("code");
            message = jobj.getString("message");
            // Each branch in this handler, the catch included, checks for the unbind url, so
            // replies to any other request change nothing here.
            if (code.equals("200")) {
                if(url.equals("http://203.0.113.10/api/bank/unBindCard")){
                    ToastUtil.makeText("解绑成功！");
                    finish();
                }

            } else if (url.equals("http://203.0.113.10/api/bank/unBindCard")) {
                ToastUtil.makeText(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (url.equals("http://203.0.113.10/api/bank/unBindCard")) {
                ToastUtil.makeText("解绑失败！");
            }
        }
    }

    @Override
    protected void initDataOnFailure(String url, int statusCode, String responseString) {
        super.initDataOnFailure(url, statusCode, responseString);
        if(url.equals("http://203.0.113.10/api/bank/unBindCard")){
            ToastUtil.makeText("解绑失败！");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_untie_bankcard;
    }

}
