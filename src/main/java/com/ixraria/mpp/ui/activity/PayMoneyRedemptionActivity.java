/*
 * Shows the redemption-payment screen for one order. The intent supplies the order id, the weight
 * being redeemed and the amount to pay. onCreate requests the order detail, and the reply fills
 * the plan, coal type, final price, order weight and total value next to the two values taken from
 * the intent. Tapping the button requests pay-info for the order, and the reply's uuid is
 * forwarded, together with the order id, weight and amount, to UnderLinePayRedeemActivity. Both
 * requests are routed through the shared callbacks by URL.
 */
package com.ixraria.mpp.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.entity.CentralizedPurchasingBean;
import com.ixraria.mpp.entity.PurchaseOrderListBean;
import com.ixraria.mpp.entity.SellerUserBean;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.utils.ParseUtil;
import com.ixraria.mpp.utils.ToastUtil;

import cz.msebera.android.httpclient.Header;

import java.math.BigDecimal;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 赎货支付
 */

public class PayMoneyRedemptionActivity extends BaseActivity {
    private TextView mTvTitle;
    private TextView mTvCoaltype;
    private TextView mTvPrice;
    private TextView mTvPurchaseNumber;
    private TextView mTvTotalMoney;
    private TextView mTvAdvanceLadle;
    private TextView mTvAdvance;
    private TextView mTvAmount;
    private RadioButton mRbPay2;
    private TextView mTvButton;
    private TextView mTvTakeWeight;
    private TextView mTvPayAmount;
    private String orderId;
    private String takeWeight;
    private String payAmount;
    private PurchaseOrderListBean purchaseVo;
    private SellerUserBean mSellerUserBean;
    private CentralizedPurchasingBean centralizedPurchasing;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("赎货支付");
        setToolBarLeftBack();
        if (getIntent() != null) {
            orderId = getIntent().getExtras().getString("orderId");
            // takeWeight and payAmount come only from the intent and are never fetched from the
            // server. They are displayed and forwarded unchanged. If an extra is absent, string
            // concatenation shows it as "null吨" or "null元".
            takeWeight = getIntent().getExtras().getString("takeWeight");
            payAmount = getIntent().getExtras().getString("payAmount");
            getApi();
        }
    }

    @Override
    protected void findViews() {
        super.findViews();
        mTvTitle = (TextView) findViewById(R.id.activity_pay_money_redemption_tv_title);
        mTvCoaltype = (TextView) findViewById(R.id.activity_pay_money_redemption_tv_coaltype);
        mTvPrice = (TextView) findViewById(R.id.activity_pay_money_redemption_tv_price);
        mTvPurchaseNumber = (TextView) findViewById(R.id.activity_pay_money_redemption_tv_purchase_number);
        mTvTotalMoney = (TextView) findViewById(R.id.activity_pay_money_redemption_tv_total_money);
        mTvAdvanceLadle = (TextView) findViewById(R.id.activity_pay_money_redemption_tv_advance_ladle);
        mTvAdvance = (TextView) findViewById(R.id.activity_pay_money_redemption_tv_advance);
        mTvAmount = (TextView) findViewById(R.id.activity_pay_money_redemption_tv_amount);
        mRbPay2 = (RadioButton) findViewById(R.id.activity_pay_money_redemption_rb_pay2);
        mTvButton = (TextView) findViewById(R.id.activity_pay_money_redemption_tv_button);
        mTvTakeWeight = (TextView) findViewById(R.id.activity_pay_money_redemption_tv_redeem_weight);
        mTvPayAmount = (TextView) findViewById(R.id.activity_pay_money_redemption_tv_pay_amount);
    }

    @Override
    public void setListener() {
        super.setListener();
        mTvButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getApiCommit();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_money_redemption;
    }

    private void getApi() {
        SortedMap<Object, Object> params = new TreeMap<>();
        params.put("orderId", orderId);
        // Signature and body both contain only the order id, so they stay consistent as long as
        // they change together.
        String sign = createSign("utf-8", params);

        RequestParams requestParams = new RequestParams();
        requestParams.put("orderId", orderId);
        getData("http://203.0.113.10/api/purch/orderDetail", requestParams, sign,
                Verb.POST, 8);
    }

    /**
     * The commit request sends only the order id. The redeem weight and amount travel to the next
     * screen through the bundle, not in this request.
     */
    private void getApiCommit() {

        SortedMap<Object, Object> params = new TreeMap<>();
        params.put("orderId", orderId);
        String sign = createSign("utf-8", params);

        RequestParams requestParams = new RequestParams();
        requestParams.put("orderId", orderId);
        getData("http://203.0.113.10/api/payMode/payInfo", requestParams, sign,
                Verb.POST, 8);
    }

    @Override
    protected void initDataOnSucess(String requestUrl, String responseBody, Header[] headers) {
        super.initDataOnSucess(requestUrl, responseBody, headers);
        try {
            // A local JSONObject is used, so nothing from the reply outlives this callback except
            // the parsed beans.
            JSONObject jsonObject = new JSONObject(responseBody);
            String code = jsonObject.getString("code");
            String message = jsonObject.getString("message");
            // "200" is success. "-1" and any code other than "-100" show the server message, and
            // "-100" shows nothing.
            if (code.equals("200")) {
                if (requestUrl.equals("http://203.0.113.10/api/purch/orderDetail")) {
                    mSellerUserBean = ParseUtil.parseDataToEntity(jsonObject, "sellerUser", SellerUserBean.class);
                    purchaseVo = ParseUtil.parseDataToEntity(jsonObject, "purchaseVo", PurchaseOrderListBean.class);
                    centralizedPurchasing = ParseUtil.parseDataToEntity(jsonObject, "centralizedPurchasing", CentralizedPurchasingBean.class);
                    // Throws if payMoney is absent, which skips all the view updates below even
                    // though the value itself is not used.
                    jsonObject.getString("payMoney");
                    mTvTitle.setText(purchaseVo.getPlanName());
                    mTvCoaltype.setText(purchaseVo.getCname());
                    // This screen shows the final price per ton, not the estimated price.
                    mTvPrice.setText(purchaseVo.getFinalPrice() + "元/吨");
                    mTvPurchaseNumber.setText(purchaseVo.getIntenOrderWeight() + "吨");
                    // The redeem weight and pay amount are shown as passed in, with tons and yuan
                    // appended.
                    mTvTakeWeight.setText(takeWeight + "吨");
                    mTvPayAmount.setText(payAmount + "元");
                    // The total order value is the full order weight times the final price,
                    // independent of the redeemed weight. For example, 20 tons at 600 gives
                    // "12000元".
                    BigDecimal bigDecimal = new BigDecimal(purchaseVo.getIntenOrderWeight()).multiply(new BigDecimal(purchaseVo.getFinalPrice()));
                    mTvTotalMoney.setText(bigDecimal + "元");

                } else if (requestUrl.equals("http://203.0.113.10/api/payMode/payInfo")) {
                    String uuid = jsonObject.getString("uuid");
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", orderId);
                    bundle.putString("uuid", uuid);
                    bundle.putString("takeWeight", takeWeight);
                    bundle.putString("payAmount", payAmount);
                    // All four values are forwarded so UnderLinePayRedeemActivity receives the
                    // uuid together with the intent-supplied weight and amount.
                    readyGoThenKill(UnderLinePayRedeemActivity.class, bundle);
                }
            } else if (code.equals("-1")) {
                ToastUtil.makeText(message);
            } else if (!code.equals("-100")) {
                ToastUtil.makeText(message);
            }
        } catch (Exception e) {
            // Parse errors are shown to the user only for the commit request. A detail reply that
            // fails to parse leaves the screen unfilled without a message.
            if (requestUrl.equals("http://203.0.113.10/api/payMode/payInfo")) {
                ToastUtil.makeText("提交失败");
            }
        }
    }

    @Override
    protected void initDataOnFailure(String requestUrl, int statusCode, String error_msg) {
        super.initDataOnFailure(requestUrl, statusCode, error_msg);
        // Transport failures also toast "提交失败" (submission failed) only for the commit.
        if (requestUrl.equals("http://203.0.113.10/api/payMode/payInfo")) {
            ToastUtil.makeText("提交失败");
        }
    }

    @Override
    protected void initDataOnFinish() {
        super.initDataOnFinish();
    }
}
