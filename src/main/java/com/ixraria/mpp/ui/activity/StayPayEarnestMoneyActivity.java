/*
 * Shows one order whose earnest money (定金) is still unpaid and lets the user go on to pay it.
 * onCreate takes orderId from the intent extras, and getApi posts it to the order detail endpoint.
 * The reply arrives in initDataOnSucess, which parses the sellerUser, purchaseVo and
 * centralizedPurchasing objects and writes them into the views bound in findViews. It also sets
 * the pay button from the order's pay status and shows the deadline. The button's listener opens
 * PayEarnestMoneyActivity with the same orderId and closes this screen.
 */
package com.ixraria.mpp.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.entity.PurchaseOrderListBean;
import com.ixraria.mpp.entity.PurchaseVo;
import com.ixraria.mpp.entity.SellerUserBean;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.utils.DateUtil;
import com.ixraria.mpp.utils.ParseUtil;
import com.ixraria.mpp.utils.ToastUtil;

import cz.msebera.android.httpclient.Header;

import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 待付定金详情
 */

public class StayPayEarnestMoneyActivity extends BaseActivity {

    private static final String TAG = StayPayEarnestMoneyActivity.class.getSimpleName();

    private TextView mEarnestMoneyEndDate;
    private TextView mTitle;
    private TextView mCoalType;
    private TextView mPrice;
    private TextView mPurchaseNumber;
    private TextView mMoney;
    private TextView mBankName;
    private TextView mBankCode;
    private TextView mName;
    private TextView mAmount;
    private TextView mButton;
    private TextView mPayMoney;

    /**
     * Holds the most recently parsed response; only initDataOnSucess writes or reads it.
     */
    private JSONObject jsonObject;
    private SellerUserBean mSellerUserBean;
    private PurchaseVo purchaseVo;
    private PurchaseOrderListBean centralizedPurchasing;
    private String payStatus;
    /**
     * Set once in onCreate and reused both for the request and for the payment screen, so both
     * always refer to the same order.
     */
    private String orderId;
    private String payMoney;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("订单详情");
        setToolBarLeftBack();
        // With no extras, no request is made and every view keeps its layout text.
        if (getIntent() != null && getIntent().getExtras() != null) {
            orderId = getIntent().getExtras().getString("orderId");
            getApi();
        }
    }

    @Override
    protected void findViews() {
        super.findViews();
        mButton = (TextView) findViewById(R.id.activity_staypay_earnest_money_tv_button);
        mEarnestMoneyEndDate = (TextView) findViewById(R.id.activity_staypay_earnest_money_tv_earnestMoneyEndDate);
        mTitle = (TextView) findViewById(R.id.activity_staypay_earnest_money_tv_title);
        mCoalType = (TextView) findViewById(R.id.activity_staypay_earnest_money_tv_coaltype);
        mPrice = (TextView) findViewById(R.id.activity_staypay_earnest_money_tv_price);
        mAmount = (TextView) findViewById(R.id.activity_staypay_earnest_money_tv_amount);
        mPurchaseNumber = (TextView) findViewById(R.id.activity_staypay_earnest_money_tv_purchase_number);
        mMoney = (TextView) findViewById(R.id.activity_staypay_earnest_money_tv_money);
        mBankName = (TextView) findViewById(R.id.activity_staypay_earnest_money_tv_bankname);
        mBankCode = (TextView) findViewById(R.id.activity_staypay_earnest_money_tv_bankcode);
        mName = (TextView) findViewById(R.id.activity_staypay_earnest_money_tv_name);
        mPayMoney = (TextView) findViewById(R.id.activity_staypay_earnest_money_tv_pay_money);
    }

    @Override
    public void setListener() {
        super.setListener();
        //点击支付
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The payment screen receives only orderId and has to load the order itself.
                Bundle bundle = new Bundle();
                bundle.putString("orderId",orderId);
                readyGo(PayEarnestMoneyActivity.class, bundle);
                // Closing this screen means that going back from the payment screen skips this
                // detail page.
                finish();
            }
        });
    }

    /**
     * 订单详情接口
     */
    private void getApi() {
        // The TreeMap keeps the parameters in key order for createSign. The same orderId also goes
        // into the form params below, so the two must stay in step.
        SortedMap<Object, Object> parame = new TreeMap<Object, Object>();
        parame.put("orderId", orderId);
        String request = createSign("utf-8", parame);

        RequestParams params = new RequestParams();
        params.put("orderId", orderId);

        // This URL is also the suffix that initDataOnSucess compares against to route the reply,
        // so both strings must match exactly.
        getData("http://203.0.113.10/api/purch/orderDetail", params, request, Verb.POST, 8);
    }

    @Override
    protected void initDataOnSucess(String suffix, String result, Header[] headers) {
        super.initDataOnSucess(suffix, result, headers);
        try {
            jsonObject = new JSONObject(result);

            // getString throws if code or message is absent, which sends control to the catch
            // block below.
            String code = jsonObject.getString("code");
            String message = jsonObject.getString("message");
            if (code.equals("200")) {//成功
                if (suffix.equals("http://203.0.113.10/api/purch/orderDetail")) {//订单详情

                    // All three objects are parsed before any view is touched. If one of them is
                    // null, the first setText that uses it throws and the catch block reports the
                    // failure.
                    mSellerUserBean = ParseUtil.parseDataToEntity(jsonObject, "sellerUser", SellerUserBean.class);
                    purchaseVo = ParseUtil.parseDataToEntity(jsonObject, "purchaseVo", PurchaseVo.class);
                    centralizedPurchasing = ParseUtil.parseDataToEntity(jsonObject, "centralizedPurchasing", PurchaseOrderListBean.class);

                    mTitle.setText(purchaseVo.getPlanName());
                    mCoalType.setText(purchaseVo.getCname());
                    mPrice.setText(purchaseVo.getEstimatedPurchasePrice() + "元/吨");
                    mPurchaseNumber.setText(purchaseVo.getIntenOrderWeight() + "吨");
                    // The same earnest amount fills three views: the order amount, the amount due
                    // and the pay line.
                    mMoney.setText(centralizedPurchasing.getEarnestMoney() + "元");
                    mAmount.setText(centralizedPurchasing.getEarnestMoney() + "元");//应支付定金
                    mPayMoney.setText(centralizedPurchasing.getEarnestMoney() + "元");
                    mBankName.setText(mSellerUserBean.getBankName());
                    mBankCode.setText(mSellerUserBean.getBankCode());
                    mName.setText(mSellerUserBean.getName());

                    // A null status makes equals throw here, which also lands in the catch block.
                    payStatus = purchaseVo.getPayStatus();
                    // For this status the button reads 核实中 and is disabled and grey, so the user
                    // cannot pay twice.
                    if (payStatus.equals("F20028")) {
                        mButton.setText("核实中");
                        mButton.setEnabled(false);
                        mButton.setBackgroundResource(R.color.gray);
                        //未过定金截止时间时显示剩余时间，否则显示已结束
                        if (DateUtil.getTimeLong() > purchaseVo.getEarnestMoneyEndDate()) {
                            mEarnestMoneyEndDate.setText("已结束");
                        } else {
                            mEarnestMoneyEndDate.setText(DateUtil.getRemainingTime(purchaseVo.getEarnestMoneyEndDate()));
                        }
                    }else if (payStatus.equals("F20001")) {
                        mButton.setText("去支付");
                        mButton.setEnabled(true);
                        mButton.setBackgroundResource(R.color.red);
                        if (DateUtil.getTimeLong() > purchaseVo.getEarnestMoneyEndDate()) {
                            mEarnestMoneyEndDate.setText("已结束");
                        } else {
                            mEarnestMoneyEndDate.setText(DateUtil.getRemainingTime(purchaseVo.getEarnestMoneyEndDate()));
                        }
                    }
                }

            } else if (code.equals("-1")) {//失败
                ToastUtil.makeText(message);
            } else if (!code.equals("-100")) {
                ToastUtil.makeText(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.makeText("数据加载失败");
        }

    }

    @Override
    protected void initDataOnFailure(String suffix, int statusCode, String result) {
        super.initDataOnFailure(suffix, statusCode, result);
        // Only these two suffixes get a message. A failed order detail request adds no toast of
        // its own here.
        if (suffix.equals("http://203.0.113.10/api/sendSignSms")) {//验证码
            ToastUtil.makeText("发送电子验签验证码失败");
        } else if (suffix.equals("http://203.0.113.10/api/purch/signEntrustBuyContract")) {//签署委托采购合同
            ToastUtil.makeText("提交失败");
        }
    }

    @Override
    protected void initDataOnFinish() {
        super.initDataOnFinish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_staypay_earnest_money;
    }



}
