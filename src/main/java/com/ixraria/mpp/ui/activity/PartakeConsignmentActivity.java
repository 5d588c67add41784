/*
 * Shows one consignment-sale plan and walks the user through entrusting a quantity to it. onCreate
 * reads the plan id from the intent extras and posts the detail request. Every response arrives in
 * initDataOnSucess, which branches on the request URL. A successful detail response fills the text
 * views, the progress bar and a two-column table, and enables the entrust button only before the
 * declare date and for one status value. Pressing the button checks login and the minimum
 * quantity, then requests a contract; that response stores contractId, asId and the PDF path,
 * opens the signing dialog and requests an SMS code. Signing posts those stored values with the
 * code delivered through EventBus, and success opens SuccessActivity and closes this screen.
 */
package com.ixraria.mpp.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.ixraria.mpp.MyApplication;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.entity.AgentSaleBean;
import com.ixraria.mpp.entity.AgentSaleBean.CoalListBean;
import com.ixraria.mpp.entity.MessageEvent;
import com.ixraria.mpp.entity.PurchaseOrderBean;
import com.ixraria.mpp.entity.PurchaseOrderListBean;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.roundProgressBar.HorizontalProgressBarWithNumber;
import com.ixraria.mpp.ui.adapter.PartakeConsignmentAdapter;
import com.ixraria.mpp.ui.view.EntrustPurchaseOtherActivity;
import com.ixraria.mpp.utils.AppUtils;
import com.ixraria.mpp.utils.DateUtil;
import com.ixraria.mpp.utils.DialogUtil;
import com.ixraria.mpp.utils.ParseUtil;
import com.ixraria.mpp.utils.ToastUtil;
import com.xiaochao.lcrapiddeveloplibrary.viewtype.ProgressActivity;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 代销Activity
 */
public class PartakeConsignmentActivity extends BaseActivity {

    private ListView mListView;
    private ProgressActivity progress;
    private PartakeConsignmentAdapter mPartakeConsignmentAdapter;
    private List<PurchaseOrderListBean> allItems = new ArrayList<>();

    /**
     * Plan id taken from the "id" extra in onCreate; used in the detail URL and passed to
     * DealShowMoreActivity as "cpid".
     */
    private int purchaseId;

    private JSONObject jsonObject;
    private TableLayout mTab;
    private TextView mTitle;
    private TextView mPurchaseTitle;
    private TextView mPrice;
    private TextView mTime;
    private TextView mSurplusNum;
    private HorizontalProgressBarWithNumber mSurplusNumPercent;
    private TextView mMore;
    private TextView mButton;
    private EditText mBuyNumber;
    private TextView mTotal;
    private TextView mCycle;
    private TextView mCoalType;
    private TextView mClosingDate;
    private TextView mLinkman;
    private TextView mPhone;
    private RelativeLayout mPurchaseContract;
    private RelativeLayout mTransactionProcess;
    private RelativeLayout mTransactionSecurity;
    private RelativeLayout mTransactionPrinciple;
    private LinearLayout mFinalPrice;
    private Double finalPrice;
    private TextView mPcpemarkTv;
    private LinearLayout mPcpemarkLayout;
    private ImageView mShareDetail;

    private AgentSaleBean mCentralizedPurchasingBean;
    /**
     * Server clock from the detail response, compared with the plan's declare date to decide
     * whether entrusting is still open, rather than using the device clock.
     */
    private long serverTime;
    /**
     * contractId and asId come from the generateAsoContract response and are sent back unchanged
     * when signing.
     */
    private int contractId;
    private int asId;
    private int orderId;
    /**
     * Full contract PDF address, built from the server host plus contractUrl; it stays null until
     * a contract has been generated, and myCheckClickListener checks for that.
     */
    private String pdfUrl;
    /**
     * SMS code from the last comsignment_commit event; it is 0 until one arrives.
     */
    private int signCode;
    /**
     * Quantity text captured when the contract is requested, so signing and the success screen use
     * the amount the contract was generated for even if the field is edited afterwards.
     */
    private String vEntrustWeight;
    private PurchaseOrderBean purchaseOrderBean;

    /**
     * Minimum entrust quantity from the detail response; it is set only after a successful detail
     * load, and toVerify compares against it.
     */
    private Double minAmount;
    /**
     * Rows added by showTable, kept so the next call can remove exactly those rows and leave any
     * rows declared in the layout.
     */
    private List<TableRow> mTableRows = new ArrayList<>();



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // super.onCreate comes first because init looks up the toptop view, which must already be
        // in the content view.
        super.onCreate(savedInstanceState);
        init();
        //注册为订阅者EventBus
        EventBus.getDefault().register(this);
        // Without extras no id is known and no request is made, so the screen stays in its initial
        // state.
        if(getIntent().getExtras()!=null){
            for (String key : getIntent().getExtras().keySet()) {
                // Each pass reads the same "id" extra, so the result does not depend on which keys
                // exist; for example "42" gives purchaseId 42. With an empty extras bundle the
                // body never runs and purchaseId stays 0.
                purchaseId = Integer.parseInt(getIntent().getExtras().getString("id"));
            }
            // Results come back through initDataOnSucess or initDataOnFailure.
            getApiData();
        }
    }

    @Override
    public void findViews() {
        super.findViews();
        mListView = (ListView) findViewById(R.id.activity_partake_consignment_listview);
        progress = (ProgressActivity) findViewById(R.id.progress);
        mTab = (TableLayout) findViewById(R.id.tab_layout);
        mTitle = (TextView) findViewById(R.id.toolbar_img_title);

        mPurchaseTitle = (TextView) findViewById(R.id.activity_partake_consignment_tv_title);
        mPrice = (TextView) findViewById(R.id.activity_partake_consignment_tv_price);
        mTime = (TextView) findViewById(R.id.activity_partake_consignment_tv_time);
        mSurplusNum = (TextView) findViewById(R.id.activity_partake_consignment_tv_surplus_num);
        // Receives the remaining-weight percentage computed in initDataOnSucess.
        mSurplusNumPercent = (HorizontalProgressBarWithNumber) findViewById(R.id.hot_product_roundprogress);
        mMore = (TextView) findViewById(R.id.activity_partake_consignment_tv_more);
        mButton = (TextView) findViewById(R.id.activity_partake_consignment_rl_button);
        mBuyNumber = (EditText) findViewById(R.id.activity_partake_consignment_et_buy_number);
        mTotal = (TextView) findViewById(R.id.activity_partake_consignment_tv_total);
        mCycle = (TextView) findViewById(R.id.activity_partake_consignment_tv_cycle);
        mCoalType = (TextView) findViewById(R.id.activity_partake_consignment_tv_coaltype);
        mClosingDate = (TextView) findViewById(R.id.activity_partake_consignment_tv_closing_date);
        mLinkman = (TextView) findViewById(R.id.activity_partake_consignment_tv_linkman);
        mPhone = (TextView) findViewById(R.id.activity_partake_consignment_tv_phone);
        mPurchaseContract = (RelativeLayout) findViewById(R.id.activity_partake_consignment_rl_purchase_contract);
        mTransactionProcess = (RelativeLayout) findViewById(R.id.activity_partake_consignment_rl_transaction_process);
        mTransactionSecurity = (RelativeLayout) findViewById(R.id.activity_partake_consignment_rl_transaction_security);
        mTransactionPrinciple = (RelativeLayout) findViewById(R.id.activity_partake_consignment_rl_transaction_principle);
        mFinalPrice = (LinearLayout) findViewById(R.id.activity_partake_consignment_ll_final_price);
        mPcpemarkLayout = (LinearLayout) findViewById(R.id.activity_partake_consignment_ll_pcpemark);
        mPcpemarkTv = (TextView) findViewById(R.id.activity_partake_consignment_tv_pcpemark);

        mShareDetail = (ImageView) findViewById(R.id.activity_partake_consignment_img_share);
    }

    @Override
    public void setListener() {
        super.setListener();

        //代销合同
        mPurchaseContract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each of the four info rows opens EntrustPurchaseOtherActivity; only the "img"
                // key and the title differ between them.
                Bundle bundle = new Bundle();
                bundle.putString("img", "dxht");
                bundle.putString("title", "代销合同");
                readyGo(EntrustPurchaseOtherActivity.class, bundle);
            }
        });

        //交易流程
        mTransactionProcess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("img", "jylc");
                bundle.putString("title", "交易流程");
                readyGo(EntrustPurchaseOtherActivity.class,bundle);
            }
        });

        //交易保障
        mTransactionSecurity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("img", "jybz");
                bundle.putString("title", "交易保障");
                readyGo(EntrustPurchaseOtherActivity.class,bundle);
            }
        });

        //交易规则
        mTransactionPrinciple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("img", "jygz");
                bundle.putString("title", "交易规则");
                readyGo(EntrustPurchaseOtherActivity.class,bundle);
            }
        });

        //查看更多
        mMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The id is passed as a string under "cpid", not under the "id" key this screen
                // reads.
                bundle.putString("cpid", purchaseId + "");
                readyGo(DealShowMoreActivity.class, bundle);
            }
        });

        //委托代销
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request path starts only when AppUtils.isClickAllowed returns true;
                // otherwise the tap does nothing.
                if (AppUtils.isClickAllowed()) {
                    // A user who is not logged in is sent to LoginActivity and no quantity check
                    // happens.
                    if(!getUserinfo()){
                        ToastUtil.makeText("您还未登录，请先去登录");
                        readyGo(LoginActivity.class);
                    }else {
                        toVerify();
                    }
                }
            }
        });

    }

    private void toVerify(){
        String buyNumber = mBuyNumber.getText().toString().trim();
        // An empty field, after trimming, shows a prompt and stops here.
        if (TextUtils.isEmpty(buyNumber)) {
            ToastUtil.makeText(R.string.partake_consignment_buynumber);
            return;
        }

        int intBuyNumber = Integer.parseInt(buyNumber);
        // minAmount is truncated to int before comparing: with a minimum of 50.8 an entry of 50
        // passes and 49 is rejected.
        if(intBuyNumber<minAmount.intValue()){
            ToastUtil.makeText("委托代销数量不应小于最小委托量");
            return;
        }
        // Only input that passed both checks reaches the contract request.
        getApiCommit();
    }



    /**
     * 获取接口数据
     */
    private void getApiData() {
        // The id travels in the path and there are no body parameters; "noverify" is passed where
        // the other requests pass a signature.
        getData("http://203.0.113.10/api/agentSales/selectDetail/" + purchaseId, null, "noverify", Verb.POST, 8);
    }

    /**
     * 获取签定合同信息
     */
    private void getApiCommit(){
        // Saved here so the signing step and the success screen reuse this exact text.
        vEntrustWeight = mBuyNumber.getText().toString();

        // TreeMap keeps keys in ascending order (agentSalesId, then intenOrderWeight), so the
        // signature is built over a fixed key order. The params below carry the same keys and
        // values.
        SortedMap<Object, Object> parameters = new TreeMap<>();
        parameters.put("intenOrderWeight", mBuyNumber.getText().toString());
        parameters.put("agentSalesId",mCentralizedPurchasingBean.getId());
        String sign = createSign("utf-8",parameters);//生成签名字符串

        RequestParams params = new RequestParams();
        params.put("intenOrderWeight",mBuyNumber.getText().toString());
        params.put("agentSalesId",mCentralizedPurchasingBean.getId());
        getData("http://203.0.113.10/api/agentSales/generateAsoContract",params,sign,Verb.POST,8);
    }

    /**
     * 获取验证码
     */
    private void getApiVerigyCode(){
        // Asks the server to send the signing SMS; the dialog's resend button also calls this.
        getData("http://203.0.113.10/api/sendSignSms", null, "noverify", Verb.POST, 8);
    }

    /**
     * 提交
     */
    private void getApiDialogSubmit(){
        //以map集合的方式保存参数
        SortedMap<Object, Object> parameters = new TreeMap<>();
        // The four values come from earlier steps: contractId and asId from generateAsoContract,
        // signCode from the EventBus event, and vEntrustWeight from getApiCommit.
        parameters.put("contractId",contractId);
        parameters.put("signSmsCode",signCode);
        parameters.put("agentSalesId",asId);
        parameters.put("intenOrderWeight",vEntrustWeight);
        String sign = createSign("utf-8",parameters);//生成签名字符串

        // Same four keys and values as the signed map, so the signature covers exactly what is
        // posted.
        RequestParams params = new RequestParams();
        params.put("contractId",contractId);
        params.put("signSmsCode",signCode);
        params.put("agentSalesId",asId);
        params.put("intenOrderWeight",vEntrustWeight);
        getData("http://203.0.113.10/api/agentSales/signAsoContract",params,sign, Verb.POST, 8);
    }

    /**
     * 查看合同
     */
    private void getApiCheckContract(){
        SortedMap<Object, Object> parameters = new TreeMap<>();
        // Keys are "contactId" and "cpId", carrying contractId and asId.
        parameters.put("contactId",contractId);
        parameters.put("cpId",asId);
        String sign = createSign("utf-8",parameters);//生成签名字符串

        RequestParams params = new RequestParams();
        params.put("contactId",contractId);
        params.put("cpId",asId);
        getData("http://203.0.113.10/api/sendLookContractSms",params,sign,Verb.POST,8);
    }

    /**
     * 数据加载完成，更新UI
     *
     * @param url
     * @param response
     */
    @Override
    protected void initDataOnSucess(String url, String response, Header[] headers) {
        super.initDataOnSucess(url, response, headers);
        try {
            // Every response is expected to have code and msg; getString throws if either is
            // missing, which lands in the catch below.
            jsonObject = new JSONObject(response);
            String code = jsonObject.getString("code");
            String msg = jsonObject.getString("msg");
            if (code.equals("200")) {
                // Any 200 response switches the progress view to content, whichever URL it came
                // from.
                progress.showContent();
                // startsWith is needed because the detail URL ends with the plan id; the other
                // branches compare the full URL.
                if (url.startsWith("http://203.0.113.10/api/agentSales/selectDetail")) {
                    mCentralizedPurchasingBean = ParseUtil.parseDataToEntity(jsonObject.getJSONObject("data").getJSONObject("agentSales"), AgentSaleBean.class);
                    List<CoalListBean> coalListBeans = ParseUtil.parseDataToCollection(jsonObject.getJSONObject("data").getJSONObject("agentSales").getJSONArray("coalList"), CoalListBean.class);
                    String serverTimeStr = jsonObject.getJSONObject("data").getString("serverTime").toString();
                    // serverTime arrives as a numeric string; parseLong throws on anything else,
                    // and that falls into the catch.
                    this.serverTime = Long.parseLong(serverTimeStr);
                    minAmount = mCentralizedPurchasingBean.getMinAmount();
                    mBuyNumber.setHint("最小代销数量不得低于"+minAmount.intValue()+"吨");

                    // purchaseOrder is read from the top level of the response, not from data;
                    // when it is absent or JSON null, purchaseOrderBean is null.
                    if (!jsonObject.isNull("purchaseOrder")) {
                        purchaseOrderBean = ParseUtil.parseDataToEntity(jsonObject.getJSONObject("purchaseOrder"), PurchaseOrderBean.class);
                    } else {
                        purchaseOrderBean = null;
                    }
                    // A null list shows the empty view and stops before the rest of the screen is
                    // filled.
                    if (coalListBeans == null) {
                        progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "", "暂无数据");
                        return;
                    }
                    // The table is rebuilt before the bean null check, so it can appear even when
                    // the rest of the screen stays empty.
                    showTable(coalListBeans);
                    if(mCentralizedPurchasingBean==null){
                        progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "", "暂无数据");
                        return;
                    }
                    // Read from data under the key "surplusWeigh".
                    int surplusWeight = jsonObject.getJSONObject("data").getInt("surplusWeigh");
                    NumberFormat numberFormat = NumberFormat.getInstance();
                    // Remaining weight over planned amount: 300 t left of 1000 t gives about 0.3,
                    // and the next line truncates 30.0 to 30. A planned amount of 0 makes this
                    // infinite or NaN, which the int cast turns into Integer.MAX_VALUE or 0.
                    float surplusWeightPercent = (float) surplusWeight / mCentralizedPurchasingBean.getPlanConsignmentAmount().floatValue();
                    int surplusWeightPercentInt = (int) (surplusWeightPercent * 100);

                    mPurchaseTitle.setText(mCentralizedPurchasingBean.getPlanName());
                    mPrice.setText(mCentralizedPurchasingBean.getSellingPrice() + "元/吨");
                    mSurplusNum.setText("剩余数量 " + surplusWeight + "吨");
                    mTotal.setText(mCentralizedPurchasingBean.getPlanConsignmentAmount() + "吨");
                    mCoalType.setText(mCentralizedPurchasingBean.getCtype());
                    mCycle.setText(DateUtil.getDay(mCentralizedPurchasingBean.getPeriodMin()) + "至" + DateUtil.getDay(mCentralizedPurchasingBean.getPeriodMax()));
                    mClosingDate.setText(DateUtil.getDay(mCentralizedPurchasingBean.getDeclareDate(), DateUtil.FORMAT_YMD_CN));
                    mLinkman.setText(mCentralizedPurchasingBean.getUname());
                    mPhone.setText(mCentralizedPurchasingBean.getLinkmanPhone());
                    mSurplusNumPercent.setProgress(surplusWeightPercentInt);
                    //未过截止时间且状态为F51005时可委托代销
                    if (serverTime <= mCentralizedPurchasingBean.getDeclareDate() && mCentralizedPurchasingBean.getStatus().equals("F51005")) {
                        // Open state: red, enabled, with the remaining time from the server time
                        // to the declare date.
                        mButton.setBackgroundResource(R.color.red);
                        mButton.setTextColor(getResources().getColor(R.color.white));
                        mButton.setEnabled(true);
                        mButton.setVisibility(View.VISIBLE);
                        mTime.setText(DateUtil.getRemainingTime(mCentralizedPurchasingBean.getDeclareDate(), serverTime));
                    } else {
                        // Closed state keeps the button visible but disabled in the table_bg
                        // colour, and the remaining time shows as 0天.
                        mButton.setBackgroundResource(R.color.table_bg);
                        mButton.setTextColor(getResources().getColor(R.color.white));
                        mButton.setEnabled(false);
                        mButton.setVisibility(View.VISIBLE);
                        mTime.setText("0天");
                    }
                } else if(url.equals("http://203.0.113.10/api/agentSales/generateAsoContract")){
                    // These three values are kept for the signing request and the contract viewer.
                    contractId = jsonObject.getInt("contractId");
                    asId = jsonObject.getInt("asId");
                    // contractUrl is a path that is appended to the server host.
                    pdfUrl = "http://203.0.113.10/" + jsonObject.getString("contractUrl");

                    // The dialog opens and the SMS request goes out in the same step, so the code
                    // is already being sent when the user sees the dialog.
                    showDialogSign();
                    getApiVerigyCode();
                } else if(url.equals("http://203.0.113.10/api/sendSignSms")){
                    ToastUtil.makeText("发送电子验签验证码成功");
                } else if(url.equals("http://203.0.113.10/api/agentSales/signAsoContract")){
                    // orderId is passed on to the success screen as a string.
                    orderId = jsonObject.getInt("orderId");

                    Bundle bundle = new Bundle();
                    bundle.putString("orderId",orderId+"");
                    bundle.putString("type","three");
                    bundle.putString("message","提交成功");
                    bundle.putString("planname",mCentralizedPurchasingBean.getPlanName());
                    bundle.putString("price",mCentralizedPurchasingBean.getSellingPrice()+"");
                    bundle.putString("weight",vEntrustWeight);
                    // The success screen receives the plan name, the price and the weight captured
                    // in getApiCommit, all as strings.
                    readyGo(SuccessActivity.class,bundle);


                    // finish removes this screen from the back stack, so going back from
                    // SuccessActivity does not return to the signed plan.
                    finish();
                }
            } else if (code.equals("-1")) {
                // Code -1 and any code not handled here only show msg; 999 replaces the page with
                // a reload that repeats the detail request.
                ToastUtil.makeText(msg);
            } else if (code.equals("999")) {
                progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "加载失败！", "重新加载", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getApiData();
                    }
                });
            } else {
                ToastUtil.makeText(msg);
            }
        } catch (Exception e) {
            // A parse or missing-field error from any of the URLs shows this error view, and its
            // button always reloads the detail.
            progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getApiData();
                }
            });
        }
    }


    /**
     * 数据加载失败
     *
     * @param url
     * @param errorCode
     * @param msg
     */
    @Override
    protected void initDataOnFailure(String url, int errorCode, String msg) {
        super.initDataOnFailure(url, errorCode, msg);
        // A failed detail load closes the screen; failures of the SMS and signing requests only
        // show a toast, and other URLs show nothing here.
        if(url.startsWith("http://203.0.113.10/api/agentSales/selectDetail")){
            finish();
        }

        if(url.equals("http://203.0.113.10/api/sendSignSms")){
            ToastUtil.makeText("发送电子验签验证码失败");
        } else if(url.equals("http://203.0.113.10/api/agentSales/signAsoContract")){
            ToastUtil.makeText("提交失败");
        }
    }

    /**
     * 加载完成
     */
    @Override
    protected void initDataOnFinish() {
        super.initDataOnFinish();
    }

    /**
     * 沉浸式状态栏根据版本的不同显示
     */
    private void init() {
        // Above API 18 the toptop view is given the height of the system status_bar_height
        // dimension; if the dimension is not found, the height stays 0.
        if (Build.VERSION.SDK_INT > 18) {
            int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            int height = 0;
            if (resId > 0) {
                height = getResources().getDimensionPixelSize(resId);
            }
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.toptop);
            // Width is the full default display width.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(getWindowManager().getDefaultDisplay().getWidth(), height);
            linearLayout.setLayoutParams(lp);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On API 23 and later the flags are replaced by SYSTEM_UI_FLAG_VISIBLE, clearing
                // any flags set before.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }
    }

    /**
     * 动态添加表格内容
     */
    private void showTable(List<CoalListBean> coalList) {
        // Only rows this method added before are removed, so a reload replaces the coal rows
        // without duplicating them.
        for (TableRow tableRow : mTableRows) {
            mTab.removeView(tableRow);
        }
        mTableRows.clear();
        for (int i = 0; i < coalList.size(); i++) {
            // One row per coal entry: title in the left cell, value in the right, with dividers at
            // the start, between the cells and at the end.
            TableRow row = new TableRow(this);
            row.setDividerDrawable(getResources().getDrawable(R.drawable.table_h_divider));
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setShowDividers(LinearLayout.SHOW_DIVIDER_BEGINNING | LinearLayout.SHOW_DIVIDER_MIDDLE | LinearLayout.SHOW_DIVIDER_END);


            TextView tv1 = new TextView(this);
            tv1.setText(coalList.get(i).getTit());
            tv1.setGravity(Gravity.CENTER);
            tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv1.setTextColor(getResources().getColor(R.color.app_titlecolor1));
            tv1.setBackgroundResource(R.color.white);
            tv1.setPadding(10, 10, 10, 10);
            // Weight 1 on both cells splits the row width evenly between them.
            TableRow.LayoutParams tl1 = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1);
            tv1.setLayoutParams(tl1);
            row.addView(tv1);

            TextView tv2 = new TextView(this);
            tv2.setText(coalList.get(i).getVal());
            tv2.setGravity(Gravity.CENTER);
            tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv2.setTextColor(getResources().getColor(R.color.app_titlecolor1));
            tv2.setBackgroundResource(R.color.white);
            tv2.setPadding(10, 10, 10, 10);
            TableRow.LayoutParams tl2 = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT, 1);
            tv2.setLayoutParams(tl2);
            row.addView(tv2);
            TableLayout.LayoutParams tl = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
            mTableRows.add(row);
            // Rows are appended after whatever the table already holds, in list order.
            mTab.addView(row, tl);
        }
    }



    /**
     * Dialog button that requests another SMS code.
     */
    View.OnClickListener myVerifyCodeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getApiVerigyCode();
        }
    };

    View.OnClickListener myCheckClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // pdfUrl is set only by a successful contract generation, so before that this shows
            // the empty-path toast.
            if(!TextUtils.isEmpty(pdfUrl)){
                //查看委托代销合同
                Bundle bundle = new Bundle();
                bundle.putString("pdfurl",pdfUrl);
                readyGo(OpenPdfActivity.class,bundle);
            }else {
                ToastUtil.makeText("合同路径为空！");
            }
        }
    };

    /**
     * Submits with whatever signCode was last received; the event handler also submits on its own.
     */
    View.OnClickListener mySubmitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getApiDialogSubmit();
        }
    };

    private void showDialogSign(){
        // The bundle is empty; only the three listeners link the dialog back to this screen.
        Bundle bundle = new Bundle();
        DialogUtil.showConsignmentDialog(this,bundle,myVerifyCodeClickListener,myCheckClickListener,mySubmitClickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is set on every resume, and goPageId is cleared.
        mTitle.setText("代销详情");
        MyApplication.goPageId = "";
    }

    /**
     * 收到签名验证码提交事件后提交合同
     * @param event
     */
    public void onEventMainThread(MessageEvent event) {
        // EventBus calls onEventMainThread on the UI thread. Only the comsignment_commit message
        // is handled: it stores the code and submits the signature at once.
        if(event != null) {
            if(event.getMessage().equals("comsignment_commit")){
                signCode = event.getSignCode();
                getApiDialogSubmit();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, but purchaseId is read only in
        // onCreate, so the plan shown does not change here.
        setIntent(intent);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        //最后要反注册
        EventBus.getDefault().unregister(this);
    }

    @Override
    public int getLayoutId() {
        // Layout id returned to BaseActivity.
        return R.layout.activity_partake_consignment;
    }

}
