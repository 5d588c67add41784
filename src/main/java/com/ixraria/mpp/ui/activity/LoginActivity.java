/*
 * Login screen that checks the username and password fields, signs them and posts them to the
 * login endpoint, then stores what the server returns. Clicks go through onClick. toVerify
 * requires both fields to be non-empty before getLoginApi builds a sorted map for createSign and
 * sends the same pair through getData. initDataOnSucess picks its branch by URL: a "200" login
 * saves member id, username, password and token to preferences and finishes, and other codes
 * mostly show the server message. A text watcher strips non-alphanumeric characters from the
 * password as it is typed, and the last saved username pre-fills its field.
 */
package com.ixraria.mpp.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.loopj.android.http.RequestParams;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.utils.AppUtils;
import com.ixraria.mpp.utils.PreferenceUtil;
import com.ixraria.mpp.utils.ToastUtil;

import cz.msebera.android.httpclient.Header;

import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 登录页
 */

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "LoginActivity";

    //login
    private EditText loginEtUsername;
    private EditText loginEtPassword;
    private Button loginBtnButton;

    //register
    private TextView regist;
    private TextView forgetPassword;
    private ImageView logo;
    /**
     * Set only from a successful login reply, just before being written to preferences.
     */
    private String token;
    /**
     * Set from the "uid" key of a successful login reply and stored under "memberId".
     */
    private String memberId;

    /**
     * Copy of the field text taken in toVerify. getLoginApi and the success handler read this
     * copy, not the EditText.
     */
    private String vUsername;
    private String vPassword;
    private ImageView mCleanPassword;
    private ImageView mIvCleanPhone;
    private ImageView ivShowPwd;
    private View.OnClickListener listener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("登录");
        setToolBarLeftBack();
    }

    @Override
    protected void findViews() {
        super.findViews();
        loginEtUsername = (EditText) findViewById(R.id.login_et_username);
        loginEtPassword = (EditText) findViewById(R.id.login_et_password);
        mCleanPassword = (ImageView) findViewById(R.id.clean_password);
        mIvCleanPhone = (ImageView) findViewById(R.id.iv_clean_phone);
        ivShowPwd = (ImageView) findViewById(R.id.iv_show_pwd);
        loginBtnButton = (Button) findViewById(R.id.login_btn_button);
        regist = (TextView) findViewById(R.id.login_tv_regist);
        forgetPassword = (TextView) findViewById(R.id.forget_password);

        mCleanPassword.setOnClickListener(this);
        loginBtnButton.setOnClickListener(this);
        regist.setOnClickListener(this);
        forgetPassword.setOnClickListener(this);
        mIvCleanPhone.setOnClickListener(this);
        ivShowPwd.setOnClickListener(this);
        // Pre-fills the username saved by the last successful login. The field stays empty if none
        // was saved.
        loginEtUsername.setText(PreferenceUtil.getString("username", ""));


    }

    @Override
    public void setListener() {
        super.setListener();
        loginEtUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear icon once text exists and hides it when the field is emptied.
                // The GONE check avoids setting visibility again on every keystroke.
                if (!TextUtils.isEmpty(s) && mIvCleanPhone.getVisibility() == View.GONE) {
                    mIvCleanPhone.setVisibility(View.VISIBLE);
                } else if (TextUtils.isEmpty(s)) {
                    mIvCleanPhone.setVisibility(View.GONE);
                }
            }
        });
        loginEtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Returning on empty text also ends the loop caused by the replace below, since
                // that replace fires this watcher again.
                if (s.toString().isEmpty()) {
                    return;
                }
                if (!s.toString().matches("[A-Za-z0-9]+")) {
                    String temp = s.toString();
                    Toast.makeText(LoginActivity.this, "请输入数字或字母", Toast.LENGTH_SHORT).show();
                    // For example "ab#1" becomes "ab1". The second pass of this watcher then
                    // matches the pattern, or finds empty text and returns, so the loop stops
                    // after one round.
                    s.replace(0, s.length(), temp.replaceAll("[^A-Za-z0-9]", ""));
                    // Puts the cursor at the end after the whole text has been replaced.
                    loginEtPassword.setSelection(s.length());
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clean_password:
                loginEtPassword.setText("");
                break;
            case R.id.iv_clean_phone:
                loginEtUsername.setText("");
                break;
            case R.id.forget_password:
                if (AppUtils.isClickAllowed()) {
                    readyGo(ModifyPwdActivity.class);
                }
                break;
            case R.id.iv_show_pwd:
                // Compares against the exact value set in the first branch. After masking (text
                // class plus password variation) the next tap shows the password again.
                if (loginEtPassword.getInputType() != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                    loginEtPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    ivShowPwd.setImageResource(R.mipmap.icon_eye_open);
                } else {
                    loginEtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    ivShowPwd.setImageResource(R.mipmap.icon_eye_close);
                }
                // Puts the cursor back at the end of any existing text after the input type
                // changes.
                String pwd = loginEtPassword.getText().toString();
                if (!TextUtils.isEmpty(pwd)) {
                    loginEtPassword.setSelection(pwd.length());
                }
                break;
            case R.id.login_btn_button:
                if (AppUtils.isClickAllowed()) {
                    toVerify();
                }
                break;
            case R.id.login_tv_regist:
                if (AppUtils.isClickAllowed()) {
                    readyGo(RegisterActivity.class);
                }
                break;
        }
    }

    private void toVerify() {
        vUsername = loginEtUsername.getText().toString();
        vPassword = loginEtPassword.getText().toString();
        // Username is checked before password, so with both empty only the username field shakes
        // and shows its message.
        if (TextUtils.isEmpty(vUsername)) {
            ShakeAnimation(this, loginEtUsername);
            ToastUtil.makeText(R.string.login_username_empty);
        } else if (TextUtils.isEmpty(vPassword)) {
            ShakeAnimation(this, loginEtPassword);
            ToastUtil.makeText(R.string.login_input_password);
        } else {
            getLoginApi();
        }
    }

    public void getLoginApi() {
        // The TreeMap keeps keys sorted, so createSign sees "password" before "username" whatever
        // order they are put in.
        SortedMap<Object, Object> map = new TreeMap<>();
        map.put("username", vUsername);
        map.put("password", vPassword);
        String sign = createSign("utf-8", map);
        RequestParams params = new RequestParams();
        params.put("username", vUsername);
        params.put("password", vPassword);
        getData("http://203.0.113.10/api/login", params, sign, Verb.POST, 8);
    }

    public void getRegisterApi() {
        // Same signing and parameters as login, but posted to the registration URL. The success
        // handler only shows a toast for it.
        SortedMap<Object, Object> map = new TreeMap<>();
        map.put("username", vUsername);
        map.put("password", vPassword);
        String sign = createSign("utf-8", map);
        RequestParams params = new RequestParams();
        params.put("username", vUsername);
        params.put("password", vPassword);
        getData("http://203.0.113.10/api/user/registerJson", params, sign, Verb.POST, 8);
    }


    @Override
    protected void initDataOnSucess(String url, String response, Header[] headers) {
        super.initDataOnSucess(url, response, headers);
        try {
            // The reply must be JSON with "code" and "message" keys. A missing key throws and
            // shows the login-failed toast, even for the registration URL.
            JSONObject j = new JSONObject(response);
            String code = j.getString("code");
            String message = j.getString("message");
            if (code.equals("200")) {
                // Branches on the URL string, so it must match exactly the URL that was passed to
                // getData.
                if (url.equals("http://203.0.113.10/api/login")) {
                    ToastUtil.makeText("登录成功");
                    token = j.getString("token");
                    memberId = j.getString("uid");
                    // Stores the session fields before finish(), so later screens can read them
                    // from preferences.
                    PreferenceUtil.put("memberId", memberId);
                    PreferenceUtil.put("username", vUsername);
                    PreferenceUtil.put("password", vPassword);
                    PreferenceUtil.put("token", token);
                    Log.i("=====", PreferenceUtil.getString("memberId", ""));

                    StatService.onEvent(this, "login", "登录");
                    finish();
                } else if (url.equals("http://203.0.113.10/api/user/registerJson")) {
                    ToastUtil.makeText("成功");
                }
            } else if (code.equals("-1")) {
                // Code -1 and any other non-200 value show the server's message, while -100 shows
                // nothing.
                ToastUtil.makeText(message);
            } else if (code.equals("-100")) {
            } else {
                ToastUtil.makeText(message);
            }
        } catch (Exception e) {
            ToastUtil.makeText("登录失败");
            e.printStackTrace();
        }

    }

    @Override
    protected void initDataOnFailure(String url, int statusCode, String responseBody) {
        super.initDataOnFailure(url, statusCode, responseBody);
        // Only the login URL gets a failure toast here. A failed registration request shows
        // nothing from this method.
        if (url.equals("http://203.0.113.10/api/login")) {
            ToastUtil.makeText("登录失败");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

}
