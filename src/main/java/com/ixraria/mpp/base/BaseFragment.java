/*
 * Base class for fragments. onCreateView inflates a shared frame with a toolbar and puts the
 * subclass layout below it, then calls findViews, setListener and finishCreateView in that order.
 * isVisible is tracked from the pager's user-visible hint and from show/hide, and lazyLoad runs
 * each time the fragment becomes visible. getData shows a loading dialog, writes common headers on
 * the application's shared client and sends GET or POST. It routes each response by its JSON
 * "code" into the initDataOn* hooks, and handles codes -2 and -1 through the login-state keys
 * token, memberId and password.
 */
package com.ixraria.mpp.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.ixraria.mpp.MyApplication;
import com.ixraria.mpp.R;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.ui.activity.LoginActivity;
import com.ixraria.mpp.utils.AppUtils;
import com.ixraria.mpp.utils.DateUtil;
import com.ixraria.mpp.utils.DeviceUtils;
import com.ixraria.mpp.utils.DialogUtil;
import com.ixraria.mpp.utils.NewworkUtils;
import com.ixraria.mpp.utils.PreferenceUtil;
import com.ixraria.mpp.utils.ToastUtil;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

import cz.msebera.android.httpclient.Header;

import java.util.SortedMap;

import org.json.JSONObject;

/**
 * Fragment基类，与BaseActivity对应：标题栏、网络请求、页面跳转和懒加载
 */
public abstract class BaseFragment extends Fragment {

    /**
     * This is replaced on every showProgressDialog call, so hideProgressDialog can only dismiss
     * the most recent dialog.
     */
    public ZLoadingDialog dialog;

    public int currentPage = 1;
    public int pageSize = 20;
    public Context mContext;
    /**
     * This is set in onCreate to the subclass's simple name and used to prefix the failure logs.
     */
    public String TAG;

    /**
     * This is refreshed in onCreate and again before every request, so it holds the last checked
     * state.
     */
    public boolean isConnect;

    /**
     * 布局已加载完成（子类在finishCreateView中置为true，数据加载后置回false）
     */
    protected boolean isPrepared;

    /**
     * 当前对用户可见
     */
    protected boolean isVisible;

    /**
     * Returning 0 means initParent adds no child layout and only the toolbar frame is shown.
     */
    public abstract int getLayoutId();

    private View rootView;

    /**
     * 标题栏上方与状态栏等高的占位View，默认隐藏
     */
    public View mFakeStatusBar;
    private RelativeLayout mToolbar;
    private TextView mCenterTitle;
    private RelativeLayout mLayout;
    private ImageView mLeftLogo;
    private View mRightMessage;
    public TextView mBack;
    public TextView mCategory;
    public TextView mSettingButton;
    public TextView mEdit;

    /**
     * The same instance is shared through MyApplication, so headers set by addHeaders affect every
     * other user of the client.
     */
    private AsyncHttpClient mAyncHttpClient;

    /**
     * The cast assumes the application object is MyApplication; any other Application class makes
     * it throw ClassCastException.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = getClass().getSimpleName();
        mContext = getActivity();
        isConnect = NewworkUtils.isNetConnect(MyApplication.getContext());
        mAyncHttpClient = ((MyApplication) getActivity().getApplicationContext()).httpRequest();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_base, container, false);
        initParent(inflater);
        // findViews must run before setListener, which uses mBack, and before finishCreateView, so
        // that subclasses find the toolbar views already set.
        findViews(rootView);
        setListener();
        // 不在ViewPager中（直接添加显示）的Fragment，getUserVisibleHint默认为true
        isVisible = getUserVisibleHint() && !isHidden();
        finishCreateView(savedInstanceState);
        return rootView;
    }

    /**
     * 子布局加载到标题栏下方
     */
    private void initParent(LayoutInflater inflater) {
        // RelativeLayout.BELOW only works when the toolbar is a sibling inside this
        // RelativeLayout. Index 0 puts the content first in drawing order, beneath the toolbar.
        mLayout = (RelativeLayout) rootView.findViewById(R.id.fragment_base_content);
        RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        relativeParams.addRule(RelativeLayout.BELOW, R.id.fragment_base_toolbar);
        int layoutViewId = getLayoutId();
        if (layoutViewId != 0) {
            View layout = inflater.inflate(layoutViewId, mLayout, false);
            mLayout.addView(layout, 0, relativeParams);
        }
    }

    /**
     * This is public and overridable; an override that does not call super leaves the toolbar
     * fields null and makes the toolbar setters throw.
     */
    public void findViews(View view) {
        mFakeStatusBar = view.findViewById(R.id.fragment_base_fake_status_bar);
        mToolbar = (RelativeLayout) view.findViewById(R.id.fragment_base_toolbar);
        mCenterTitle = (TextView) view.findViewById(R.id.fragment_base_center_title);
        mBack = (TextView) view.findViewById(R.id.fragment_base_back);
        mLeftLogo = (ImageView) view.findViewById(R.id.fragment_base_left_logo);
        mRightMessage = view.findViewById(R.id.fragment_base_right_message);
        mCategory = (TextView) view.findViewById(R.id.fragment_base_category);
        mSettingButton = (TextView) view.findViewById(R.id.fragment_base_setting);
        mEdit = (TextView) view.findViewById(R.id.fragment_base_edit);
    }

    /**
     * Back finishes the whole host activity; it does not pop this fragment.
     */
    protected void setListener() {
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    /**
     * 布局创建完成
     */
    public void finishCreateView(Bundle state) {
    }

    /**
     * 懒加载：Fragment对用户可见时调用，子类判断isPrepared和isVisible后加载数据
     */
    protected void lazyLoad() {
    }

    protected void loadData() {
    }

    /**
     * ViewPager中切换到该页时调用
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // ViewPager adapters can call this before onCreateView, so lazyLoad may run while views
        // are not ready; this is why subclasses check isPrepared.
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            lazyLoad();
        } else {
            isVisible = false;
        }
    }

    /**
     * 用show/hide切换时调用
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // This is not called on the first add, so the starting value comes from onCreateView; only
        // later show/hide calls arrive here.
        super.onHiddenChanged(hidden);
        if (!hidden) {
            isVisible = true;
            lazyLoad();
        } else {
            isVisible = false;
        }
    }

    /**
     * 设置中间标题
     *
     * @param title 标题
     */
    public void setCenterTitle(CharSequence title) {
        // A null or empty title hides the whole toolbar, including any back button, logo or right
        // buttons shown earlier.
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
        // This only ever shows the toolbar and the button; nothing in this class hides them again
        // except setCenterTitle with an empty title.
        mToolbar.setVisibility(View.VISIBLE);
        mBack.setVisibility(View.VISIBLE);
    }

    /**
     * 设置toolbar的 左边logo
     */
    public void setToolBarLeftlogo() {
        mToolbar.setVisibility(View.VISIBLE);
        mLeftLogo.setVisibility(View.VISIBLE);
    }

    /**
     * 设置toolbar的 右边消息入口（消息按钮mCategory在其中，是否显示由页面决定）
     */
    public void setToolBarRightMessage(boolean isShow) {
        // The toolbar becomes visible even when isShow is false; only the message entry is hidden.
        mToolbar.setVisibility(View.VISIBLE);
        if (isShow) {
            mRightMessage.setVisibility(View.VISIBLE);
        } else {
            mRightMessage.setVisibility(View.GONE);
        }
    }

    /**
     * 设置toolbar的 右边设置按钮
     */
    public void setToolBarRightSetting(boolean isShow) {
        mToolbar.setVisibility(View.VISIBLE);
        if (isShow) {
            mSettingButton.setVisibility(View.VISIBLE);
        } else {
            mSettingButton.setVisibility(View.GONE);
        }
    }

    /**
     * Both branches make the toolbar visible; isStatus decides only whether the edit button shows.
     */
    public void setToolBarRightEdit(boolean isStatus) {
        if (isStatus) {
            mToolbar.setVisibility(View.VISIBLE);
            mEdit.setVisibility(View.VISIBLE);
        } else {
            mToolbar.setVisibility(View.VISIBLE);
            mEdit.setVisibility(View.GONE);
        }
    }

    /*************
     * 启动activity
     ***********/
    protected void readyGo(Class<?> clazz) {
        Intent intent = new Intent(getActivity(), clazz);
        startActivity(intent);
    }

    /**
     * A null bundle starts the activity with no extras.
     */
    protected void readyGo(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(getActivity(), clazz);
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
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
        // A null verb makes the switch throw NullPointerException after the dialog has already
        // been shown.
        showProgressDialog();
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
        // With isShow false no dialog is created here, but onFinish still calls
        // hideProgressDialog, which dismisses any dialog left over from an earlier call.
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
     * Hook order for a request that is sent: initDataOnStart, then initDataOnSucess or
     * initDataOnFailure, then initDataOnFinish, and after that the dialog is hidden.
     */
    protected void initDataOnStart(String url) {
    }

    protected void initDataOnSucess(String url, String content, Header[] headers) {
    }

    protected void initDataOnFinish() {
    }

    protected void initDataOnFailure(String url, int status, String description) {
    }

    /**
     * 请求头，与BaseActivity相同
     */
    private void addHeaders(String sign) {
        // The fixed headers and qtime are written again on every request, and qtime takes the
        // current time on each call.
        mAyncHttpClient.addHeader("Accept", "application/json");
        mAyncHttpClient.addHeader("Accept-Language", "en-US;q=1");
        mAyncHttpClient.addHeader("User-Agent", "Mpp/1.0");
        mAyncHttpClient.addHeader("channel", "2");
        mAyncHttpClient.addHeader("ip", DeviceUtils.getIp());                        //ip 地址
        mAyncHttpClient.addHeader("osversion", DeviceUtils.getSdkVersionRelease());  //系统版本
        mAyncHttpClient.addHeader("appversion", AppUtils.getVerName(MyApplication.getContext()));          //客户端版本
        mAyncHttpClient.addHeader("qtime", DateUtil.getTimeString());                //请求时间
        mAyncHttpClient.addHeader("sig", sign);
        // The token is removed first so that a token stored by an earlier request does not stay on
        // the shared client after logout; it is added back only when a non-empty value is stored.
        mAyncHttpClient.removeHeader("token");
        if (PreferenceUtil.getString("token", "") != null && !TextUtils.isEmpty(PreferenceUtil.getString("token", "")))
            if (PreferenceUtil.getString("token", "").length() > 0) {
                mAyncHttpClient.addHeader("token", PreferenceUtil.getString("token", ""));          //token
            }
        // The same removal keeps a stale uid off the client once memberId has been cleared.
        mAyncHttpClient.removeHeader("uid");
        if (PreferenceUtil.getString("memberId", "") != null && !TextUtils.isEmpty(PreferenceUtil.getString("memberId", "")))
            if (PreferenceUtil.getString("memberId", "").length() > 0) {
                mAyncHttpClient.addHeader("uid", PreferenceUtil.getString("memberId", ""));          //uid
            }
    }

    /**
     * Get请求
     *
     * @param url    请求路径
     * @param params 请求参数
     * @param sign   加密后的签名
     */
    private void doGetRequest(final String url, RequestParams params, String sign) {
        // Without a network no request is sent, so none of the initDataOn* hooks run; the caller
        // sees only the toast, the dialog and the hidden loading circle.
        isConnect = NewworkUtils.isNetConnect(MyApplication.getContext());
        if (!isConnect) {
            ToastUtil.makeText("没有网络连接，请连接！");
            noNetwork();
            hideProgressDialog();
            return;
        }
        addHeaders(sign);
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
                    // An empty response can give null bytes here; the resulting exception is
                    // caught below and reported through initDataOnFailure with its message.
                    String json = new String(bytes);
                    JSONObject object = new JSONObject(json);
                    // getString converts a numeric code to text, so {"code":0} gives "0" and takes
                    // the success path. A body with no "code" throws JSONException, which is
                    // caught and reported as a failure.
                    String code = object.getString("code");
                    // The dialog's confirm button runs myLoginOnClickListener, which clears the
                    // login keys and opens LoginActivity.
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
                // When the server returned a body, the raw body is the description; otherwise the
                // throwable's message is used.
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
        // This mirrors doGetRequest except for the -1 branch and is public, so subclasses can call
        // it directly without the loading dialog.
        isConnect = NewworkUtils.isNetConnect(MyApplication.getContext());
        if (!isConnect) {
            ToastUtil.makeText("没有网络连接，请连接！");
            noNetwork();
            hideProgressDialog();
            return;
        }
        addHeaders(sign);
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
                    String json = new String(responseBody);
                    JSONObject object = new JSONObject(json);
                    String code = object.getString("code");
                    if ("-2".equals(code)) {//用户再其他地方已登陆
                        showLoginEdgeOut();
                        initDataOnFailure(url, statusCode, "");
                    } else if ("-1".equals(code)) {
                        ToastUtil.makeText("登录失效或未登录，请先登录！");
                        // For POST, code -1 clears the login and opens LoginActivity, and the
                        // failure hook receives -1 instead of the HTTP status.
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
     * This is the confirm action of the signed-in-elsewhere dialog.
     */
    View.OnClickListener myLoginOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clearUserInfo();
        }
    };

    /**
     * This is the confirm action of the no-network dialog; System.exit ends the whole app process.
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
        DialogUtil.showDialog(getActivity(),
                "提示", "此账户已在别处登录，请重新登录！", -1,
                "确认", "", myLoginOnClickListener, null);
    }

    /**
     * This is public so subclasses can show the same dialog; confirming it exits the app.
     */
    public void noNetwork() {
        DialogUtil.showDialog(getActivity(),
                "提示", "没有网络，请查看下网络是否连接！", -1,
                "确认", "", myOkOnClickListener, null
        );
    }

    /**
     * @param paternerKey 商户号的秘钥
     * @param parameters  请求参数的集合
     * @return 加密后的签名
     */
    @SuppressWarnings("unchecked")
    public static String createSign(String paternerKey, SortedMap<?, ?> parameters) {
        // The unchecked cast changes only the compile-time type; the same map object is passed on
        // to BaseActivity.createSign.
        return BaseActivity.createSign(paternerKey, (SortedMap<Object, Object>) parameters);
    }

    /**
     * 检查用户是否已经登录
     */
    public boolean getUserinfo() {
        // Returns true only when memberId and password are both non-empty; the token is not
        // checked. On false it also wipes all three keys, so the call has side effects.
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

    /**
     * 清除用户登陆状态和信息
     */
    public void clearUserInfo() {
        // This wipes the same three keys as exitLogin, then starts LoginActivity on top without
        // finishing the current activity.
        PreferenceUtil.put("token", "");
        PreferenceUtil.put("memberId", "");
        PreferenceUtil.put("password", "");
        Intent intent = new Intent();
        intent.setClass(getActivity(), LoginActivity.class);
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
     * 显示加载圈
     */
    public void showProgressDialog() {
        // Hiding first keeps a repeated call from leaving an earlier dialog on screen with no
        // field pointing to it.
        hideProgressDialog();
        dialog = new ZLoadingDialog(getActivity());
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
        // dialog is null until the first showProgressDialog, so calling this earlier does nothing.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
