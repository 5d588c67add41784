/*
 * Drives a settings screen whose rows branch on login state, trade-account state and bank-card
 * state. onCreate posts a user-info request, and initDataOnSucess stores the returned account and
 * bank fields in isOpenAccount and isBindBankcard and in PreferenceUtil. onClick and the listeners
 * from setListener then use those flags and getUserinfo() to choose a screen, a dialog or the
 * login page. All three requests go through the inherited getData, and each reply is handled by
 * matching its URL in initDataOnSucess or initDataOnFailure. Server code 200 is success; -1 and -2
 * open a session-expired dialog; -100 is silent; any other code toasts the server message.
 */
package com.ixraria.mpp.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.utils.AppUtils;
import com.ixraria.mpp.utils.CleanManager;
import com.ixraria.mpp.utils.DeviceUtils;
import com.ixraria.mpp.utils.DialogUtil;
import com.ixraria.mpp.utils.PreferenceUtil;
import com.ixraria.mpp.utils.ToastUtil;

import cz.msebera.android.httpclient.Header;

import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Row views are assigned in findViews; mCleanCache and mPhone get their click listeners in
     * setListener rather than there, and the rest are routed to this activity's onClick.
     */
    private RelativeLayout mCleanCache, mFeedBack, mAboutLayout,mPhone,mOpenAccount,mBankcardManage,mPayPwd,mModifyPwd,
    mFrozenRecord,mTradeRecord,mCompanyInfo;
    /**
     * mExit doubles as the login button: isExit relabels it from getUserinfo() on every resume and
     * after a successful logout.
     */
    private TextView mCacheNumber,mVersion,mExit;
    /**
     * Stays false until the user-info reply sets it, so the account rows take their not-opened
     * path if tapped before that reply arrives or after it fails.
     */
    private boolean isOpenAccount;
    /**
     * Account id from the user-info reply; the string "null" is kept as is and counts as not
     * opened.
     */
    private String custAcctId;
    /**
     * Holds "msg" from the last reply, or "message" when "msg" is absent or null; it is the text
     * toasted for unhandled error codes.
     */
    private String message;
    /**
     * Set with isOpenAccount from the same reply; when true the bank-card row opens the card
     * details, otherwise the add-card screen.
     */
    private boolean isBindBankcard;
    /**
     * Request code passed to requestPermissions for the call permission.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_new;
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("设置");
        setToolBarLeftBack();
        // The account and bank-card state is fetched only here, once per creation, not again in
        // onResume.
        getIsOpenAccount();

    }


    @Override
    protected void findViews() {
        super.findViews();
        mCleanCache = (RelativeLayout) findViewById(R.id.clean_cache);
        mCacheNumber = (TextView) findViewById(R.id.activity_setting_cache);
        mExit = (TextView) findViewById(R.id.activity_setting_exit);
        mAboutLayout = (RelativeLayout) findViewById(R.id.activity_setting_rl_about_layout);
        mPhone = (RelativeLayout) findViewById(R.id.activity_setting_rl_customer_service_layout);
        mFeedBack = (RelativeLayout) findViewById(R.id.activity_setting_rl_feedback_layout);
        mOpenAccount = (RelativeLayout) findViewById(R.id.activity_setting_rl_open_account);
        mCompanyInfo = (RelativeLayout) findViewById(R.id.activity_setting_rl_company_info);
        mBankcardManage = (RelativeLayout) findViewById(R.id.activity_setting_rl_bankcard_manage);
        mPayPwd = (RelativeLayout) findViewById(R.id.activity_setting_rl_pay_pwd);
        mModifyPwd = (RelativeLayout) findViewById(R.id.activity_setting_rl_modify_pwd);
        mFrozenRecord = (RelativeLayout) findViewById(R.id.activity_setting_rl_frozen_record);
        mTradeRecord = (RelativeLayout) findViewById(R.id.activity_setting_rl_trade_record);
        mVersion = (TextView) findViewById(R.id.activity_setting_version);
        // The version label is built once, when the views are found.
        mVersion.setText("当前版本 V"+ DeviceUtils.getVersionName());

        mFeedBack.setOnClickListener(this);
        mAboutLayout.setOnClickListener(this);
        mOpenAccount.setOnClickListener(this);
        mCompanyInfo.setOnClickListener(this);
        mBankcardManage.setOnClickListener(this);
        mPayPwd.setOnClickListener(this);
        mModifyPwd.setOnClickListener(this);
        mFrozenRecord.setOnClickListener(this);
        mTradeRecord.setOnClickListener(this);
    }

    @Override
    public void setListener() {
        // Relies on findViews having already assigned mCleanCache, mExit and mPhone.
        super.setListener();
        // 清除缓存
        mCleanCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each handler in this screen checks AppUtils.isClickAllowed() first; when it
                // returns false the tap does nothing.
                if (AppUtils.isClickAllowed()) {
                    DialogUtil.showDialog(SettingActivity.this, "", R.string.clean_cache, -1, "确定", "取消", myToCompleteOnClickListener, myToLoginOnClickListener);
                }
            }

            View.OnClickListener myToCompleteOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CleanManager.clearAllCache(SettingActivity.this);
                    // Re-reads the size right after clearing, so the label updates without waiting
                    // for onResume.
                    refrech();
                }
            };
            View.OnClickListener myToLoginOnClickListener = new View.OnClickListener() {
                // Cancel only dismisses the dialog.
                public void onClick(View view) {
                }
            };
        });

        //退出/登录
        mExit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (AppUtils.isClickAllowed()) {
                    // Logged in, the button asks to confirm logout; logged out, it opens the login
                    // screen.
                    if (getUserinfo()){
                        DialogUtil.showDialog(SettingActivity.this, "", getString(R.string.setting_exit), -1, "确定", "取消", myExitOnClickListener, myCancelClickListener);
                    }else {
                        readyGo(LoginActivity.class);

                    }
                }
            }
            View.OnClickListener myExitOnClickListener = new View.OnClickListener() {
                public void onClick(View view) {
                    // Login state is checked again at confirm time, since it may have changed
                    // while the dialog was showing.
                    if (getUserinfo()){
                        // The logout request is posted before exitLogin() clears the local
                        // session; its reply is handled under the loginOut URL in the callbacks
                        // below.
                        getApiExit();
                        exitLogin();
                    }
                }
            };
            View.OnClickListener myCancelClickListener = new View.OnClickListener() {
                public void onClick(View view) {
                }
            };
        });
        //客服
        mPhone.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(SettingActivity.this,
                        Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    // When the system says a rationale should be shown, the app settings page
                    // opens instead of asking again; otherwise the permission is requested with
                    // code 1.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(SettingActivity.this, Manifest.permission.CALL_PHONE)) {
                        Toast.makeText(SettingActivity.this, "请授权！", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    } else {
                        ActivityCompat.requestPermissions(SettingActivity.this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
                    }
                }else{
                    // The confirm dialog is reached only when CALL_PHONE is already granted, which
                    // is what lets myOkOnClickListener dial directly.
                    showDailog();
                }


            }
        });

    }

    private void getApiExit() {
       // Sends the fixed "noverify" string in the sign position instead of a computed signature,
       // and no parameters.
       getData("http://203.0.113.10/api/loginOut",null,"noverify",Verb.POST,8);

    }

    private void refrech() {
        try {
            // If getTotalCacheSize throws, the trace is printed and the label keeps its previous
            // text.
            mCacheNumber.setText(CleanManager.getTotalCacheSize(this) + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen so both the cache size and the login button label
        // match the current state.
        refrech();
        isExit();

    }

    private void isExit() {
        if(getUserinfo()){
            mExit.setText("退出");
        }else {
            mExit.setText("登录");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_setting_rl_about_layout:
                if (AppUtils.isClickAllowed()) {
                    readyGo(AboutActivity.class);
                }
                break;
            case R.id.activity_setting_rl_feedback_layout:
                if (AppUtils.isClickAllowed()) {
                    readyGo(FeedBackActivity.class);

                }
                break;
            case R.id.activity_setting_rl_open_account:
                if (AppUtils.isClickAllowed()) {
                    if (getUserinfo()){
                        // A logged-in user with an account only gets a toast; without one the
                        // open-account screen starts.
                        if (isOpenAccount){
                            ToastUtil.makeText("已开户");
                        }else {
                            readyGo(OpenTradeAccountActivity.class);
                        }

                    }else {
                        readyGo(LoginActivity.class);
                    }

                    }

                break;
            case R.id.activity_setting_rl_company_info:
                if(AppUtils.isClickAllowed()){
                  // The destination is chosen only when the reply arrives, in the
                  // companyInformation branch of initDataOnSucess.
                  getCheckData();
                }
                break;
            case R.id.activity_setting_rl_bankcard_manage:
                if (AppUtils.isClickAllowed()) {
                    if (getUserinfo()){
                        // Bank-card handling needs both login and an opened account; the bound
                        // flag then picks details or add-card.
                        if (isOpenAccount){
                            if (isBindBankcard){
                                readyGo(BindBankcardInfoActivity.class);
                            }else {
                                readyGo(AddBankcardActivity.class);
                            }
                        }else {
                            ToastUtil.makeText("还未开户，请先开通账户");
                        }
                    }else {
                        readyGo(LoginActivity.class);
                    }
                }
                break;
            case R.id.activity_setting_rl_pay_pwd:
                if(AppUtils.isClickAllowed()){
                    if (getUserinfo()){
                        // Both password rows show this same one-button notice for logged-in users
                        // and do nothing else.
                        DialogUtil.showDialog(this, "提示", "请到PC端操作", -1, "确定", "", null, null);

                    }else {
                        readyGo(LoginActivity.class);
                    }
                }
                break;
            case R.id.activity_setting_rl_modify_pwd:
                if (AppUtils.isClickAllowed()){
                    if (getUserinfo()){
                        DialogUtil.showDialog(this, "提示", "请到PC端操作", -1, "确定", "", null, null);

                    }else {
                        readyGo(LoginActivity.class);
                    }
                }
                break;
            case R.id.activity_setting_rl_frozen_record:
                if (AppUtils.isClickAllowed()){
                    if (getUserinfo()){
                        readyGo(FrozenRecordActivity.class);
                    }else {
                        readyGo(LoginActivity.class);
                    }
                }
                break;
            case R.id.activity_setting_rl_trade_record:
                if (AppUtils.isClickAllowed()){
                    if (getUserinfo()){
                        readyGo(TransactionRecordActivity.class);
                    }else {
                        readyGo(LoginActivity.class);
                    }
                }
                break;
            default:
                break;
        }
    }


    private void getIsOpenAccount() {
        String userid = getUserid();
        // The signed map and the posted params hold the same single userId entry, so the signature
        // is computed over exactly what is sent.
        SortedMap<Object, Object> parameters = new TreeMap<>();
        parameters.put("userId", userid);
        String sign = createSign("utf-8", parameters);
        RequestParams params = new RequestParams();
        params.put("userId", userid);
        getData("http://203.0.113.10/api/user/info", params, sign, Verb.POST, 8);
    }
    private void getCheckData() {
        getData("http://203.0.113.10/api/user/companyInformation",null,"noverify",Verb.POST,8);

    }

    @Override
    protected void initDataOnSucess(String url, String response, Header[] headers) {
        super.initDataOnSucess(url, response, headers);
        try {
            JSONObject jsonObject = new JSONObject(response);
            // A reply without "code" throws here and is dropped by the catch below.
            String code = jsonObject.getString("code");
            // Prefers "msg" and falls back to "message"; if "msg" is absent or null and "message"
            // is missing too, getString throws and the whole reply is ignored, including a 200
            // code.
            if(!jsonObject.isNull("msg")){
                message = jsonObject.getString("msg");
            }else {
                message = jsonObject.getString("message");
            }
            if (code.equals("200")) {
                if (url.equals("http://203.0.113.10/api/user/info")){
                    // The account id is saved to preferences before it is checked, so a missing
                    // account is stored as "" or "null".
                    custAcctId = jsonObject.getJSONObject("user").getString("custAcctId");
                    PreferenceUtil.put("custAcctId", custAcctId);
                    String bankCode = jsonObject.getJSONObject("user").getString("bankCode");
                    String bankName = jsonObject.getJSONObject("user").getString("bankName");
                    // Android's getString turns a JSON null into the text "null", so
                    // {"custAcctId": null} gives "null", which this test treats like an empty id
                    // and sets isOpenAccount to false.
                    if (TextUtils.isEmpty(custAcctId) || "null".equals(custAcctId)) {
                        isOpenAccount = false;
                        PreferenceUtil.put("isOpenAccount", false);
                    }else {
                        isOpenAccount = true;
                        PreferenceUtil.put("isOpenAccount", true);
                    }
                    if (TextUtils.isEmpty(bankCode) || "null".equals(bankCode)) {
                        isBindBankcard = false;
                        PreferenceUtil.put("isBindBankcard", false);
                        // Preference key "bankCord" holds the bank code, cleared to "" when no
                        // card is bound so an earlier code is not left behind.
                        PreferenceUtil.put("bankCord", "");
                    }else {
                        isBindBankcard = true;
                        PreferenceUtil.put("isBindBankcard", true);
                        PreferenceUtil.put("bankCord", bankCode);

                    }
                    if (TextUtils.isEmpty(bankName) || "null".equals(bankName)) {
                        PreferenceUtil.put("bankName", "");
                    }else {
                        PreferenceUtil.put("bankName", bankName);

                    }
                     // getString returns a String here, so this log call gets a non-null value
                     // even for a JSON null, which arrives as "null".
                     Log.i("custAcctId",custAcctId);

                }else if (url.equals("http://203.0.113.10/api/user/companyInformation")){
                    // Chooses the destination from AppUtils.nullConvertString on the "data" field:
                    // true opens UserInfoActivity, false opens EnterpriseInfoActivity.
                    if(AppUtils.nullConvertString(jsonObject, "data")){
                        readyGo(UserInfoActivity.class);
                    }else {
                        readyGo(EnterpriseInfoActivity.class);
                    }
            } else if (url.equals("http://203.0.113.10/api/loginOut")) {
                    ToastUtil.makeText("退出登录成功");
                    // Relabels the button; exitLogin() already ran when the request was sent.
                    isExit();
                }
            }else {
                // Codes -2 and -1 show the session-expired dialog, -100 shows nothing, and any
                // other non-200 code toasts the server message.
                if(code.equals("-2")||code.equals("-1")){
                  showLoginEdgeOut();
                }else if (!code.equals("-100")){
                    ToastUtil.makeText(message);
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initDataOnFailure(String url, int statusCode, String responseString) {
        super.initDataOnFailure(url, statusCode, responseString);
        // A failed user-info request is ignored, so both flags keep their defaults; only a failed
        // logout gets a toast.
        if(url.equals("http://203.0.113.10/api/user/info")){

        }else if (url.equals("http://203.0.113.10/api/loginOut")) {
            ToastUtil.makeText("退出登录失败");

        }
    }
//联系客服提示
private void showDailog() {
    // Confirm starts the call at once; cancel only dismisses.
    DialogUtil.showDialog(this, "", "确定联系客服0123-4567890吗？", -1, "确认", "取消", myOkOnClickListener, myCancelOnClickListener);
}
    View.OnClickListener myOkOnClickListener = new View.OnClickListener() {
        // The lint warning is suppressed because this listener is attached only by showDailog,
        // which runs after the permission check in the mPhone listener.
        @SuppressLint("MissingPermission")
        public void onClick(View view) {
            // ACTION_CALL dials without showing the dialer.
            Intent intent =new Intent(Intent.ACTION_CALL); //直接拨打电话
            intent.setData(Uri.parse("tel:"+"01234567890"));
            startActivity(intent);
        }
    };
    View.OnClickListener myCancelOnClickListener = new View.OnClickListener() {
        public void onClick(View view) {
        }
    };
    private void showLoginEdgeOut() {
        // The dialog has a single confirm button with no cancel listener.
        DialogUtil.showDialog(this, "提示", "登录失效，请重新登录！", -1, "确认", "", myLoginOnClickListener, null);
    }
    View.OnClickListener myLoginOnClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            // Clears the stored user info and then closes the screen, so the user must log in
            // again to return here logged in.
            clearUserInfo();
            finish();
        }
    };
}
