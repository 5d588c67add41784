/*
 * Shows the earnest-money payment screen for one purchase order. onCreate reads the order id from
 * the launching intent and requests the order detail, and the success callback fills the text
 * views from that reply. Tapping the commit button sends the same order id to the pay-info
 * endpoint, and the uuid in a successful reply is handed with the order id to
 * UnderLinePayEarnestActivity. Both requests go through BaseActivity.getData, and both replies
 * come back through the same success and failure callbacks, which tell them apart by comparing the
 * request URL string.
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
import com.ixraria.mpp.entity.SellerUserBean;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.utils.ParseUtil;
import com.ixraria.mpp.utils.ToastUtil;

import cz.msebera.android.httpclient.Header;

import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 支付诚意金
 */

public class PayEarnestMoneyActivity extends BaseActivity {
    private TextView mCommit;
    private TextView mTitle;
    private TextView mCoalType;
    private TextView mPrice;
    private TextView mPurchaseNumber;
    private TextView mAmount;
    private TextView mMoney;
    private String orderId;
    private JSONObject jsonObject;
    private PurchaseOrderListBean purchaseVo;
    private SellerUserBean mSellerUserBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("支付诚意金");
        setToolBarLeftBack();
        if (getIntent() != null) {
            // The order id is the only input this screen takes, and both requests send it, so it
            // has to be set before getApi runs.
            orderId = getIntent().getExtras().getString("orderId");
            getApi();
        }
    }

    @Override
    protected void findViews() {
        super.findViews();
        mCommit = (TextView) findViewById(R.id.activity_pay_earnest_money_tv_button);
        mTitle = (TextView) findViewById(R.id.activity_pay_earnest_money_tv_title);
        mCoalType = (TextView) findViewById(R.id.activity_pay_earnest_money_tv_coaltype);
        mPrice = (TextView) findViewById(R.id.activity_pay_earnest_money_tv_price);
        mPurchaseNumber = (TextView) findViewById(R.id.activity_pay_earnest_money_tv_purchase_number);
        mAmount = (TextView) findViewById(R.id.activity_pay_earnest_money_tv_amount);
        mMoney = (TextView) findViewById(R.id.activity_pay_earnest_money_tv_money);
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
        return R.layout.activity_pay_earnest_money;
    }

    private void getApi() {
        // The signature is built over a sorted map that holds exactly the key and value sent in
        // the request body. A parameter added to one must be added to the other, or the signed set
        // and the sent set will differ.
        SortedMap<Object, Object> params = new TreeMap<>();
        params.put("orderId", orderId);
        String sign = createSign("utf-8", params);

        RequestParams requestParams = new RequestParams();
        requestParams.put("orderId", orderId);
        // This URL must match, character for character, the one compared in initDataOnSucess,
        // since that comparison is what routes the reply to the view-filling branch.
        getData("http://203.0.113.10/api/purch/orderDetail", requestParams, sign,
                Verb.POST, 8);
    }

    /**
     * Wired to the commit button in setListener, so every tap issues a new pay-info request for
     * the same order id.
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
            // A code of "200" takes the success path, while "-1" and any other code except "-100"
            // show the server's message as a toast. "-100" shows nothing here. For example, code
            // "500" with message "x" toasts "x".
            if (code.equals("200")) {
                if (requestUrl.equals("http://203.0.113.10/api/purch/orderDetail")) {
                    mSellerUserBean = ParseUtil.parseDataToEntity(jsonObject, "sellerUser", SellerUserBean.class);
                    purchaseVo = ParseUtil.parseDataToEntity(jsonObject, "purchaseVo", PurchaseOrderListBean.class);
                    // The same payMoney string fills two views, each with the yuan suffix, so
                    // "500" is shown as "500元" in both places.
                    String payMoney = jsonObject.getString("payMoney");
                    mTitle.setText(purchaseVo.getPlanName());
                    mCoalType.setText(purchaseVo.getCname());
                    mMoney.setText(payMoney + "元");
                    // Price and weight are the raw values with a unit appended: yuan per ton for
                    // the price, tons for the weight.
                    mPrice.setText(purchaseVo.getEstimatedPurchasePrice() + "元/吨");
                    mPurchaseNumber.setText(purchaseVo.getIntenOrderWeight() + "吨");
                    mAmount.setText(payMoney+ "元");
                } else if (requestUrl.equals("http://203.0.113.10/api/payMode/payInfo")) {
                    String uuid = jsonObject.getString("uuid");
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId",orderId);
                    bundle.putString("uuid",uuid);
                    // Passes the order id and the uuid issued by the server to
                    // UnderLinePayEarnestActivity through readyGoThenKill.
                    readyGoThenKill(UnderLinePayEarnestActivity.class,bundle);
                }
            } else if (code.equals("-1")) {
                ToastUtil.makeText(message);
            } else if (!code.equals("-100")) {
                ToastUtil.makeText(message);
            }
        } catch (Exception e) {
            if (requestUrl.equals("http://203.0.113.10/api/payMode/payInfo")) {
                ToastUtil.makeText("提交失败");
            }
        }
    }

    @Override
    protected void initDataOnFailure(String requestUrl, int statusCode, String error_msg) {
        super.initDataOnFailure(requestUrl, statusCode, error_msg);
        // Transport failures are likewise reported to the user only for the commit request.
        if (requestUrl.equals("http://203.0.113.10/api/payMode/payInfo")) {
            ToastUtil.makeText("提交失败");
        }
    }

    @Override
    protected void initDataOnFinish() {
        super.initDataOnFinish();
    }
}
