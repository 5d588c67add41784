/*
 * Registers a new user by phone number: click listeners and a text watcher on the form send signed
 * POST requests, and every server reply comes back through initDataOnSucess or initDataOnFailure,
 * which branch on the requested URL. Typing a phone number triggers an existence check whose
 * answer is kept in userNameFlag and gates the verification-code button. Submitting validates the
 * fields and posts the registration. After a successful registration a dialog offers either the
 * profile page or an immediate login that reuses the credentials held in vUserName and vPassword.
 * A TimeCount locks the code button for 60 seconds after each send.
 */
package com.ixraria.mpp.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.loopj.android.http.RequestParams;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.ui.view.CustomToolBar;
import com.ixraria.mpp.utils.AppUtils;
import com.ixraria.mpp.utils.DialogUtil;
import com.ixraria.mpp.utils.FileUtils;
import com.ixraria.mpp.utils.PreferenceUtil;
import com.ixraria.mpp.utils.ToastUtil;

import cz.msebera.android.httpclient.Header;

import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 注册页
 */
public class RegisterActivity extends BaseActivity {
    private static final String TAG = RegisterActivity.class.getSimpleName();
    private EditText mUserName;
    private EditText mPwd;
    private EditText mSurePwd;
    private EditText mVerifyCode;
    private TextView mBtnVerifyCode;
    private TextView mServiceAgreement;
    private TextView mProtectAgreement;
    private TextView mBtnSubmit;

    /**
     * Form values captured by toVerify or the request methods; the login request and the success
     * handler reuse them, so they must be filled before getLoginApi runs.
     */
    private String vUserName;
    private String vPassword;
    private String vVerifyCode;
    private String token;
    private String memberId;
    /**
     * The text handed to beforeTextChanged, read again in afterTextChanged to decide whether to
     * run the existence check.
     */
    private CharSequence temp;
    private TimeCount time;
    private CustomToolBar mToolBar;
    /**
     * Set true when any reply carries code R403 and false when the existence check answers 200;
     * while true, the verification-code button only shows a toast instead of sending.
     */
    private boolean userNameFlag = false;

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("注册");
        setToolBarLeftBack();

        // 60000 ms in total with a 1000 ms tick, so the code button counts down for about 60
        // seconds after each send.
        time = new TimeCount(60000, 1000);
    }

    @Override
    protected void findViews() {
        super.findViews();

        mUserName = (EditText) findViewById(R.id.activity_register_et_username);
        mPwd = (EditText) findViewById(R.id.activity_register_et_password);
        mSurePwd = (EditText) findViewById(R.id.activity_register_et_surepwd);
        mVerifyCode = (EditText) findViewById(R.id.activity_register_et_verifycode);
        mBtnVerifyCode = (TextView) findViewById(R.id.activity_register_iv_verifycode);
        mServiceAgreement = (TextView) findViewById(R.id.activity_register_content_service_agreement);
        mProtectAgreement = (TextView) findViewById(R.id.activity_register_content_protect_agreement);
        mBtnSubmit = (TextView) findViewById(R.id.activity_register_btn_button);
    }

    /**
     * 设置点击事件
     */
    @Override
    public void setListener() {
        super.setListener();
        //注册
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isClickAllowed()) {
                    toVerify();

                }
            }
        });

        //判断用户名是否存在
        mUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The existence query runs only when the captured text is exactly 11 characters
                // long; other lengths leave userNameFlag unchanged, so a number flagged earlier
                // stays blocked until a later check answers 200.
                if (temp.length() == 11) {
                    getUserExistApi();
                }
            }
        });

        //验证码
        mBtnVerifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userNameFlag) {
                    ToastUtil.makeText("此手机号已被注册");
                } else {
                    getVerifyCodeApi();
                }
            }
        });

        //服务协议
        mServiceAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isClickAllowed()) {
                    readyGo(AgreementActivity.class);
                }
            }
        });
    }

    /**
     * 输入框验证
     */
    private void toVerify() {
        // Checks run in a fixed order and stop at the first failure: empty phone, malformed phone,
        // empty code, empty password, empty confirmation, then mismatch; only when all pass is the
        // registration posted. For example, a valid phone with an empty code shakes the code field
        // and never looks at the passwords.
        vUserName = mUserName.getText().toString().trim();
        vPassword = mPwd.getText().toString().trim();
        String vSurePwd = mSurePwd.getText().toString().trim();
        vVerifyCode = mVerifyCode.getText().toString().trim();
        if (TextUtils.isEmpty(vUserName)) {
            ShakeAnimation(this, mUserName);
            ToastUtil.makeText(R.string.login_username_empty);
        } else if (!FileUtils.isMobileNO(vUserName)) {
            ShakeAnimation(this, mUserName);
            ToastUtil.makeText(R.string.login_correct_phone_number);
        } else if (TextUtils.isEmpty(vVerifyCode)) {
            ShakeAnimation(this, mVerifyCode);
            ToastUtil.makeText(R.string.modify_verifycode_noempty);
        } else if (TextUtils.isEmpty(vPassword)) {
            ShakeAnimation(this, mPwd);
            ToastUtil.makeText(R.string.login_password_noempty);
        } else if (TextUtils.isEmpty(vSurePwd)) {
            ShakeAnimation(this, mSurePwd);
            ToastUtil.makeText(R.string.login_password_noempty);
        } else if (!vPassword.equals(vSurePwd)) {
            // A mismatch only shows a toast, without shaking either password field.
            ToastUtil.makeText(R.string.password_different);

        } else {
            //调用接口
            getRegisterApi();
        }
    }

    /**
     * 注册接口
     */
    public void getRegisterApi() {
        // The code is read again from the field here, while phone and password come from the
        // values toVerify stored just before.
        String messageCode = mVerifyCode.getText().toString().trim();
        // The TreeMap keeps its keys sorted, so createSign always sees them in the same order; the
        // same three values then go out in RequestParams together with the signature.
        SortedMap<Object, Object> params = new TreeMap<>();
        params.put("phone", vUserName);
        params.put("password", vPassword);
        params.put("messageCode", messageCode);
        //进行签名
        String mSign = createSign("utf-8", params);
        //传的数据
        RequestParams mParams = new RequestParams();
        mParams.put("phone", vUserName);
        mParams.put("password", vPassword);
        mParams.put("messageCode", messageCode);
        //访问接口
        getData("http://203.0.113.1/api/user/registerJson", mParams, mSign, Verb.POST, 8);
    }

    /**
     * 发送验证码接口
     */
    public void getVerifyCodeApi() {
        // The phone is read untrimmed here, unlike in toVerify.
        vUserName = mUserName.getText().toString();
        if (TextUtils.isEmpty(vUserName)) {
            ShakeAnimation(this, mUserName);
            ToastUtil.makeText("手机号不能为空");
        } else if (!FileUtils.isMobileNO(vUserName)) {
            ShakeAnimation(this, mUserName);
            ToastUtil.makeText(R.string.login_correct_phone_number);
        } else {
            SortedMap<Object, Object> params = new TreeMap<>();
            params.put("phone", vUserName);
            //进行签名
            String mSign = createSign("utf-8", params);

            //传的数据
            RequestParams mParams = new RequestParams();
            mParams.put("phone", vUserName);
            // The countdown starts when the request is sent, before any reply arrives, so the
            // button stays locked for the full period even if the send fails.
            time.start();

            //访问接口
            getData("http://203.0.113.1/api/user/sendSmsCode", mParams, mSign, Verb.POST, 8);
        }
    }

    /**
     * 用户名是否存在接口
     */
    public void getUserExistApi() {
        // The signature is built before the emptiness check, but the request is only sent for a
        // non-empty phone.
        vUserName = mUserName.getText().toString();
        SortedMap<Object, Object> params = new TreeMap<>();
        params.put("phone", vUserName);
        //进行签名
        String mSign = createSign("utf-8", params);

        //传的数据
        RequestParams mParams = new RequestParams();
        mParams.put("phone", vUserName);
        if (!TextUtils.isEmpty(vUserName)) {

            //访问接口
            getData("http://203.0.113.1/api/user/userExist", mParams, mSign, Verb.POST, false);
        }
    }

    /**
     * 登录接口
     */
    public void getLoginApi() {
        // Logs in with the credentials kept from registration; it is reached only from the
        // dialog's login button, and its reply is handled by the login branch of initDataOnSucess.
        SortedMap<Object, Object> params = new TreeMap<>();
        params.put("username", vUserName);
        params.put("password", vPassword);
        //进行签名
        String mSign = createSign("utf-8", params);

        //传的数据
        RequestParams mParams = new RequestParams();
        mParams.put("username", vUserName);
        mParams.put("password", vPassword);
        //访问接口
        getData("http://203.0.113.1/api/login", mParams, mSign, Verb.POST, 8);

    }

    /**
     * 获取数据后的 结果提示
     */
    @Override
    protected void initDataOnSucess(String url, String response, Header[] headers) {
        super.initDataOnSucess(url, response, headers);
        try {
            // Every reply must carry code and message; a missing key or a non-JSON body throws and
            // is only printed, so the user sees nothing. Code 200 is dispatched by the requested
            // URL; any other code shows the server's message, and R403 also shakes the phone field
            // and flags the number as registered.
            JSONObject object = new JSONObject(response);
            String code = object.getString("code");
            String message = object.getString("message");

            if (code.equals("200")) {
                if (url.equals("http://203.0.113.1/api/user/registerJson")) {

                    // The new uid and the entered credentials are saved before the dialog appears,
                    // so both dialog buttons can rely on them.
                    memberId = object.getString("uid");
                    //保存信息在本地
                    PreferenceUtil.put("memberId", memberId);
                    PreferenceUtil.put("username", vUserName);
                    PreferenceUtil.put("password", vPassword);

                    ShowDailog();
                    StatService.onEvent(this, "register", "注册");   // 统计自定义事件
                } else if (url.equals("http://203.0.113.1/api/login")) {

                    // Login also stores the token, then hands over to UserDirectLogin.
                    token = object.getString("token");
                    memberId = object.getString("uid");
                    //保存信息在本地
                    PreferenceUtil.put("memberId", memberId);
                    PreferenceUtil.put("username", vUserName);
                    PreferenceUtil.put("password", vPassword);
                    PreferenceUtil.put("token", token);
                    UserDirectLogin();

                } else if (url.equals("http://203.0.113.1/api/user/sendSmsCode")) {

                    ToastUtil.makeText("发送验证码成功");
                } else if (url.equals("http://203.0.113.1/api/user/userExist")) {
                    userNameFlag = false;
                }
            } else if (code.equals("R403")) {
                ShakeAnimation(this, mUserName);
                userNameFlag = true;
                ToastUtil.makeText(message);
            } else if (code.equals("R404")) {

                ToastUtil.makeText(message);
            } else if (code.equals("R405")) {

                ToastUtil.makeText(message);
            } else if (code.equals("-2")) {

                ToastUtil.makeText(message);
            } else {

                ToastUtil.makeText(message);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * 请求失败结果
     */
    @Override
    protected void initDataOnFailure(String url, int statusCode, String responseString) {
        super.initDataOnFailure(url, statusCode, responseString);
        // Only registration and login failures are reported; failed code sends and existence
        // checks stay silent.
        if (url.equals("http://203.0.113.1/api/user/registerJson")) {
            ToastUtil.makeText("注册失败");
        } else if (url.equals("http://203.0.113.1/api/login")) {
            ToastUtil.makeText("登录失败");
        }

    }

    @Override
    protected void initDataOnFinish() {
        super.initDataOnFinish();
    }


    /**
     * 提示弹出框
     */
    private void ShowDailog() {
        // The first listener leads to the profile page and the second to login.
        DialogUtil.registerCompleteDialog(this, myToCompleteOnClickListener, myToLoginOnClickListener);
    }

    /**
     * 完善信息
     * <p>
     * 不进入软件，跳转到完善信息页面
     */
    View.OnClickListener myToCompleteOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Stores jump as false before replacing this screen with UserInfoActivity.
            PreferenceUtil.putBoolean("jump", false);
            readyGoThenKill(UserInfoActivity.class);
        }
    };

    /**
     * 进入软件
     * <p>
     * 调用登录接口
     */
    View.OnClickListener myToLoginOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            getLoginApi();
        }
    };


    /**
     * 系统自带方法
     */
    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * 系统自带方法
     */
    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        // Cancelling the countdown stops its callbacks from touching the button after the activity
        // is destroyed.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }

    /**
     * 自定义计时器
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,以及倒计时的间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            mBtnVerifyCode.setText("发送验证码");
            mBtnVerifyCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corner_border_login));
            mBtnVerifyCode.setTextColor(getResources().getColor(R.color.white));
            mBtnVerifyCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Each tick keeps the button unclickable and grey; onFinish restores its label,
            // background and clickability.
            mBtnVerifyCode.setClickable(false);
            mBtnVerifyCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corner_border_button_bg_gray));
            mBtnVerifyCode.setTextColor(getResources().getColor(R.color.white));
            // Whole seconds by integer division of the remaining time, e.g. 59400 ms shows 59秒.
            mBtnVerifyCode.setText(millisUntilFinished / 1000 + "秒");
        }
    }

}
