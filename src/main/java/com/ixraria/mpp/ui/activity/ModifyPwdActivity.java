/*
 * Lets a user reset a forgotten password by phone number: one button requests an SMS code, another
 * validates the form and posts the phone, new password and code. Each request puts the same fields
 * in a TreeMap to compute a signature with createSign, then hands the fields and signature to
 * getData. The shared success and failure callbacks tell the replies apart by comparing the
 * request URL. A successful code request starts a one-minute TimeCount that locks the code button,
 * and a successful reset closes the screen.
 */
package com.ixraria.mpp.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.utils.FileUtils;
import com.ixraria.mpp.utils.ToastUtil;

import cz.msebera.android.httpclient.Header;

import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

public class ModifyPwdActivity extends BaseActivity{

    private static final String TAG ="ModifyPwdActivity";
    private EditText mUserName;//用户名
    private EditText mPwd;//密码
    private EditText mSurePwd;//确认密码
    private EditText mVerifyCode;//验证码
    private TextView mBtnVerifyCode;//验证码按钮
    private TextView mBtnSubmit;//提交按钮
    /**
     * Created once in onCreate. Started only after the server confirms a code was sent, and
     * cancelled in onDestroy.
     */
    private TimeCount time;
    /**
     * Values last read from the inputs. toVerify and the request methods overwrite them on each
     * call, so they hold whatever was typed at the most recent click.
     */
    private String vUserName,vPassword,vVerifyCode;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("忘记密码");
        setToolBarLeftBack();
        // 60000 ms in total with a 1000 ms tick, giving a one-minute lockout of the code button
        // that is redrawn once per second.
        time = new TimeCount(60000, 1000);
    }

    @Override
    protected void findViews() {
        super.findViews();
        mUserName = (EditText) findViewById(R.id.activity_modify_et_username);//用户名
        mPwd = (EditText) findViewById(R.id.activity_modify_et_password);//密码
        mSurePwd = (EditText) findViewById(R.id.activity_modify_et_surepwd);//确认密码
        mVerifyCode = (EditText) findViewById(R.id.activity_modify_et_verify);//验证码
        mBtnVerifyCode = (TextView)findViewById(R.id.activity_modify_tv_verifycode);//验证码按钮
        mBtnSubmit = (TextView)findViewById(R.id.activity_modify_btn_button);//提交按钮
    }

    @Override
    public void setListener() {
        super.setListener();
        // Submission always goes through toVerify first; getModifyPwdApi is reached only when
        // every check there passes.
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toVerify();
            }
        });
        mUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
            }
        });
        mBtnVerifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The code request does its own phone checks, so it can be used before the rest of
                // the form is filled.
                getVerifyCodeApi();
            }
        });
    }


    /**
     * Checks run in a fixed order: phone empty, phone format, code, password, confirmation, then
     * equality. The first failure shakes its field (except on a mismatch), shows a toast and
     * returns, so each tap shows at most one message. Values are trimmed, so a password of only
     * spaces counts as empty.
     */
    private void toVerify() {
        vUserName = mUserName.getText().toString().trim();
        vPassword = mPwd.getText().toString().trim();
        String vSurePwd = mSurePwd.getText().toString().trim();
        vVerifyCode = mVerifyCode.getText().toString().trim();
        if (TextUtils.isEmpty(vUserName)) {
            ShakeAnimation(this, mUserName);
            ToastUtil.makeText(R.string.login_username_empty);
            return;
        }
        if(!FileUtils.isMobileNO(vUserName)){
            ShakeAnimation(this, mUserName);
            ToastUtil.makeText(R.string.login_correct_phone_number);
            return;
        }

        if (TextUtils.isEmpty(vVerifyCode)) {
            ShakeAnimation(this, mVerifyCode);
            ToastUtil.makeText(R.string.modify_verifycode_noempty);
            return;
        }
        if (TextUtils.isEmpty(vPassword)) {
            ShakeAnimation(this, mPwd);
            ToastUtil.makeText(R.string.login_password_noempty);
            return;
        }
        if(TextUtils.isEmpty(vSurePwd)){
            ShakeAnimation(this, mSurePwd);
            ToastUtil.makeText(R.string.login_password_noempty);
            return;
        }
        if(!vPassword.equals(vSurePwd)){
            ToastUtil.makeText(R.string.password_different);
            return;
        }
        getModifyPwdApi();
    }
    /***
     * 忘记密码接口
     */
    public void getModifyPwdApi(){
        // The fields are read again rather than reusing what toVerify stored. Both trim the same
        // way, so these match the values just validated.
        vUserName = mUserName.getText().toString().trim();
        vPassword = mPwd.getText().toString().trim();
        String messageCode = mVerifyCode.getText().toString().trim();

        // The TreeMap sorts keys (messageCode, password, phone) before createSign signs them. Any
        // field added to requestParams needs the same key and value here for the signature to
        // cover it.
        SortedMap<Object, Object> params = new TreeMap<Object, Object>();
        params.put("phone", vUserName);
        params.put("password", vPassword);
        params.put("messageCode", messageCode);
        String sign = createSign("utf-8",params);

        RequestParams requestParams = new RequestParams();
        requestParams.put("phone", vUserName);
        requestParams.put("password", vPassword);
        requestParams.put("messageCode", messageCode);
        // This URL string is also what initDataOnSucess and initDataOnFailure compare against, so
        // the strings must stay identical.
        getData("http://203.0.113.10/api/user/resetPassword", requestParams, sign, Verb.POST, 8);
    }

    /**
     * 获取短信验证码接口
     */
    public void getVerifyCodeApi(){
        // The phone is read without trim here, unlike in toVerify.
        vUserName = mUserName.getText().toString();
        vUserName = mUserName.getText().toString();
        if (TextUtils.isEmpty(vUserName)) {
            ShakeAnimation(this, mUserName);
            ToastUtil.makeText("手机号不能为空");
            return;
        }
        if(!FileUtils.isMobileNO(vUserName)){
            ShakeAnimation(this, mUserName);
            ToastUtil.makeText(R.string.login_correct_phone_number);
            return;
        }
        SortedMap<Object, Object> params = new TreeMap<Object, Object>();
        params.put("phone", vUserName);
        String sign = createSign("utf-8",params);

        RequestParams requestParams = new RequestParams();
        requestParams.put("phone", vUserName);

        // The countdown is not started here. It begins only when the reply carries code 200, so a
        // failed send leaves the button usable.
        getData("http://203.0.113.10/api/user/sendRetrieveCode", requestParams, sign, Verb.POST, 8);
    }

    /**
     * 验证手机号是否存在
     */
    public void getUserExistApi(){
        // Sends only the phone, with no empty or format check before the call; a 200 reply just
        // shows a toast.
        vUserName = mUserName.getText().toString();
        SortedMap<Object, Object> params = new TreeMap<Object, Object>();
        params.put("phone", vUserName);
        String sign = createSign("utf-8",params);

        RequestParams requestParams = new RequestParams();
        requestParams.put("phone", vUserName);


        getData("http://203.0.113.10/api/user/userExist", requestParams, sign, Verb.POST, 8);
    }

    /**
     * Each reply is parsed as JSON with string fields code and message. If either is missing or
     * the body is not JSON, the exception is caught and only printed, so the user sees no toast.
     * For code 200 the action depends on the URL: a reset closes the activity, and a code send
     * starts the timer. R406 gets a fixed not-registered message, and every other code shows the
     * server's message.
     */
    @Override
    protected void initDataOnSucess(String url, String responseBody, Header[] headers) {
        super.initDataOnSucess(url, responseBody, headers);
        try {
            JSONObject object = new JSONObject(responseBody);
            String errorCode = object.getString("code");
            String message = object.getString("message");
            if (errorCode.equals("200")) {
                if(url.equals("http://203.0.113.10/api/user/resetPassword")){
                    ToastUtil.makeText("用户密码修改成功");
                    finish();
                }else if(url.equals("http://203.0.113.10/api/user/sendRetrieveCode")){
                    time.start();
                    ToastUtil.makeText("发送验证码成功");
                }else if(url.equals("http://203.0.113.10/api/user/userExist")){
                    ToastUtil.makeText("用户有效性");
                }
            } else if(errorCode.equals("R406")){
                ToastUtil.makeText("此手机号没有注册");
                return;
            } else if(errorCode.equals("404")){
                ToastUtil.makeText(message);
                return;
            } else if(errorCode.equals("405")){
                ToastUtil.makeText(message);
                return;
            }
            else {
                ToastUtil.makeText(message);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The URL selects which operation the toast names. A URL matching none of the three adds no
     * toast here.
     */
    @Override
    protected void initDataOnFailure(String url, int statusCode, String responseBody) {
        super.initDataOnFailure(url, statusCode, responseBody);
        if(url.equals("http://203.0.113.10/api/user/resetPassword")){
            ToastUtil.makeText("密码修改失败");
        }else if(url.equals("http://203.0.113.10/api/user/userExist")){
            ToastUtil.makeText("用户验证失败");
        }else if(url.equals("http://203.0.113.10/api/user/sendRetrieveCode")){
            ToastUtil.makeText("获取短信验证码失败");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled before the activity is torn down, so pending ticks no longer
        // update the button.
        time.cancel();
        super.onDestroy();

    }

    /**
     * A non-static inner class, so its callbacks reach mBtnVerifyCode and getResources of the
     * owning activity.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onFinish() {//计时完毕时触发
            // Once the minute has passed, restores the original label, the login-style background
            // and clickability.
            mBtnVerifyCode.setText("发送验证码");
            mBtnVerifyCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corner_border_login));
            mBtnVerifyCode.setTextColor(getResources().getColor(R.color.white));
            mBtnVerifyCode.setClickable(true);
        }
        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // Runs each second. It keeps the button unclickable and gray and shows the whole
            // seconds left; for example 42700 ms becomes 42 by integer division and is shown as
            // 42秒.
            mBtnVerifyCode.setClickable(false);
            mBtnVerifyCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corner_border_button_bg_gray));
            mBtnVerifyCode.setTextColor(getResources().getColor(R.color.white));
            mBtnVerifyCode.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    /**
     * This layout must hold every id looked up in findViews.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_modifypwd;
    }

}
