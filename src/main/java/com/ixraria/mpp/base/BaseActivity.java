/*
 * Base for the app's screens. onCreate places each subclass layout under a shared toolbar,
 * registers the activity with ActivityManager and wires the back button; after that, subclasses
 * show toolbar buttons through the setToolBar methods. Requests go through getData, which can show
 * a loading dialog, then picks doGetRequest or doPostRequest. Those stamp common headers on the
 * client and pass each reply to the overridable initDataOn hooks after checking its JSON "code"
 * field. Login state is kept in PreferenceUtil under "token", "memberId" and "password", and is
 * read or cleared here. A static reference to the latest created or resumed activity backs
 * requestRuntimePermissions.
 */
package com.ixraria.mpp.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixraria.mpp.MyApplication;
import com.ixraria.mpp.R;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.interfaces.PermissionListener;
import com.ixraria.mpp.ui.activity.LoginActivity;
import com.ixraria.mpp.ui.activity.MainActivity;
import com.ixraria.mpp.utils.ActivityManager;
import com.ixraria.mpp.utils.AppUtils;
import com.ixraria.mpp.utils.DateUtil;
import com.ixraria.mpp.utils.DeviceUtils;
import com.ixraria.mpp.utils.DialogUtil;
import com.ixraria.mpp.utils.EncryptUtils;
import com.ixraria.mpp.utils.NewworkUtils;
import com.ixraria.mpp.utils.PreferenceUtil;
import com.ixraria.mpp.utils.ToastUtil;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.umeng.message.PushAgent;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;

import org.json.JSONObject;

/**
 * Subclasses supply getLayoutId and override only the initDataOn hooks they need. The toolbar
 * setters and request helpers dereference fields filled in by init, so they may only be called
 * once onCreate has run.
 */
public abstract class BaseActivity extends RxAppCompatActivity {
    protected static final boolean DEBUG = false;

    /**
     * Holds the most recent loading dialog. showProgressDialog dismisses the old one before
     * replacing this reference, so this class never shows two at once.
     */
    public ZLoadingDialog dialog;
    public ProgressDialog progressDialog;

    /**
     * Paging state kept for subclasses; nothing in this class reads or changes currentPage or
     * pageSize.
     */
    public int currentPage = 1;
    public int pageSize = 20;
    public Context mContext;
    /**
     * Set to the simple class name in onCreate. It is also the page name passed to StatService and
     * the prefix of request failure logs.
     */
    public String TAG;

    /**
     * Refreshed in onCreate and again at the start of every GET or POST, so it reflects the last
     * check rather than live state.
     */
    public boolean isConnect;

    protected boolean useThemestatusBarColor = false;
    protected boolean useStatusBarColor = true;

    /**
     * Returning 0 leaves the content area empty, because initParent skips inflation for 0.
     */
    public abstract int getLayoutId();

    private RelativeLayout mToolbar;
    private TextView mCenterTitle;
    private RelativeLayout mLayout;
    private ImageView mBack;
    private ImageView mCategory;
    public ImageView mShare;
    public ImageView mDelete;
    public TextView mAddSale;
    public TextView mAddAddress;
    public TextView mEdit;
    public TextView mSave;
    public TextView mScreen;
    public TextView mCancel;
    public TextView mRelease;

    public TextView mToolbarRightText;


    private LinearLayout mlinearLayoutLoading;//同步加载中的View
    private MyApplication app;
    /**
     * Obtained from MyApplication.httpRequest in init. Headers are added to this client object
     * rather than to a single call, so each request re-adds them before sending.
     */
    private AsyncHttpClient mAyncHttpClient;
    /**
     * Latest activity, set in onCreate and onResume and cleared in onDestroy.
     * requestRuntimePermissions depends on it being non-null.
     */
    private static Activity context;
    /**
     * Listener from the last requestRuntimePermissions call; a new call replaces it.
     */
    private static PermissionListener mListener;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // setContentView must come before init, because init's findViewById calls search the base
        // layout that this inflates.
        super.onCreate(savedInstanceState);
        TAG = getClass().getSimpleName();
        mContext = this;
        context = this;
        isConnect = NewworkUtils.isNetConnect(MyApplication.getContext());
        // Registering here lets UserDirectLogin later close every tracked activity through
        // clearAllActivity.
        ActivityManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_base);
        init();
        // Runs on every activity creation, not only the first one.
        PushAgent.getInstance(context).onAppStart();
    }


    /**
     * Order matters: initParent adds the child layout, findViews then fills the toolbar fields,
     * and setListener dereferences mBack, so it must follow findViews.
     */
    private void init() {
        app = (MyApplication) getApplicationContext();
        mAyncHttpClient = app.httpRequest();
        initParent();
        findViews();
        setListener();
        setStatusBar();
    }

    /**
     * 父子布局加载BaseActivity中
     */
    public void initParent() {
        mLayout = (RelativeLayout) findViewById(R.id.base_subContent_layout);
        // The BELOW rule keeps the child layout under the toolbar view, and MATCH_PARENT fills the
        // remaining space.
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        relativeParams.addRule(RelativeLayout.BELOW, R.id.toolbar);
        int layoutViewId = getLayoutId();
        if (layoutViewId != 0) {
            View layout = View.inflate(this, layoutViewId, null);
            // Index 0 puts the child first among the container's children, so siblings already in
            // the base layout are drawn over it.
            mLayout.addView(layout, 0, relativeParams);
        }
    }

    /**
     * The back arrow delegates to onBackButton, so subclasses change back behaviour by overriding
     * that method rather than this one.
     */
    public void setListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackButton();
            }
        });
    }

    /**
     * Empty hook, called last in init after all views exist.
     */
    protected void setStatusBar() {

    }

    /**
     * Looks up each toolbar view in the base layout. Every setter below writes through these
     * fields.
     */
    protected void findViews() {
        mToolbar = (RelativeLayout) findViewById(R.id.toolbar);
        mCenterTitle = (TextView) findViewById(R.id.toolbar_center_title);
        mBack = (ImageView) findViewById(R.id.base_back);
        mCategory = (ImageView) findViewById(R.id.toolbar_category);
        mShare = (ImageView) findViewById(R.id.toolbar_share);
        mAddSale = (TextView) findViewById(R.id.toolbar_add_sale);
        mSave = (TextView) findViewById(R.id.toolbar_save);
        mAddAddress = (TextView) findViewById(R.id.toolbar_add_address);
        mEdit = (TextView) findViewById(R.id.toolbar_edit);
        mScreen = (TextView) findViewById(R.id.toolbar_screen);
        mDelete = (ImageView) findViewById(R.id.toolbar_delete);
        mCancel = (TextView) findViewById(R.id.toolbar_cancel);
        mToolbarRightText = (TextView) findViewById(R.id.toolbar_right_text);
        mRelease = (TextView) findViewById(R.id.toolbar_right_release);
    }

    /**
     * 设置中间标题
     *
     * @param resId 标题id
     */
    public void setCenterTitle(int resId) {
        // An int title always shows the toolbar, unlike the CharSequence overload.
        mToolbar.setVisibility(View.VISIBLE);
        mCenterTitle.setText(resId);
    }

    /**
     * 设置中间标题
     *
     * @param title 标题
     */
    public void setCenterTitle(CharSequence title) {
        // A null or empty title hides the whole toolbar, including any buttons shown earlier; a
        // later setter call makes it visible again.
        if (!TextUtils.isEmpty(title)) {
            mToolbar.setVisibility(View.VISIBLE);
            mCenterTitle.setText(title);
        } else {
            mToolbar.setVisibility(View.GONE);
        }
    }

    /**
     * 设置toolbar的 左边返回键
     */
    public void setToolBarLeftBack() {
        mToolbar.setVisibility(View.VISIBLE);
        mBack.setVisibility(View.VISIBLE);
    }

    public void setToolBarRight() {
        mToolbar.setVisibility(View.VISIBLE);
        mCategory.setVisibility(View.VISIBLE);
    }

    public void setToolBarRightShare() {
        mToolbar.setVisibility(View.VISIBLE);
        mShare.setVisibility(View.VISIBLE);
    }

    /**
     * Passing false hides only this button; the toolbar itself is still made visible. The other
     * boolean setters below follow the same pattern.
     */
    public void setToolBarRightRelease(boolean isShow) {
        if (isShow) {
            mToolbar.setVisibility(View.VISIBLE);
            mRelease.setVisibility(View.VISIBLE);
        } else {
            mToolbar.setVisibility(View.VISIBLE);
            mRelease.setVisibility(View.GONE);
        }
    }

    public void setToolBarRightAddSale() {
        mToolbar.setVisibility(View.VISIBLE);
        mAddSale.setVisibility(View.VISIBLE);
    }

    public void setToolBarRightDelete(boolean isStatus) {
        if (isStatus) {
            mToolbar.setVisibility(View.VISIBLE);
            mDelete.setVisibility(View.VISIBLE);
        } else {
            mToolbar.setVisibility(View.VISIBLE);
            mDelete.setVisibility(View.GONE);
        }
    }

    public void setToolBarRightCancel(boolean isStatus) {
        if (isStatus) {
            mToolbar.setVisibility(View.VISIBLE);
            mCancel.setVisibility(View.VISIBLE);
        } else {
            mToolbar.setVisibility(View.VISIBLE);
            mCancel.setVisibility(View.GONE);
        }
    }

    /**
     * The text is only updated when shown, so hiding and re-showing with new content replaces the
     * old text.
     */
    public void setToolBarRightTextIsShow(boolean isStatus, String content) {
        if (isStatus) {
            mToolbar.setVisibility(View.VISIBLE);
            mToolbarRightText.setVisibility(View.VISIBLE);
            mToolbarRightText.setText(content);
        } else {
            mToolbar.setVisibility(View.VISIBLE);
            mToolbarRightText.setVisibility(View.GONE);
        }
    }

    public void setToolBarRightSave() {
        mToolbar.setVisibility(View.VISIBLE);
        mSave.setVisibility(View.VISIBLE);
    }

    public void setToolBarRightAddress() {
        mToolbar.setVisibility(View.VISIBLE);
        mAddAddress.setVisibility(View.VISIBLE);
    }

    public void setToolBarRightEdit(boolean isStatus) {
        if (isStatus) {
            mToolbar.setVisibility(View.VISIBLE);
            mEdit.setVisibility(View.VISIBLE);
        } else {
            mToolbar.setVisibility(View.VISIBLE);
            mEdit.setVisibility(View.GONE);
        }
    }

    public void setToolBarRightScreen() {
        mToolbar.setVisibility(View.VISIBLE);
        mScreen.setVisibility(View.VISIBLE);
    }

    /*************
     * 启动activity
     ***********/
    protected void readyGo(Class<?> clazz) {
        Intent intent = new Intent(this, clazz);
        startActivity(intent);
    }

    protected void readyGo(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        // The bundle is attached only when non-null, so callers may pass null for no extras.
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    protected void readyGoThenKill(Class<?> clazz) {
        Intent intent = new Intent(this, clazz);
        startActivity(intent);
        // finish runs after startActivity, removing this screen from the back stack so Back from
        // the new screen skips it.
        finish();
    }

    protected void readyGoThenKill(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
        finish();
    }

    protected void readyGoForResult(Class<?> clazz, int requestCode) {
        Intent intent = new Intent(this, clazz);
        // The result arrives in this activity's onActivityResult, tagged with requestCode.
        startActivityForResult(intent, requestCode);

    }

    protected void readyGoForResult(Class<?> clazz, int requestCode, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * 请求数据
     *
     * @param url     请求的路径
     * @param params  请求的参数
     * @param sign    sign加密字段
     * @param verb    请求的方式 GET或者POST
     * @param refresh 未使用，总是显示加载圈
     */
    public void getData(String url, RequestParams params, String sign, Verb verb, int refresh) {
        showProgressDialog();
        // Only GET and POST are dispatched; both share the same response handling apart from the
        // "-1" code case.
        switch (verb) {
            case GET:
                doGetRequest(url, params, sign);
                break;
            case POST:
                doPostRequest(url, params, sign);
                break;
        }
    }

    public void getData(String url, RequestParams params, String sign, Verb verb, boolean isShow) {
        // With isShow false no dialog is created. hideProgressDialog in the callbacks then only
        // dismisses whatever dialog was left from earlier.
        if (isShow) {
            showProgressDialog();
        }
        switch (verb) {
            case GET:
                doGetRequest(url, params, sign);
                break;
            case POST:
                doPostRequest(url, params, sign);
                break;
        }
    }

    /**
     * Called from the handler's onStart with the request URL, before any reply arrives.
     */
    protected void initDataOnStart(String url) {
    }

    /**
     * Receives the whole raw JSON body. It is called only when "code" parses and is not "-2", "-1"
     * or "999".
     */
    protected void initDataOnSucess(String url, String content, Header[] headers) {
    }

    /**
     * Called after either success or failure, just before the loading dialog is hidden.
     */
    protected void initDataOnFinish() {
    }

    /**
     * status is the HTTP status code, or -1 for a POST reply whose code is "-1". description is
     * empty for server codes, the exception message for a parse error, and the body or throwable
     * message for an HTTP failure.
     */
    protected void initDataOnFailure(String url, int status, String description) {
    }


    /**
     * Get请求
     *
     * @param url    请求路径
     * @param params 请求参数
     * @param sign   加密后的签名
     */
    private void doGetRequest(final String url, RequestParams params, String sign) {
        isConnect = NewworkUtils.isNetConnect(MyApplication.getContext());
        // Without a network, a toast and a dialog are shown and the method returns before any hook
        // runs, so initDataOnFinish is not called on this path.
        if (!isConnect) {
            ToastUtil.makeText("没有网络连接，请连接！");
            noNetwork();
            hideProgressDialog();
            return;
        }
        mAyncHttpClient.addHeader("Accept", "application/json");
        mAyncHttpClient.addHeader("Accept-Language", "en-US;q=1");
        mAyncHttpClient.addHeader("User-Agent", "Mpp/1.0");
        // qtime takes the current time on each call, and sig is whatever the caller computed,
        // typically with createSign.
        mAyncHttpClient.addHeader("channel", "2");
        mAyncHttpClient.addHeader("ip", DeviceUtils.getIp());                        //ip 地址
        mAyncHttpClient.addHeader("osversion", DeviceUtils.getSdkVersionRelease());  //系统版本
        mAyncHttpClient.addHeader("appversion", AppUtils.getVerName(this));          //客户端版本
        mAyncHttpClient.addHeader("qtime", DateUtil.getTimeString());                //请求时间
        mAyncHttpClient.addHeader("sig", sign);
        // token is removed first and re-added only when a non-empty value is stored. This way a
        // cleared login stops sending the previous token on this client; uid below is handled the
        // same way.
        mAyncHttpClient.removeHeader("token");
        if (PreferenceUtil.getString("token", "") != null && !TextUtils.isEmpty(PreferenceUtil.getString("token", "")))
            if (PreferenceUtil.getString("token", "").length() > 0) {
                mAyncHttpClient.addHeader("token", PreferenceUtil.getString("token", ""));          //token
            }
        mAyncHttpClient.removeHeader("uid");
        if (PreferenceUtil.getString("memberId", "") != null && !TextUtils.isEmpty(PreferenceUtil.getString("memberId", "")))
            if (PreferenceUtil.getString("memberId", "").length() > 0) {
                mAyncHttpClient.addHeader("uid", PreferenceUtil.getString("memberId", ""));          //uid
            }
        mAyncHttpClient.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                initDataOnStart(url);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                initDataOnFinish();
                hideProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                try {
                    // Decodes with the platform default charset.
                    String json = new String(bytes);
                    JSONObject object = new JSONObject(json);
                    // getString throws when "code" is absent, which lands in the catch block and
                    // reports the exception message as a failure.
                    String code = object.getString("code");
                    // For "-2", a dialog is shown whose confirm button clears the login, opens
                    // LoginActivity and finishes this screen.
                    if ("-2".equals(code)) {//用户再其他地方已登陆
                        showLoginEdgeOut();
                        initDataOnFailure(url, statusCode, "");
                    } else if ("-1".equals(code)) {
                        ToastUtil.makeText("登录失效或未登录，请先登录！");
                        initDataOnFailure(url, statusCode, "");
                        exitLogin();
                    } else if ("999".equals(code)) {
                        initDataOnFailure(url, statusCode, "");
                    } else {
                        initDataOnSucess(url, json, headers);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    initDataOnFailure(url, statusCode, e.getMessage());
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                hideProgressDialog();
                // A non-empty error body becomes the description; otherwise the throwable's
                // message is used, which may be null.
                if (bytes != null && bytes.length > 0) {
                    String json = new String(bytes);
                    Log.i("FTC", TAG + "get onFailure:\n" + json);
                    initDataOnFailure(url, i, json);
                } else {
                    initDataOnFailure(url, i, throwable.getMessage());
                }

            }
        });
    }

    /**
     * post请求
     *
     * @param url    请求路径
     * @param params 请求参数
     * @param sign   加密后的签名
     */
    public void doPostRequest(final String url, RequestParams params, String sign) {

        isConnect = NewworkUtils.isNetConnect(MyApplication.getContext());
        if (!isConnect) {
            ToastUtil.makeText("没有网络连接，请连接！");
            noNetwork();
            hideProgressDialog();
            return;
        }
        mAyncHttpClient.addHeader("Accept", "application/json");
        mAyncHttpClient.addHeader("Accept-Language", "en-US;q=1");
        mAyncHttpClient.addHeader("User-Agent", "Mpp/1.0");
        mAyncHttpClient.addHeader("channel", "2");
        mAyncHttpClient.addHeader("ip", DeviceUtils.getIp());                        //ip 地址
        mAyncHttpClient.addHeader("osversion", DeviceUtils.getSdkVersionRelease());  //系统版本
        mAyncHttpClient.addHeader("appversion", AppUtils.getVerName(this));          //客户端版本
        mAyncHttpClient.addHeader("qtime", DateUtil.getTimeString());                //请求时间
        mAyncHttpClient.addHeader("sig", sign);
        mAyncHttpClient.removeHeader("token");
        if (PreferenceUtil.getString("token", "") != null && !TextUtils.isEmpty(PreferenceUtil.getString("token", "")))
            if (PreferenceUtil.getString("token", "").length() > 0) {
                mAyncHttpClient.addHeader("token", PreferenceUtil.getString("token", ""));          //token
            }
        mAyncHttpClient.removeHeader("uid");
        if (PreferenceUtil.getString("memberId", "") != null && !TextUtils.isEmpty(PreferenceUtil.getString("memberId", "")))
            if (PreferenceUtil.getString("memberId", "").length() > 0) {
                mAyncHttpClient.addHeader("uid", PreferenceUtil.getString("memberId", ""));          //uid
            }
        mAyncHttpClient.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                initDataOnStart(url);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                initDataOnFinish();
                hideProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // Same decoding and code checks as the GET handler; only the "-1" branch
                    // differs.
                    String json = new String(responseBody);
                    JSONObject object = new JSONObject(json);
                    String code = object.getString("code");
                    if ("-2".equals(code)) {//用户再其他地方已登陆
                        showLoginEdgeOut();
                        initDataOnFailure(url, statusCode, "");
                    } else if ("-1".equals(code)) {
                        ToastUtil.makeText("登录失效或未登录，请先登录！");
                        // Unlike GET, this also starts LoginActivity, and it passes -1 instead of
                        // the HTTP status to initDataOnFailure.
                        clearUserInfo();
                        initDataOnFailure(url, -1, "");
                    } else if ("999".equals(code)) {
                        initDataOnFailure(url, statusCode, "");
                    } else {
                        initDataOnSucess(url, json, headers);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    initDataOnFailure(url, statusCode, e.getMessage());
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                hideProgressDialog();
                if (bytes != null && bytes.length > 0) {
                    String json = new String(bytes);
                    Log.i("FTC", TAG + " post onFailure:\n" + json);
                    initDataOnFailure(url, i, json);
                } else {
                    initDataOnFailure(url, i, throwable.getMessage());
                }


            }
        });
    }

    /**
     * Confirm button for the logged-in-elsewhere dialog. It clears stored credentials, opens
     * LoginActivity and closes this screen.
     */
    View.OnClickListener myLoginOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clearUserInfo();
            finish();
        }
    };

    /**
     * Confirm button for the no-network dialog; System.exit(0) ends the whole process, not just
     * this screen.
     */
    View.OnClickListener myOkOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            System.exit(0);
        }
    };

    /**
     * 显示用户其他地方已登录dialog提示
     */
    private void showLoginEdgeOut() {
        DialogUtil.showDialog(this,
                "提示", "此账户已在别处登录，请重新登录！", -1,
                "确认", "", myLoginOnClickListener, null);
    }

    /**
     * Public so subclasses can show the same no-network dialog outside the request path.
     */
    public void noNetwork() {
        DialogUtil.showDialog(this,
                "提示", "没有网络，请查看下网络是否连接！", -1,
                "确认", "", myOkOnClickListener, null
        );
    }

    /**
     * @param paternerKey 商户号的秘钥
     * @param parameters  请求参数的集合
     * @return 加密后的签名
     */
    public static String createSign(String paternerKey, SortedMap<Object, Object> parameters) {
        StringBuffer sb = new StringBuffer();
        // SortedMap iterates keys in ascending order, so the signed string does not depend on the
        // order the caller inserted parameters.
        Set es = parameters.entrySet();//所有参与传参的参数按照accsii排序（升序）
        Iterator it = es.iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            // Keys must be Strings, or this cast throws ClassCastException.
            String k = (String) entry.getKey();
            Object v = entry.getValue();
            // Null values, values equal to "" and the keys "sign" and "key" are left out. For
            // {b=2, a=1, c=""} the loop builds "a=1&b=2&".
            if (null != v && !"".equals(v)
                    && !"sign".equals(k) && !"key".equals(k)) {
                sb.append(k + "=" + v + "&");
            }
        }

        // The key pair is always appended last, so the example above becomes "a=1&b=2&key="
        // followed by the constant.
        sb.append("key=" + "YOUR_SIGN_KEY"); //签名密钥以key=的形式放在字符串的最后

        // The MD5 result is uppercased, so the server must compare signatures in that case.
        String sign = EncryptUtils.md5Encrypt(sb.toString()).toUpperCase();//加密后的签名

        return sign;
    }

    /**
     * 检查用户是否已经登录
     */
    public boolean getUserinfo() {
        // Logged in means both memberId and password are non-empty; the token is not checked.
        if (PreferenceUtil.getString("memberId", "") != null && PreferenceUtil.getString("password", "") != null
                && PreferenceUtil.getString("memberId", "").length() > 0
                && PreferenceUtil.getString("password", "").length() > 0) {
            return true;
        } else {//没有登录，清除登录状态和信息
            PreferenceUtil.put("token", "");
            PreferenceUtil.put("memberId", "");
            PreferenceUtil.put("password", "");
            return false;
        }
    }

    public String getUserid() {
        // Returns an empty string when no member id is stored.
        return PreferenceUtil.getString("memberId", "");
    }

    /**
     * 清除用户登陆状态和信息
     */
    public void clearUserInfo() {
        // Clears the same three keys as exitLogin, then opens LoginActivity; this screen is not
        // finished here.
        PreferenceUtil.put("token", "");
        PreferenceUtil.put("memberId", "");
        PreferenceUtil.put("password", "");
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * 注销登录
     */
    public void exitLogin() {
        PreferenceUtil.put("token", "");
        PreferenceUtil.put("memberId", "");
        PreferenceUtil.put("password", "");
    }

    /**
     * 用户重新登录
     */
    public void UserDirectLogin() {
        // clearAllActivity closes the tracked screens. CLEAR_TASK together with NEW_TASK makes
        // MainActivity the root of a fresh task, and finish covers this instance in case it was
        // not tracked.
        ActivityManager.getInstance().clearAllActivity();
        Intent reLogin = new Intent();
        reLogin.setClass(this, MainActivity.class);
        reLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        reLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(reLogin);
        finish();
    }

    /**
     * 当输入错误时，输入框抖动
     */
    public void ShakeAnimation(Context context, EditText view) {
        // R.anim.shake_x is loaded with the given context and played once on the given field.
        Animation shake = AnimationUtils.loadAnimation(context, R.anim.shake_x);
        view.startAnimation(shake);
    }

    /**
     * 是否判断权限
     *
     * @return 判断权限的标准
     */
    public boolean shouldAskPermission() {
        // True from API 23 upward, the level where runtime permissions apply; checkSelfPermission
        // below uses the same threshold.
        return android.os.Build.VERSION.SDK_INT > 22;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume under the same TAG, so each visible period is
        // counted as one page view.
        StatService.onPageEnd(this, this.TAG);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, this.TAG);
        // Resetting here makes permission requests target the activity currently in the foreground
        // after navigating back.
        context = this;
        // From API 24 the status bar gets dark icons; below that, SYSTEM_UI_FLAG_VISIBLE (0)
        // clears every system UI flag.
        if (Build.VERSION.SDK_INT > 23) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears only when the field still points to this instance, so destroying an older screen
        // does not wipe a newer one's reference.
        if (context == this) {
            context = null;
        }
    }

    /**
     * Default back action for the toolbar arrow; subclasses override it to intercept.
     */
    public void onBackButton() {
        finish();
    }

    /**
     * 动态权限申请
     *
     * @param permissions 申请的权限
     * @param listener    是否通过
     */
    public static void requestRuntimePermissions(String[] permissions, PermissionListener listener) {
        // Uses the static activity reference, so it needs an activity that has run onCreate and
        // has not been destroyed.
        mListener = listener;
        List<String> permissionList = new ArrayList<>();
        for (String permission : permissions) {
            // Only permissions not yet granted are requested. For [CAMERA, STORAGE] with CAMERA
            // granted, only STORAGE is requested, with request code 1.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }
        if (!permissionList.isEmpty()) {//申请的权限列表不为空，申请未授权的权限
            ActivityCompat.requestPermissions(context, permissionList.toArray(new String[permissionList.size()]), 1);
        } else if (permissions.length > 0) {
            mListener.granted();
        }
    }

    /**
     * 创建全局的加载中View
     */
    public void createLoadingView() {
        // Builds a vertical spinner-and-text view and leaves it GONE; this method does not attach
        // it to any parent.
        mlinearLayoutLoading = new LinearLayout(mContext);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.gravity = Gravity.CENTER;
        mlinearLayoutLoading.setOrientation(LinearLayout.VERTICAL);

        ImageView imageView = new ImageView(mContext);
        imageView.setImageResource(R.drawable.progress);
        // The cast requires R.drawable.progress to be an animation drawable, or it throws
        // ClassCastException.
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
        animationDrawable.start();
        mlinearLayoutLoading.addView(imageView, linearLayoutParams);
        TextView textView = new TextView(mContext);
        textView.setText("正在加载中");
        mlinearLayoutLoading.addView(textView, linearLayoutParams);
        mlinearLayoutLoading.setVisibility(View.GONE);

    }

    /**
     * 显示加载圈
     */
    public void showProgressDialog() {
        // Dismissing first means repeated calls replace the spinner instead of stacking dialogs.
        hideProgressDialog();
        dialog = new ZLoadingDialog(this);
        dialog.setLoadingBuilder(Z_TYPE.ROTATE_CIRCLE)
                .setLoadingColor(Color.GRAY)
                .setHintText("加载中...")
                .setHintTextSize(14)
                .setHintTextColor(Color.GRAY)
                .setDurationTime(0.50)
                .show();
    }

    /**
     * 隐藏加载圈
     */
    public void hideProgressDialog() {
        // The reference is kept after dismissal, so a second call simply dismisses the same dialog
        // again.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public boolean checkSelfPermission() {
        // True from API 23 (M) upward, the same threshold as shouldAskPermission.
        return android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
