/*
 * Builds the account page: it looks up its views, wires each entry to a screen or dialog, and
 * fetches account data a moment after the page resumes when getUserinfo() returns true. onResume
 * posts mLoadTask with a 1600 ms delay and onPause removes it. The task calls getApiData, and the
 * reply comes back through the base fragment's getData into initDataOnSucess. That handler fills
 * the company name, the four pending-count badges and the three balance figures, and stores
 * custAcctId and waitPayTab for later clicks. Most entries first require AppUtils.isClickAllowed()
 * and then send the user to LoginActivity whenever getUserinfo() returns false.
 */
package com.ixraria.mpp.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseFragment;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.ui.activity.ContractManageActivity;
import com.ixraria.mpp.ui.activity.LoginActivity;
import com.ixraria.mpp.ui.activity.MyInvoiceActivity;
import com.ixraria.mpp.ui.activity.MyLogisticsActivity;
import com.ixraria.mpp.ui.activity.MyWarehouseActivity;
import com.ixraria.mpp.ui.activity.PurchaseManageActivity;
import com.ixraria.mpp.ui.activity.SettingActivity;
import com.ixraria.mpp.ui.activity.SettlementManageActivity;
import com.ixraria.mpp.utils.AppUtils;
import com.ixraria.mpp.utils.DialogUtil;
import com.ixraria.mpp.utils.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class MyfragmentNew extends BaseFragment {
    private static final String TAG = "MyfragmentNew";
    private EditText mToken;
    private RelativeLayout mMyWarehouse;//我的仓库
    private RelativeLayout mMyPurchase;//我的采购
    private RelativeLayout mContractManage;//合同管理
    private RelativeLayout mLogisticsManage;//物流管理
    private RelativeLayout mMySale;//我的销售
    private RelativeLayout mMyInvoice;//我的发票
    private RelativeLayout mSettlementManage;//结算管理
    private TextView mTixianButton;//“提现”
    private TextView mFillButton;//“充值”
    private TextView mCompanyName;//公司名
    private TextView mAvailableBalance;//可用余额
    private TextView mFreezeAmount;//冻结金额
    private TextView mTotalAmount;//账户总余额
    private TextView mStaySign;//待签约
    private TextView mStayPay;//待付款
    private TextView mStayTake;//待提货
    private TextView mStaySettle;//待结算
    private TextView mAuth;//“未认证”
    private LinearLayout toptop;
    private RelativeLayout mImgLayout1;
    private RelativeLayout mImgLayout2;
    private RelativeLayout mImgLayout3;
    private RelativeLayout mImgLayout4;
    private TextView mImgValue1;
    private TextView mImgValue2;
    private TextView mImgValue3;
    private TextView mImgValue4;
    private RelativeLayout mCompanyInfo;
    private RelativeLayout mShare;//分享
    /**
     * Set from each successful account reply. It becomes an empty string when the reply holds null
     * for it or lacks the key, and an empty value makes all three balance figures show 0.00.
     */
    private String custAcctId;//账户号
    /**
     * Raw string from the account reply. mStayPay's click parses it as a tab index and falls back
     * to 1 when it is null, empty or not a number.
     */
    private String waitPayTab;//待付款跳转的标签页
    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the fragment, and mLoadTask runs there too.
     */
    private final Handler mHandler = new Handler();
    /**
     * Posted by onResume and removed by onPause, so leaving the page within the 1600 ms delay
     * cancels the pending account request.
     */
    private final Runnable mLoadTask = new Runnable() {
        @Override
        public void run() {
            getApiData();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_new;
    }

    @Override
    public void findViews(View view) {
        super.findViews(view);

        toptop = (LinearLayout) view.findViewById(R.id.toptop);

        mMyWarehouse = (RelativeLayout) view.findViewById(R.id.fragment_my_new_rl_my_warehouse);
        mMyPurchase = (RelativeLayout) view.findViewById(R.id.fragment_my_new_rl_my_purchase);
        mContractManage = (RelativeLayout) view.findViewById(R.id.fragment_my_new_rl_contract_management);
        mLogisticsManage = (RelativeLayout) view.findViewById(R.id.fragment_my_new_rl_logistics_management);
        mMySale = (RelativeLayout) view.findViewById(R.id.fragment_my_new_rl_sale_management);
        mMyInvoice = (RelativeLayout) view.findViewById(R.id.fragment_my_new_rl_my_invoice);
        mCompanyName = (TextView) view.findViewById(R.id.toolbar_img_title);
        mSettlementManage = (RelativeLayout) view.findViewById(R.id.fragment_my_new_rl_settlement_manage);
        mFillButton =(TextView)view.findViewById(R.id.fragment_my_tv_recharge);
        mTixianButton = (TextView) view.findViewById(R.id.fragment_my_tv_cash_withdrawal);
        mAvailableBalance = (TextView) view.findViewById(R.id.fragment_my_new_tv_available_balance);
        mFreezeAmount = (TextView) view.findViewById(R.id.fragment_my_new_tv_freeze_amount);
        mTotalAmount = (TextView) view.findViewById(R.id.fragment_my_new_tv_total_amount);
        mStaySign = (TextView) view.findViewById(R.id.fragment_my_new_tv_stay_sign);
        mStayPay = (TextView) view.findViewById(R.id.fragment_my_new_tv_stay_pay);
        mStayTake = (TextView) view.findViewById(R.id.fragment_my_new_tv_stay_take);
        mStaySettle = (TextView) view.findViewById(R.id.fragment_my_new_tv_stay_settle);
        mAuth = (TextView) view.findViewById(R.id.fragment_my_tv_renzheng);

        mImgLayout1 = (RelativeLayout) view.findViewById(R.id.fragment_my_new_rl_imgvalue1);
        mImgLayout2 = (RelativeLayout) view.findViewById(R.id.fragment_my_new_rl_imgvalue2);
        mImgLayout3 = (RelativeLayout) view.findViewById(R.id.fragment_my_new_rl_imgvalue3);
        mImgLayout4 = (RelativeLayout) view.findViewById(R.id.fragment_my_new_rl_imgvalue4);
        mImgValue1 = (TextView) view.findViewById(R.id.fragment_my_new_img_imgvalue1);
        mImgValue2 = (TextView) view.findViewById(R.id.fragment_my_new_img_imgvalue2);
        mImgValue3 = (TextView) view.findViewById(R.id.fragment_my_new_img_imgvalue3);
        mImgValue4 = (TextView) view.findViewById(R.id.fragment_my_new_img_imgvalue4);
        mShare = (RelativeLayout) view.findViewById(R.id.activity_setting_rl_share_layout);


        mToken = (EditText) view.findViewById(R.id.token);

        init();


    }


    @Override
    protected void setListener() {
        super.setListener();
        // Each gated listener follows the same order. AppUtils.isClickAllowed() must return true,
        // or the click does nothing at all. Then getUserinfo() chooses between LoginActivity and
        // the target screen.
        mMyWarehouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(AppUtils.isClickAllowed()){
                    if(getUserinfo()==false){
                        readyGo(LoginActivity.class);
                    }else{
                        readyGo(MyWarehouseActivity.class);
                    }
                }
            }
        });
        mMyPurchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(AppUtils.isClickAllowed()){
                    if(getUserinfo()==false){
                        readyGo(LoginActivity.class);
                    }else{
                        readyGo(PurchaseManageActivity.class);
                    }
                }

            }
        });
        mContractManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(AppUtils.isClickAllowed()){
                    if(getUserinfo()==false){
                        readyGo(LoginActivity.class);
                    }else{
                        readyGo(ContractManageActivity.class);
                    }
                }
            }
        });
        mLogisticsManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(AppUtils.isClickAllowed()){
                    if(getUserinfo()==false){
                        readyGo(LoginActivity.class);
                    }else{
                        readyGo(MyLogisticsActivity.class);
                    }
                }
            }
        });
        mMySale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sale details are only offered on the web, so this entry shows an informational
                // dialog instead of opening a screen, with no click or login check.
                DialogUtil.showDialog(MyfragmentNew.this.getActivity(), "提示", "请登陆PC网页查看参与的代销详情", -1, "确定", "", null, null);
            }
        });
        mMyInvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the invoice screen directly, without the click check or the login check
                // used by the other entries.
                readyGo(MyInvoiceActivity.class);
            }
        });
        mSettlementManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(AppUtils.isClickAllowed()){
                    if(getUserinfo()==false){
                        readyGo(LoginActivity.class);
                    }else{
                        readyGo(SettlementManageActivity.class);
                    }
                }
            }
        });
        // mSettingButton belongs to BaseFragment and is not looked up in findViews here.
        mSettingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(AppUtils.isClickAllowed()){
                    if(getUserinfo()==false){
                        readyGo(LoginActivity.class);
                    }else{
                        readyGo(SettingActivity.class);
                    }
                }
            }
        });
        mFillButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Recharge and withdrawal both show the same dialog pointing the user to the PC
                // site; nothing is done in the app.
                DialogUtil.showDialog(MyfragmentNew.this.getActivity(),"","请去PC端操作",-1,"确定","",null,null);
            }
        });
        mTixianButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogUtil.showDialog(MyfragmentNew.this.getActivity(),"","请去PC端操作",-1,"确定","",null,null);
            }
        });
        mStaySign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(AppUtils.isClickAllowed()){
                    if(getUserinfo()==false){
                        readyGo(LoginActivity.class);
                    }else{
                        Bundle bundle = new Bundle();
                        // Passes tab index 0 under the key "tab", so the contract screen opens on
                        // that tab rather than its default.
                        bundle.putInt("tab",0);
                        readyGo(ContractManageActivity.class,bundle);
                    }
                }
            }
        });
        mStayPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(AppUtils.isClickAllowed()){
                    if(getUserinfo()==false){
                        readyGo(LoginActivity.class);
                    }else{
                        // The server decides which purchase tab the to-be-paid badge opens. For
                        // example, null or "" opens tab 1, "3" opens tab 3, and "x3" makes
                        // parseInt throw NumberFormatException. That exception is swallowed, so
                        // tab keeps its default of 1.
                        if(waitPayTab==null||waitPayTab.equals("")){
                            Bundle bundle2 = new Bundle();
                            bundle2.putInt("tab",1);
                            readyGo(PurchaseManageActivity.class, bundle2);
                        }else {
                            Bundle bundle1 = new Bundle();
                            int tab = 1;
                            try {
                                tab = Integer.parseInt(waitPayTab);
                            } catch (NumberFormatException e) {
                            }
                            bundle1.putInt("tab", tab);
                            readyGo(PurchaseManageActivity.class, bundle1);
                        }
                    }
                }
            }
        });
        mStayTake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(AppUtils.isClickAllowed()){
                    if(getUserinfo()==false){
                        readyGo(LoginActivity.class);
                    }else{
                        Bundle bundle=new Bundle();
                        // The to-be-collected and to-be-settled badges reuse the purchase screen
                        // with the fixed tabs 4 and 5.
                        bundle.putInt("tab",4);
                        readyGo(PurchaseManageActivity.class,bundle);
                    }
                }
            }
        });
        mStaySettle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(AppUtils.isClickAllowed()){
                    if(getUserinfo()==false){
                        readyGo(LoginActivity.class);
                    }else{
                        Bundle bundle=new Bundle();
                        bundle.putInt("tab",5);
                        readyGo(PurchaseManageActivity.class,bundle);
                    }
                }
            }
        });
        mCompanyName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This click only acts when getUserinfo() returns false; for a user who passes
                // that check it does nothing.
                if(AppUtils.isClickAllowed()) {
                    if (getUserinfo() == false) {
                        readyGo(LoginActivity.class);
                    }
                }
            }
        });
        mShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares a web link with a title, a description and the app logo as thumbnail.
                // setDisplayList limits the share panel to WeChat chat and WeChat Moments, and
                // umShareListener reports how it ended.
                UMWeb web = new UMWeb("https://a.app.qq.com/o/simple.jsp?pkgname=com.ixraria.mpp");
                web.setTitle("示例科技服务平台");//标题
                web.setDescription("应用下载");//描述
                web.setThumb(new UMImage(getActivity(), R.mipmap.logo216));
                new ShareAction(getActivity()).withMedia(web)
                        .setDisplayList(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(umShareListener).open();
            }
        });
    }

    private void init() {
    }

    /**
     * Reports each share outcome as a long toast. onError appends the throwable's message, and
     * onStart does nothing.
     */
    private UMShareListener  umShareListener =new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            //分享开始的回调
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(getActivity(), "分享成功", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(getActivity(), "分享失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(getActivity(), "分享取消", Toast.LENGTH_LONG).show();
        }
    };


    /**
     * POSTs with no parameters. The reply is routed by string equality on the URL, so this string
     * must match the one compared in initDataOnSucess character for character.
     */
    private void getApiData() {
        String url = "http://203.0.113.10/api/user/myAccount";
        getData(url, null, "noverify", Verb.POST, 8);
    }

    @Override
    protected void initDataOnSucess(String url, String result, Header[] headers) {
        super.initDataOnSucess(url, result, headers);
        try {
            JSONObject json = new JSONObject(result);
            // getString throws JSONException when a key is missing, and the empty catch at the end
            // then skips every later step. For instance, a reply without waitPayTab still stores
            // custAcctId but leaves the name, badges and balances as they were.
            String code = json.getString("code");
            String message = json.getString("message");
            // Only code "200" updates the page. "-3" is ignored silently, and every other code
            // shows the server message as a toast.
            if (code.equals("200")) {
                if (url.equals("http://203.0.113.10/api/user/myAccount")) {
                    // isNull is true both for an absent key and for a JSON null, and either case
                    // stores an empty string.
                    if(!json.isNull("custAcctId")){
                        custAcctId = json.getString("custAcctId");
                    }else {
                        custAcctId="";
                    }
                    String waitSignCount = json.getString("waitSignCount");
                    String waitPayCount = json.getString("waitPayCount");
                    String waitTakeGoodsCount = json.getString("waitTakeGoodsCount");
                    String waitSettlementCount = json.getString("waitSettlementCount");

                    waitPayTab = json.getString("waitPayTab");
                    String name = json.getString("name");
                    mCompanyName.setText(name);
                    // Counts are compared as text, so only exactly "0" hides a badge. Any other
                    // value, such as "5" or "00", shows the badge with that text.
                    if(waitSignCount.equals("0")){
                        mImgLayout1.setVisibility(View.GONE);
                    }else {
                        mImgLayout1.setVisibility(View.VISIBLE);
                        mImgValue1.setText(waitSignCount);
                    }
                    if(waitPayCount.equals("0")){
                        mImgLayout2.setVisibility(View.GONE);
                    }else {
                        mImgLayout2.setVisibility(View.VISIBLE);
                        mImgValue2.setText(waitPayCount);
                    }
                    if(waitTakeGoodsCount.equals("0")){
                        mImgLayout3.setVisibility(View.GONE);
                    }else {
                        mImgLayout3.setVisibility(View.VISIBLE);
                        mImgValue3.setText(waitTakeGoodsCount);
                    }
                    if(waitSettlementCount.equals("0")){
                        mImgLayout4.setVisibility(View.GONE);
                    }else {
                        mImgLayout4.setVisibility(View.VISIBLE);
                        mImgValue4.setText(waitSettlementCount);
                    }

                    // With an empty custAcctId the userAccount object is never read and all three
                    // figures show 0.00. Otherwise userAccount and its three keys must all be
                    // present, or the catch swallows the remaining updates.
                    if(custAcctId==null||custAcctId.equals("")||custAcctId.length()<=0){
                        mAvailableBalance.setText("0.00");
                        mFreezeAmount.setText("0.00");
                        mTotalAmount.setText("0.00");
                    }else {
                        JSONObject userAccount = json.getJSONObject("userAccount");
                        String availableAmunt = userAccount.getString("availableAmunt");
                        String freezeAmount = userAccount.getString("freezeAmount");
                        String totalAmount = userAccount.getString("totalAmount");
                        mAvailableBalance.setText(availableAmunt);
                        mFreezeAmount.setText(freezeAmount);
                        mTotalAmount.setText(totalAmount);
                    }

                }
            } else if (code.equals("-1")) {
                ToastUtil.makeText(message);
            } else if (code.equals("-3")) {
            } else {
                ToastUtil.makeText(message);
            }
        } catch (final Exception e) {

        }
    }

    @Override
    protected void initDataOnFailure(String url, int statusCode, String errorResponse) {
        super.initDataOnFailure(url, statusCode, errorResponse);
    }

    @Override
    protected void initDataOnFinish() {
        super.initDataOnFinish();
    }


    @Override
    public void finishCreateView(Bundle state) {

    }
    /**
     * Runs on every resume. It resets the title and toolbar, then either shows the logged-out
     * state or schedules the account fetch, and finally sets the status-bar flags.
     */
    @Override
    public void onResume() {
        super.onResume();

        setCenterTitle("我的");
        setToolBarRightSetting(true);
        // The logged-out branch only rewrites the name and hides mAuth. Badges and balances filled
        // by an earlier fetch stay on screen.
        if (getUserinfo() == false) {
            mCompanyName.setText("请登录");
            mAuth.setVisibility(View.GONE);
        } else {
            // Each resume that lasts past the 1600 ms delay triggers exactly one fresh account
            // request, because onPause removes any task still waiting.
            mHandler.postDelayed(mLoadTask, 1600);
        }
        // On API levels 24 and up the light-status-bar flag is set; below that, the flags are
        // reset to SYSTEM_UI_FLAG_VISIBLE.
        if(Build.VERSION.SDK_INT>23){
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }else {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the callback keeps a fetch scheduled by onResume from firing after the page is
        // left.
        mHandler.removeCallbacks(mLoadTask);
    }
}
