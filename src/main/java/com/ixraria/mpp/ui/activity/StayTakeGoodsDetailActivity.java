/*
 * Shows the details of one order that is waiting for pickup. onCreate reads the order id from the
 * launching intent and posts a signed request to the goods-details endpoint. The success callback
 * parses the reply's order, company, purchase-plan and pickup sections into beans, then writes
 * their values straight into the text views, so findViews must have bound them before any reply
 * arrives. The two buttons pass the same order id on to the apply-pickup and apply-redeem screens.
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
import com.ixraria.mpp.entity.PurchaseOrderBean;
import com.ixraria.mpp.entity.TakeGoodsInfoBean;
import com.ixraria.mpp.entity.UpdateUserinfoBean;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.utils.DateUtil;
import com.ixraria.mpp.utils.ParseUtil;
import com.ixraria.mpp.utils.ToastUtil;

import cz.msebera.android.httpclient.Header;

import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

public class StayTakeGoodsDetailActivity extends BaseActivity {

    /**
     * These beans are filled only by a successful goods-details reply and stay null until one
     * arrives.
     */
    private UpdateUserinfoBean mCompanyBean;
    private PurchaseOrderBean mOrderBean;
    private CentralizedPurchasingBean mCentralizedPurchasingBean;
    private TakeGoodsInfoBean mTakeGoodsInfoBean;
    /**
     * Holds the most recently parsed reply body and is overwritten on every success callback.
     */
    private JSONObject jsonObject;
    /**
     * Comes from the intent extra; it stays null when the activity is started without extras, and
     * the buttons then forward null.
     */
    private String orderId;
    private TextView mTvButton;
    private TextView mTvRedemption;

    private TextView mTvEarnestMoneyEndDate;//付款截止日期

    private TextView mTvTitle;//标题
    private TextView mTvCanTakeweight;//可提货重量
    private TextView mTvStayTakeweight;//待提货重量
    private TextView mTvPurchaseNumber;//集采数量
    private TextView mTvTakeWeightEndtime;//提货截止日期

    private TextView mTvTotalWeight;//总重量

    private TextView mTvFromWarehouse;//仓库地址

    private TextView mTvPayStatus;//付款状态

    private TextView mTvTakeGoodsPeople;//提货人

    private TextView mTvCanTake;//可提取重量

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCenterTitle("订单详情");
        setToolBarLeftBack();
        // Without extras no request is sent, so every view keeps its layout default.
        if (getIntent().getExtras() != null) {
            orderId = getIntent().getExtras().getString("orderId");
            getApi();
        }

    }

    @Override
    protected void findViews() {
        super.findViews();
        mTvEarnestMoneyEndDate = (TextView) findViewById(R.id.activity_stay_take_goods_detail_tv_earnestMoneyEndDate);
        mTvTitle = (TextView) findViewById(R.id.activity_stay_take_goods_detail_tv_title);
        mTvCanTakeweight = (TextView) findViewById(R.id.activity_stay_take_goods_detail_tv_can_takeweight);
        mTvStayTakeweight = (TextView) findViewById(R.id.activity_stay_take_goods_detail_tv_stay_takeweight);
        mTvPurchaseNumber = (TextView) findViewById(R.id.activity_stay_take_goods_detail_tv_purchase_number);
        mTvTakeWeightEndtime = (TextView) findViewById(R.id.activity_stay_take_goods_detail_tv_take_weight_endtime);
        mTvTotalWeight = (TextView) findViewById(R.id.activity_stay_take_goods_detail_tv_total_weight);
        mTvFromWarehouse = (TextView) findViewById(R.id.activity_stay_take_goods_detail_tv_from_warehouse);
        mTvPayStatus = (TextView) findViewById(R.id.activity_stay_take_goods_detail_tv_paystatus);
        mTvTakeGoodsPeople = (TextView) findViewById(R.id.activity_stay_take_goods_detail_tv_take_goods_people);
        mTvCanTake = (TextView) findViewById(R.id.activity_stay_take_goods_detail_tv_can_take);
        mTvButton = (TextView) findViewById(R.id.activity_stay_take_goods_detail_tv_button);
        mTvRedemption = (TextView) findViewById(R.id.activity_stay_take_goods_detail_tv_redemption);
    }

    @Override
    public void setListener() {
        super.setListener();
        // Both buttons pass the order id under the same "orderId" key this screen reads, so the
        // next screen works on the same order.
        mTvButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("orderId", orderId);
                readyGo(ApplyTakeGoodsActivity.class, bundle);
            }
        });

        mTvRedemption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("orderId", orderId);
                readyGo(ApplyRedeemActivity.class, bundle);
            }
        });
    }

    private void getApi() {

        //参数字典，排列请求参数，模拟key=value的行为
        SortedMap<Object, Object> dataMap = new TreeMap<Object, Object>();
        dataMap.put("orderId", orderId);
        // The signature is built only from the keys in dataMap, so any parameter later added to
        // params must also go into dataMap to be covered by it.
        String sign = createSign("utf-8", dataMap);


        RequestParams params = new RequestParams();
        params.put("orderId", orderId);

        // Both callbacks recognise this response by the same URL string, so a change here must be
        // repeated in them.
        getData("http://203.0.113.10/api/goods/goodsdetails", params, sign, Verb.POST, 8);
    }

    @Override
    protected void initDataOnSucess(String urlRaw, String content, Header[] headers) {
        super.initDataOnSucess(urlRaw, content, headers);
        try {
            // code and message are both read with getString, so a reply that lacks either one
            // throws and ends up in the catch block.
            jsonObject = new JSONObject(content);
            String code = jsonObject.getString("code");
            String message = jsonObject.getString("message");
            // Codes are compared as strings: "200" means success, "-1" and any unknown code show
            // the server message, and "-100" shows nothing.
            if (code.equals("200")) {
                if (urlRaw.equals("http://203.0.113.10/api/goods/goodsdetails")) {
                    // All four sections are required. For example, a code "200" reply with no "cp"
                    // object throws at getJSONObject before any view is updated, and the catch
                    // shows 获取数据失败.
                    mOrderBean = ParseUtil.parseDataToEntity(jsonObject.getJSONObject("order"), PurchaseOrderBean.class);
                    mCompanyBean = ParseUtil.parseDataToEntity(jsonObject.getJSONObject("company"), UpdateUserinfoBean.class);
                    mCentralizedPurchasingBean = ParseUtil.parseDataToEntity(jsonObject.getJSONObject("cp"), CentralizedPurchasingBean.class);
                    mTakeGoodsInfoBean = ParseUtil.parseDataToEntity(jsonObject.getJSONObject("takeGoodsInfo"), TakeGoodsInfoBean.class);
                    mTvEarnestMoneyEndDate.setText("剩余时间：" + DateUtil.getDay(mCentralizedPurchasingBean.getAdvanceChargeEndDate()));
                    mTvTitle.setText(mCentralizedPurchasingBean.getPlanName());
                    // The available weight is shown twice, here and in mTvCanTake, and both come
                    // from getCanWeight; weights get a tonne suffix, while the purchase count is
                    // shown bare.
                    mTvCanTakeweight.setText(mTakeGoodsInfoBean.getCanWeight() + "吨");
                    mTvStayTakeweight.setText(mTakeGoodsInfoBean.getUntakeedWeightSum() + "吨");
                    // Appending "" turns the count into a String, so setText gets text rather than
                    // whatever numeric type the getter returns.
                    mTvPurchaseNumber.setText(mCentralizedPurchasingBean.getTakeCount() + "");
                    mTvTakeWeightEndtime.setText(DateUtil.getDay(mCentralizedPurchasingBean.getPeriodMax()));

                    mTvTotalWeight.setText(mTakeGoodsInfoBean.getWeightSum() + "吨");

                    mTvFromWarehouse.setText(mCentralizedPurchasingBean.getTransactionAddr());
                    mTvTakeGoodsPeople.setText(mCompanyBean.getName());
                    mTvCanTake.setText(mTakeGoodsInfoBean.getCanWeight() + "吨");
                }

            } else
            if (code.equals("-1"))
            {
                ToastUtil.makeText(message);
            }
            else if (code.equals("-100"))
            {
                // code -100 shows no message
            }
            else
            {
                ToastUtil.makeText(message);
            }
        } catch (Exception e) {
            // The failure toast is limited to the details request, so errors from any other
            // request routed through this callback stay silent here.
            if (urlRaw.equals("http://203.0.113.10/api/goods/goodsdetails")) {
                ToastUtil.makeText("获取数据失败");
            }

        }
    }

    @Override
    protected void initDataOnFailure(String urlRaw, int i, String content) {
        super.initDataOnFailure(urlRaw, i, content);
        // Network failures follow the same rule: only the details request shows a toast.
        if (urlRaw.equals("http://203.0.113.10/api/goods/goodsdetails")) {
            ToastUtil.makeText("获取数据失败");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_stay_take_goods_detail;
    }
}
