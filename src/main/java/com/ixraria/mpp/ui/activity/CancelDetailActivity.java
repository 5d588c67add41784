/*
 * Loads and shows an order's cancellation details for the id passed in the intent, and closes at
 * once if that id is absent or not positive. getApiData posts the id as orderId along with a
 * createSign signature. initDataOnSucess splits a "200" reply into four beans: the order, the cp
 * block, the subscriber and the platform user. It writes their fields into the text views bound in
 * findViews, so those views must exist before a reply is handled. showTable builds a two-column
 * table of title and value rows from a coal list into mTab.
 */
package com.ixraria.mpp.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.entity.CentralizedPurchasingBean;
import com.ixraria.mpp.entity.CentralizedPurchasingBean.CoalListBean;
import com.ixraria.mpp.entity.PurchaseOrderBean;
import com.ixraria.mpp.entity.SellerUserBean;
import com.ixraria.mpp.entity.UpdateUserinfoBean;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.utils.DateUtil;
import com.ixraria.mpp.utils.ParseUtil;
import com.ixraria.mpp.utils.ToastUtil;

import cz.msebera.android.httpclient.Header;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 集采订单取消
 */
public class CancelDetailActivity extends BaseActivity {
    /**
     * Order id from the "id" extra; onCreate keeps it only when greater than zero, and it is sent
     * unchanged as orderId.
     */
    private int purchaseId;
    //orderNo订单编号
    private TextView mTvOrdercode;
    private TextView mTvCoaltype;
    //成交单价
    private TextView mTvCoalprice;
    //采购量
    private TextView mTvPurchaseWeight;
    private TextView mTvTotalAmount;
    //公司名称
    private TextView mTvCompanyName;
    //联系电话
    private TextView mTvPhone;
    //联系人
    private TextView mTvLinkman;
    private TableLayout mTab;
    /**
     * Last parsed reply, reassigned on each success callback before its code is read.
     */
    private JSONObject jsonObject;
    //开户银行
    private TextView mTvBank;
    //开户主体
    private TextView mTvOpenSubject;
    //银行卡号
    private TextView mTvOpenAccount;
    //取消时间
    private TextView mTvCancelTime;
    //取消原因
    private TextView mTvCancelReson;
    /**
     * Parsed from the reply's cp object; only its earnest money is shown, in the total-amount
     * view.
     */
    private CentralizedPurchasingBean mCentralizedPurchasingBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("集采详情");
        setToolBarLeftBack();
        // Bundle.getInt returns 0 for a missing key, so a missing id, 0 or a negative id all take
        // the else branch: toast and finish without any request.
        if (getIntent().getExtras() != null && getIntent().getExtras().getInt("id") > 0) {
            purchaseId = getIntent().getExtras().getInt("id");
            getApiData();
        } else {
            ToastUtil.makeText("获取数据为空");
            finish();
        }
    }

    @Override
    public void findViews() {
        super.findViews();
        mTvOrdercode = (TextView) findViewById(R.id.activity_cancel_detail_tv_ordercode);
        mTvCoaltype = (TextView) findViewById(R.id.activity_cancel_detail_tv_coaltype);
        mTvCoalprice = (TextView) findViewById(R.id.activity_cancel_detail_tv_coalprice);
        mTvPurchaseWeight = (TextView) findViewById(R.id.activity_cancel_detail_tv_purchase_weight);
        mTvTotalAmount = (TextView) findViewById(R.id.activity_cancel_detail_tv_total_amount);
        mTvCompanyName = (TextView) findViewById(R.id.activity_cancel_detail_tv_company_name);
        mTvPhone = (TextView) findViewById(R.id.activity_cancel_detail_tv_phone);
        mTvLinkman = (TextView) findViewById(R.id.activity_cancel_detail_tv_linkman);
        mTvBank = (TextView) findViewById(R.id.activity_cancel_detail_tv_bank);
        mTvOpenSubject = (TextView) findViewById(R.id.activity_cancel_detail_tv_open_subject);
        mTvOpenAccount = (TextView) findViewById(R.id.activity_cancel_detail_tv_open_account);
        mTvCancelTime = (TextView) findViewById(R.id.activity_cancel_detail_tv_cancel_time);
        mTvCancelReson = (TextView) findViewById(R.id.activity_cancel_detail_tv_cancel_reson);
    }

    @Override
    public void setListener() {
        super.setListener();
    }

    private void getApiData() {
        // The sorted map holds the single orderId entry for createSign, and the RequestParams
        // repeat the same key and value.
        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        parameters.put("orderId", purchaseId);
        //签名
        String s = createSign("utf-8", parameters);
        RequestParams params = new RequestParams();
        params.put("orderId", purchaseId);
        //调用传参方法
        getData("http://203.0.113.10/api/order/advance_charge_cancel_withdrawing", params, s, Verb.POST, 8);
    }

    @Override
    protected void initDataOnSucess(String url, String result, Header[] headers) {
        super.initDataOnSucess(url, result, headers);
        try {
            jsonObject = new JSONObject(result);
            String code = jsonObject.getString("code");
            String message = jsonObject.getString("message");
            if (code.equals("200")) {
                if (url.equals("http://203.0.113.10/api/order/advance_charge_cancel_withdrawing")) {
                    // order, subscriber and platUser are read by key from the top-level object,
                    // while cp is first fetched with getJSONObject, which throws if the reply has
                    // no cp object and sends control to the catch.
                    PurchaseOrderBean purchaseOrderBean = ParseUtil.parseDataToEntity(jsonObject,
                            "order", PurchaseOrderBean.class);
                    mCentralizedPurchasingBean = ParseUtil.parseDataToEntity(jsonObject.getJSONObject("cp"),
                            CentralizedPurchasingBean.class);
                    UpdateUserinfoBean updateUserinfoBean = ParseUtil.parseDataToEntity(jsonObject,
                            "subscriber", UpdateUserinfoBean.class);
                    SellerUserBean sellerUserBean = ParseUtil.parseDataToEntity(jsonObject,
                            "platUser", SellerUserBean.class);
                    mTvOrdercode.setText(purchaseOrderBean.getOrderNo());
                    mTvCompanyName.setText(updateUserinfoBean.getName());
                    mTvLinkman.setText(updateUserinfoBean.getContacts());
                    mTvPhone.setText(updateUserinfoBean.getPhoneNumber());
                    mTvBank.setText(sellerUserBean.getBankName());
                    mTvOpenSubject.setText(sellerUserBean.getName());
                    mTvOpenAccount.setText(sellerUserBean.getBankCode());
                    // updateTime is unboxed with longValue and passed to DateUtil.getDay; any
                    // exception here or in the setters around it is logged under this class's tag
                    // and becomes the data-failure toast, while views already set keep their new
                    // text.
                    mTvCancelTime.setText(DateUtil.getDay(purchaseOrderBean.getUpdateTime().longValue()));
                    // A null cancel reason shows "- - " with a trailing space and a null final
                    // price shows "- -"; otherwise the price gets the per-ton suffix, so 650 is
                    // shown as "650元/吨".
                    mTvCancelReson.setText(purchaseOrderBean.getCancelReason()==null? "- - ": purchaseOrderBean.getCancelReason());
                    mTvCoaltype.setText(purchaseOrderBean.getCname());
                    mTvCoalprice.setText(purchaseOrderBean.getFinalPrice() == null ? "- -" : purchaseOrderBean.getFinalPrice() + "元/吨");
                    // Weight and earnest money are concatenated as they are, so a weight of 30
                    // shows "30吨" and an earnest money of 5000 shows "5000元"; the total-amount
                    // view shows that earnest money, not price times weight.
                    mTvPurchaseWeight.setText(purchaseOrderBean.getIntenOrderWeight() + "吨");
                    mTvTotalAmount.setText(mCentralizedPurchasingBean.getEarnestMoney() + "元");
                }
            } else if (code.equals("-1")) {
                ToastUtil.makeText(message);
            } else if (!code.equals("-100")) {
                ToastUtil.makeText(message);
            }
        } catch (Exception e) {
            Log.e("CancelDetailActivity", "initDataOnSucess", e);
            ToastUtil.makeText("获取数据失败");
        }

    }

    @Override
    protected void initDataOnFailure(String url, int statusCode, String responseString) {
        super.initDataOnFailure(url, statusCode, responseString);
    }

    @Override
    protected void initDataOnFinish() {
        super.initDataOnFinish();
    }

    /**
     * Adds one TableRow per list item to mTab, with the left cell from getTit and the right cell
     * from getVal, in list order; an empty list adds nothing.
     */
    private void showTable(List<CoalListBean> data) {
        for (int i = 0; i < data.size(); i++) {
            TableRow tableRow = new TableRow(this);
            // Dividers are drawn before the first cell, between the two cells and after the last
            // one.
            tableRow.setDividerDrawable(getResources().getDrawable(
                    R.drawable.table_h_divider));
            tableRow.setOrientation(TableRow.HORIZONTAL);
            tableRow
                    .setShowDividers(TableRow.SHOW_DIVIDER_BEGINNING | TableRow.SHOW_DIVIDER_MIDDLE
                            | TableRow.SHOW_DIVIDER_END);
            TextView titletext = new TextView(this);
            titletext.setText(data.get(i).getTit());
            titletext.setGravity(Gravity.CENTER);
            titletext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            titletext.setTextColor(getResources().getColor(R.color.app_titlecolor1));
            titletext.setBackgroundResource(R.color.white);
            titletext.setPadding(10, 10, 10, 10);
            // Title and value cells are styled the same way and each gets weight 1.0 in the row.
            titletext.setLayoutParams(new TableRow.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            tableRow.addView(titletext);

            TextView valtext = new TextView(this);
            valtext.setText(data.get(i).getVal());
            valtext.setGravity(Gravity.CENTER);
            valtext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            valtext.setTextColor(getResources().getColor(R.color.app_titlecolor1));
            valtext.setBackgroundResource(R.color.white);
            valtext.setPadding(10, 10, 10, 10);
            valtext.setLayoutParams(new TableRow.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            tableRow.addView(valtext);
            // Each row is added at full table width and wrapped height, below the rows added
            // before it.
            mTab.addView(tableRow, new TableLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cancel_detail;
    }
}
