/*
 * Shows the user's profile page. Menu rows open other screens, and the header shows the stored
 * username plus a certification label fetched from the server. findViews binds the views and sends
 * every row click to onClick, which checks getUserinfo() and routes users who fail it toward
 * LoginActivity where a row needs a login. On each onResume the title and status bar are set. For
 * a logged-in user, getApiAuth posts a signed request, and initDataOnSucess turns the reply into
 * the '已认证' (certified) or '未认证' (not certified) label; when logged out the label is hidden.
 */
package com.ixraria.mpp.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseFragment;
import com.ixraria.mpp.entity.UpdateUserinfoBean;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.ui.activity.ContractManageActivity;
import com.ixraria.mpp.ui.activity.LoginActivity;
import com.ixraria.mpp.ui.activity.MyLogisticsActivity;
import com.ixraria.mpp.ui.activity.MySaleActivity;
import com.ixraria.mpp.ui.activity.PurchaseManageActivity;
import com.ixraria.mpp.ui.activity.SettingActivity;
import com.ixraria.mpp.ui.activity.SystemMessageActivity;
import com.ixraria.mpp.ui.activity.UpdateUserInfoActivity;
import com.ixraria.mpp.utils.AppUtils;
import com.ixraria.mpp.utils.ParseUtil;
import com.ixraria.mpp.utils.PreferenceUtil;
import com.ixraria.mpp.utils.ToastUtil;

import cz.msebera.android.httpclient.Header;

import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

public class MyFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout mUserNameLayout;
    private RelativeLayout mPlan;
    private RelativeLayout mSale;
    private RelativeLayout mLogistics;
    private RelativeLayout mSetting;
    private RelativeLayout mMySupply;
    private RelativeLayout mContractManage;
    private RelativeLayout mSystemMessage;
    private TextView mUserName;
    /**
     * Certification label. onResume hides it when logged out; it is made visible with text
     * whenever a company-info reply, or a failure to parse one, is handled.
     */
    private TextView mAuth;
    /**
     * Member id last read from preferences by getApiAuth; it is the empty string when none is
     * stored.
     */
    private String userId;
    @Override
    public void finishCreateView(Bundle state) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my;
    }
    private static final String TAG = "MyFragment";
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void findViews(View view) {
        super.findViews(view);
        mUserName = (TextView) view.findViewById(R.id.fragment_my__tv_username);
        mAuth = (TextView) view.findViewById(R.id.fragment_my__tv_renzheng);
        mUserNameLayout = (RelativeLayout) view.findViewById(R.id.fragment_my_rl_header_layout);
        mPlan = (RelativeLayout) view.findViewById(R.id.fragment_my_rl_collect_plan_layout);
        mSale = (RelativeLayout) view.findViewById(R.id.fragment_my_rl_sale_service_layout);
        mLogistics = (RelativeLayout) view.findViewById(R.id.fragment_my_rl_logistics_service_layout);
        mSetting = (RelativeLayout) view.findViewById(R.id.fragment_my_rl_setting_layout);
        mMySupply = (RelativeLayout) view.findViewById(R.id.fragment_my_rl_supply_info_layout);
        mContractManage = (RelativeLayout) view.findViewById(R.id.fragment_my_rl_contract_management);
        mSystemMessage = (RelativeLayout) view.findViewById(R.id.fragment_my_rl_system_message);
        // All eight rows share this fragment as their listener, and onClick dispatches by view id.
        // A new row needs both a setOnClickListener call here and a case there.
        mUserNameLayout.setOnClickListener(this);
        mPlan.setOnClickListener(this);
        mSale.setOnClickListener(this);
        mLogistics.setOnClickListener(this);
        mSetting.setOnClickListener(this);
        mMySupply.setOnClickListener(this);
        mContractManage.setOnClickListener(this);
        mSystemMessage.setOnClickListener(this);
    }

    @Override
    protected void setListener() {
        super.setListener();


    }
    private void getApiAuth() {
        // The id is read from preferences under 'memberId'. When nothing is stored the request is
        // still sent, with an empty userId.
        userId = PreferenceUtil.getString("memberId", "");
        // The same userId goes into two maps. One is a TreeMap, whose keys stay sorted, handed to
        // createSign; the other is the RequestParams actually posted. The two carry the same
        // entries, so a new parameter belongs in both.
        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        parameters.put("userId", userId);
        String sign = createSign("utf-8", parameters);
        RequestParams params = new RequestParams();
        params.put("userId",userId);
        // The reply is routed to initDataOnSucess or initDataOnFailure, which recognise it by
        // comparing the URL with this same literal. The strings must stay identical.
        getData("http://203.0.113.10/api/company/companyInfo", params, sign,
                Verb.POST, 8);
    }
    /**
     * Takes no arguments; the fragment reads everything it needs from PreferenceUtil when it
     * resumes.
     */
    public static MyFragment newInstance() {
        return new MyFragment();
    }
    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle savedInstanceState) {

        return super.onCreateView(layoutInflater, viewGroup, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }



    @Override
    public void onClick(View v) {
        // Every case first asks AppUtils.isClickAllowed() and does nothing when it returns false.
        // Rows that need a signed-in user check getUserinfo(). When that is false, the header row
        // goes straight to LoginActivity, while the plan, sale and logistics rows also toast
        // '您还未登录，请先登录' (not logged in, please log in first).
        switch (v.getId()) {
            case R.id.fragment_my_rl_header_layout:
                if(AppUtils.isClickAllowed()){
                    if (getUserinfo()) {
                        readyGo(UpdateUserInfoActivity.class);
                    }else{
                        readyGo(LoginActivity.class);
                    }
                }

                break;
            case R.id.fragment_my_rl_collect_plan_layout:
                if(AppUtils.isClickAllowed()){
                    if (getUserinfo()) {
                        readyGo(PurchaseManageActivity.class);
                    }else{
                        ToastUtil.makeText("您还未登录，请先登录");
                        readyGo(LoginActivity.class);
                    }
                }
                break;
            case R.id.fragment_my_rl_sale_service_layout:
                if(AppUtils.isClickAllowed()){
                    if (getUserinfo()) {
                        readyGo(MySaleActivity.class);
                    }else{
                        ToastUtil.makeText("您还未登录，请先登录");
                        readyGo(LoginActivity.class);
                    }
                }
                break;
            case R.id.fragment_my_rl_logistics_service_layout:
                if(AppUtils.isClickAllowed()){
                    if (getUserinfo()) {
                        readyGo(MyLogisticsActivity.class);
                    }else{
                        ToastUtil.makeText("您还未登录，请先登录");
                        readyGo(LoginActivity.class);
                    }}

                break;
            // Settings opens without any login check.
            case R.id.fragment_my_rl_setting_layout:
                if(AppUtils.isClickAllowed()){
                    readyGo(SettingActivity.class);
                }

                break;
            // A logged-in user gets no navigation here. A logged-out user only gets a toast asking
            // them to log in and stays on this screen.
            case R.id.fragment_my_rl_supply_info_layout:
                if(AppUtils.isClickAllowed()){
                    if (getUserinfo()) {

                    }else{

                        ToastUtil.makeText("您还未登录，请先去登录");


                    }}


                break;
            // Contract management and system messages open without checking getUserinfo().
            case R.id.fragment_my_rl_contract_management:
                if(AppUtils.isClickAllowed()){
                    readyGo(ContractManageActivity.class);
                }

                break;
            case R.id.fragment_my_rl_system_message:
                if(AppUtils.isClickAllowed()){
                    readyGo(SystemMessageActivity.class);
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void initDataOnSucess(String url,String result, Header[] headers) {
        super.initDataOnSucess(url,result, headers);
        // Any exception in this block, such as a missing 'code' field or a null status, lands in
        // the catch, which shows the not-certified label for this URL.
        try {
            JSONObject jsonObject = new JSONObject(result);
            String code = jsonObject.getString("code");
            jsonObject.getString("message");
            // A code other than '200' leaves the screen unchanged.
            if (code.equals("200")){
                if (url.equals("http://203.0.113.10/api/company/companyInfo")){
                    // When AppUtils.nullConvertString reports true for 'data', the label reads not
                    // certified and nothing further is parsed.
                    boolean data = AppUtils.nullConvertString(jsonObject,"data");
                    if (data){
                        mAuth.setVisibility(View.VISIBLE);
                        mAuth.setText("未认证");
                    }else {
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        if(dataObject==null)
                        {
                            mAuth.setVisibility(View.VISIBLE);
                            mAuth.setText("未认证");
                        }else {
                            // 'data' is mapped onto UpdateUserinfoBean; a null bean is also shown
                            // as not certified.
                            UpdateUserinfoBean updateUserinfoBean = ParseUtil.parseDataToEntity(jsonObject.getJSONObject("data"), UpdateUserinfoBean.class);
                            if (updateUserinfoBean == null){
                                mAuth.setVisibility(View.VISIBLE);
                                mAuth.setText("未认证");
                            }else {
                                // Worked case: status 'F14003' sets '已认证'. Any other non-null
                                // status sets '未认证'. A null status throws at equals, and the catch
                                // then sets '未认证'.
                                String haveCompany = updateUserinfoBean.getStatus();
                                // The name is refreshed from the stored 'username' once a bean has
                                // parsed.
                                mUserName.setText(PreferenceUtil.getString("username",""));
                                //是否为F14003   F14003已认证
                                if (haveCompany.equals("F14003")){
                                    mAuth.setVisibility(View.VISIBLE);
                                    mAuth.setText("已认证");
                                }else {
                                    mAuth.setVisibility(View.VISIBLE);
                                    mAuth.setText("未认证");
                                }
                            }
                        }
                    }

                }
            }
        } catch (Exception e) {
            // On a parse failure only the company-info request updates the label; for other URLs
            // the stack trace is just printed.
            if (url.equals("http://203.0.113.10/api/company/companyInfo")){
                mAuth.setVisibility(View.VISIBLE);
                mAuth.setText("未认证");
            }
            e.printStackTrace();

        }
    }

    @Override
    protected void initDataOnFailure(String url,int statusCode, String error_msg) {
        super.initDataOnFailure(url,statusCode, error_msg);
        // A network failure for this request leaves the label as it was.
        if (url.equals("http://203.0.113.10/api/company/companyInfo")){

        }
    }

    @Override
    protected void initDataOnFinish() {
        super.initDataOnFinish();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onResume() {
        // This runs on every return to the fragment, including coming back from LoginActivity or
        // UpdateUserInfoActivity. The name and certification label are therefore re-read each time
        // rather than kept from earlier.
        super.onResume();
        setCenterTitle("我的");
        mFakeStatusBar.setVisibility(View.VISIBLE);
        // Paints the base class's mFakeStatusBar with a fixed hex colour on each resume.
        mFakeStatusBar.setBackgroundColor(Color.parseColor("#4094d6"));
        // Logged in: show the stored username and call getApiAuth, whose reply sets mAuth. Logged
        // out: show '未登录' (not logged in) and hide mAuth with GONE so it takes no layout space.
        if (getUserinfo()) {
            mUserName.setText(PreferenceUtil.getString("username",""));
            getApiAuth();
        }else {
            mUserName.setText("未登录");
            mAuth.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();



    }
}
