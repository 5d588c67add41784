/*
 * Shows the goods-payment screen for one purchase order. onCreate reads the order id from the
 * intent and requests the order detail. The success callback shows the plan, coal type, estimated
 * price and weight, and it computes the total goods value and the advance payment with BigDecimal.
 * Tapping the commit button requests pay-info for the order, and the uuid in the reply is passed
 * with the order id to UnderLinePayGoodsActivity. Both replies share one success callback and one
 * failure callback, which branch on the request URL.
 */
package com.ixraria.mpp.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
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
 * 支付货款
 */

public class PayGoodsMoneyActivity extends BaseActivity {

    private TextView mCommit;
    private TextView mTitle;
    private TextView mCoalType;
    private TextView mPrice;
    private TextView mPurchaseNumber;
    private TextView mTotalMoney;
    private TextView mPercent;
    private TextView mAdvanceMoney;
    private String orderId;
    private SellerUserBean mSellerUserBean;
    private JSONObject jsonObject;
    private PurchaseOrderListBean purchaseVo;
    private CentralizedPurchasingBean centralizedPurchasing;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("支付货款");
        setToolBarLeftBack();
        if (getIntent() != null) {
            // The order id is set here and read by both request methods.
            orderId = getIntent().getExtras().getString("orderId");
            getApi();
        }
    }

    @Override
    protected void findViews() {
        super.findViews();
        mCommit = (TextView) findViewById(R.id.activity_pay_goods_money_tv_button);
        mTitle = (TextView) findViewById(R.id.activity_pay_goods_money_tv_title);
        mCoalType = (TextView) findViewById(R.id.activity_pay_goods_money_tv_coaltype);
        mPrice = (TextView) findViewById(R.id.activity_pay_goods_money_tv_price);
        mPurchaseNumber = (TextView) findViewById(R.id.activity_pay_goods_money_tv_purchase_number);
        mTotalMoney = (TextView) findViewById(R.id.activity_pay_goods_money_tv_total_money);
        mPercent = (TextView) findViewById(R.id.activity_pay_goods_money_tv_advance_ladle);
        mAdvanceMoney = (TextView) findViewById(R.id.activity_pay_goods_money_tv_advance);
    }

    @Override
    public void setListener() {
        super.setListener();
        mCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getApiCommit();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_pay_goods_money;
    }

    private void getApi() {
        SortedMap<Object, Object> params = new TreeMap<>();
        params.put("orderId", orderId);
        // The signed map and the request body carry the same single key and value. They must stay
        // in step if parameters change.
        String sign = createSign("utf-8", params);

        RequestParams requestParams = new RequestParams();
        requestParams.put("orderId", orderId);
        getData("http://203.0.113.10/api/purch/orderDetail", requestParams, sign,
                Verb.POST, 8);
    }

    /**
     * Triggered by the commit button. Each tap sends a fresh pay-info request signed over the
     * order id.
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
            jsonObject = new JSONObject(responseBody);
            String code = jsonObject.getString("code");
            String message = jsonObject.getString("message");
            // "200" is success. "-1" and every other code except "-100" show the server message as
            // a toast, and "-100" is ignored.
            if (code.equals("200")) {
                if (requestUrl.equals("http://203.0.113.10/api/purch/orderDetail")) {
                    mSellerUserBean = ParseUtil.parseDataToEntity(jsonObject, "sellerUser", SellerUserBean.class);
                    purchaseVo = ParseUtil.parseDataToEntity(jsonObject, "purchaseVo", PurchaseOrderListBean.class);
                    // purchaseVo supplies the weight and final price, and centralizedPurchasing
                    // supplies the advance proportion used in the calculation below.
                    centralizedPurchasing = ParseUtil.parseDataToEntity(jsonObject, "centralizedPurchasing", CentralizedPurchasingBean.class);
                    // The result is discarded, but if payMoney is missing this call still throws,
                    // which sends the whole reply to the catch block before any view is filled.
                    jsonObject.getString("payMoney");
                    mTitle.setText(purchaseVo.getPlanName());
                    mCoalType.setText(purchaseVo.getCname());
                    // The displayed unit price is the estimated price, while both money figures
                    // below use the final price.
                    mPrice.setText(purchaseVo.getEstimatedPurchasePrice() + "元/吨");
                    mPurchaseNumber.setText(purchaseVo.getIntenOrderWeight() + "吨");
                    // The total is weight times final price in BigDecimal. For example, a weight
                    // of 100 and a final price of 650.5 give 65050.0, shown as "65050.0元".
                    BigDecimal bigDecimal = new BigDecimal(purchaseVo.getIntenOrderWeight()).multiply(new BigDecimal(purchaseVo.getFinalPrice()));
                    mTotalMoney.setText(bigDecimal + "元");
                    // Shows the proportion as stored, followed by "%预付款" (percent advance
                    // payment), so 30 is shown as "30%预付款".
                    mPercent.setText(centralizedPurchasing.getAdvanceChargeProportion() + "%预付款");
                    // Dividing by 100 always gives a terminating decimal, so the plain divide
                    // without a MathContext cannot throw for lack of an exact result. For example,
                    // 30 becomes 0.3.
                    BigDecimal divide = new BigDecimal(centralizedPurchasing.getAdvanceChargeProportion()).divide(new BigDecimal(100));
                    BigDecimal bigDecimal1 = new BigDecimal(purchaseVo.getIntenOrderWeight()).multiply(new BigDecimal(purchaseVo.getFinalPrice()));
                    // The advance is the total times the proportion. With the figures above,
                    // 65050.0 × 0.3 = 19515.00, and the scales add so two decimals are kept,
                    // giving "19515.00元".
                    BigDecimal bigDecimal2 = bigDecimal1.multiply(divide);
                    mAdvanceMoney.setText(bigDecimal2 + "元");
                } else if (requestUrl.equals("http://203.0.113.10/api/payMode/payInfo")) {
                    String uuid = jsonObject.getString("uuid");
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId",orderId);
                    bundle.putString("uuid",uuid);
                    // Hands the order id and the server-issued uuid to UnderLinePayGoodsActivity.
                    readyGoThenKill(UnderLinePayGoodsActivity.class,bundle);
                }
            } else if (code.equals("-1")) {
                ToastUtil.makeText(message);
            } else if (!code.equals("-100")) {
                ToastUtil.makeText(message);
            }
        } catch (Exception e) {
            // Unlike the commit-only handling elsewhere, both requests are reported here. A detail
            // reply that fails to parse, or a value BigDecimal cannot convert, shows "获取订单信息失败"
            // (failed to get order information).
            if (requestUrl.equals("http://203.0.113.10/api/payMode/payInfo")) {
                ToastUtil.makeText("提交失败");
            } else if (requestUrl.equals("http://203.0.113.10/api/purch/orderDetail")) {
                ToastUtil.makeText("获取订单信息失败");
            }

        }
    }

    @Override
    protected void initDataOnFailure(String requestUrl, int statusCode, String error_msg) {
        super.initDataOnFailure(requestUrl, statusCode, error_msg);
        // Network-level failures are reported only for the commit request.
        if (requestUrl.equals("http://203.0.113.10/api/payMode/payInfo")) {
            ToastUtil.makeText("提交失败");
        }
    }

    @Override
    protected void initDataOnFinish() {
        super.initDataOnFinish();
    }
}
