/*
 * Shows one coal supply or purchase listing and lets the user place an order against it. The
 * intent extras "type" and "supplyId" pick the wording and the listing to load. The detail request
 * and the order request both go through the inherited getData, with a signature built from the
 * same key/value pairs, and both answers come back to initDataOnSucess or initDataOnFailure, which
 * tell them apart by URL. A detail answer fills the header text views, appends coal index rows to
 * the table and loads order entries into the list, while a successful order shows a toast and
 * closes the screen.
 */
package com.ixraria.mpp.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.entity.BasicInfoBean;
import com.ixraria.mpp.entity.CoalInfoListBean;
import com.ixraria.mpp.entity.OrderInfoBean;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.ui.adapter.SupplyGoodsDetailAdapter;
import com.ixraria.mpp.utils.DateUtil;
import com.ixraria.mpp.utils.ParseUtil;
import com.ixraria.mpp.utils.ToastUtil;
import com.xiaochao.lcrapiddeveloplibrary.viewtype.ProgressActivity;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

public class SupplyGoodsDetailActivity extends BaseActivity {

    private TextView mTitle;
    private ListView mListView;
    private ProgressActivity progress;
    /**
     * Backing list handed to the adapter; it is cleared only when currentPage is 1 and is then
     * refilled with the order entries from the latest detail answer.
     */
    private List<OrderInfoBean> allItems = new ArrayList<OrderInfoBean>();
    private SupplyGoodsDetailAdapter mSupplyGoodsDetailAdapter;
    /**
     * Parsed "basicInfo" object from the last detail answer, held so the header fields can be
     * filled from it.
     */
    private BasicInfoBean mBasicInfo;
    private TableLayout mTab;
    private TextView mCoalName;
    private TextView mCoalUnitPrice;
    private TextView mSupplyTotal;
    private TextView mSurplusWeight;
    private TextView mEndTime;
    private TextView mPayMode;
    private TextView mCompany;
    private TextView mPhone;
    private TextView mAddress;
    private EditText mBuyNumber;
    private TextView mButton;
    /**
     * Only compared with "0"; any other value, null included, takes the supply wording for the
     * title, button, hint and toasts.
     */
    private String type;//0买入  1卖出
    /**
     * Read from the intent and sent as "id" when loading the detail and as "dsbiId" when saving an
     * order.
     */
    private String supplyId;
    private String coalName;
    private String transportMode;
    /**
     * Trimmed input saved by toVerify and read by getApiCommit, so the commit must follow a verify
     * call.
     */
    private String vBuyNumber;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the title, button text and input hint to match type before the detail request is
        // sent.
        if (getIntent() != null) {
            type = getIntent().getExtras().getString("type");
            if ("0".equals(type)){
                mTitle.setText("供货详情");
                mButton.setText("立即采购");
                mBuyNumber.setHint("请输入采购数量");
            }else {
                mTitle.setText("求购详情");
                mButton.setText("立即供货");
                mBuyNumber.setHint("请输入供货数量");
            }
            supplyId = getIntent().getExtras().getString("supplyId");
            // Always asks for page 1, so the list is cleared before the answer's entries are
            // added.
            getApi(1);
        }
    }

    @Override
    protected void findViews() {
        super.findViews();
        mTitle = (TextView) findViewById(R.id.toolbar_img_title);
        mListView = (ListView) findViewById(R.id.activity_entrust_purchase_listview);
        progress = (ProgressActivity) findViewById(R.id.progress);
        mTab = (TableLayout) findViewById(R.id.tab_layout);
        mCoalName = (TextView) findViewById(R.id.activity_supply_goods_detail_tv_coalname);
        mCoalUnitPrice = (TextView) findViewById(R.id.activity_supply_goods_detail_tv_coalunit_price);
        mSupplyTotal = (TextView) findViewById(R.id.activity_entrust_purchase_tv_supply_total);
        mSurplusWeight = (TextView) findViewById(R.id.activity_entrust_purchase_tv_surplus_weight);
        mEndTime = (TextView) findViewById(R.id.activity_entrust_purchase_tv_endtime);
        mPayMode = (TextView) findViewById(R.id.activity_entrust_purchase_tv_pay_mode);
        mCompany = (TextView) findViewById(R.id.activity_supply_goods_detail_tv_transport_company);
        mPhone = (TextView) findViewById(R.id.activity_supply_goods_detail_tv_transport_phone);
        mAddress = (TextView) findViewById(R.id.activity_supply_goods_detail_tv_address);
        mBuyNumber = (EditText) findViewById(R.id.activity_supply_goods_detail_et_buy_number);
        mButton = (TextView) findViewById(R.id.activity_supply_goods_detaile_tv_button);
    }

    @Override
    public void setListener() {
        super.setListener();
        // The only user action on this screen: the button checks the quantity and then submits the
        // order.
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toVerify();
            }
        });
    }

    /**
     * Each branch checks the same condition and only picks the toast text to match type.
     */
    private void toVerify() {
        vBuyNumber = mBuyNumber.getText().toString().trim();
        if ("0".equals(type)){
            // Only emptiness is checked; text such as "0" or "abc" passes and goes to the server
            // as orderWeight.
            if (TextUtils.isEmpty(vBuyNumber)){
                ToastUtil.makeText("请输入正确采购数量");
                return;
            }
        }else {
            if (TextUtils.isEmpty(vBuyNumber)){
                ToastUtil.makeText("请输入正确供应数量");
                return;
            }
        }

        getApiCommit();
    }

    /**
     * Stores skip in the inherited currentPage, which initDataOnSucess reads later to decide
     * whether to clear allItems.
     */
    private void getApi(int skip) {
        this.currentPage = skip;
        SortedMap<Object, Object> params = new TreeMap<Object, Object>();
        params.put("id", supplyId);
        // The signature is built from the sorted map alone, so each field posted in requestParams
        // must also be put in params with the same value, or it is left out of the signature.
        String sign = createSign("utf-8", params);
        RequestParams requestParams = new RequestParams();
        requestParams.put("id", supplyId);
        getData("http://203.0.113.1/api/demandSupply/redirectToDemandAndSupplyDetail", requestParams, sign, Verb.POST, 8);
    }

    /**
     * Same signing pattern as getApi, with the listing id and the entered weight as the two signed
     * and posted fields.
     */
    private void getApiCommit() {
        SortedMap<Object, Object> params = new TreeMap<Object, Object>();
        params.put("dsbiId", supplyId);
        params.put("orderWeight", vBuyNumber);
        String sign = createSign("utf-8", params);
        RequestParams requestParams = new RequestParams();
        requestParams.put("dsbiId", supplyId);
        requestParams.put("orderWeight", vBuyNumber);
        getData("http://203.0.113.1/api/demandSupply/saveOrderInfo", requestParams, sign, Verb.POST, 8);
    }

    /**
     * Parses the JSON reply; a "code" of "200" is success, and the request URL then selects the
     * detail branch or the order branch, while any other code except "-100" shows the server's
     * "message" as a toast.
     */
    @Override
    protected void initDataOnSucess(String url, String content, Header[] headers) {
        super.initDataOnSucess(url, content, headers);
        try {
            JSONObject object = new JSONObject(content);
            String code = object.getString("code");
            String message = object.getString("message");
            if (code.equals("200")) {
                if (url.equals("http://203.0.113.1/api/demandSupply/redirectToDemandAndSupplyDetail")) {
                    // The detail reply carries three parts: the "orderInfo" array, the "basicInfo"
                    // object and the "coalInfoList" array, each parsed into its bean type.
                    List<OrderInfoBean> entrus = (List<OrderInfoBean>) ParseUtil.parseDataToCollection(object.getJSONArray("orderInfo"), OrderInfoBean.class);
                    mBasicInfo = (BasicInfoBean) ParseUtil.parseDataToEntity(object.getJSONObject("basicInfo"), BasicInfoBean.class);
                    List<CoalInfoListBean> coalInfoList = (List<CoalInfoListBean>) ParseUtil.parseDataToCollection(object.getJSONArray("coalInfoList"), CoalInfoListBean.class);
                    // A missing coal index list shows the empty view and stops, so the header and
                    // the order list are not filled either.
                    if (coalInfoList == null) {
                        progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "", "暂无数据");
                        return;
                    }
                    // Rows are appended to the table before basicInfo is checked, so a null
                    // basicInfo still leaves the table filled behind the empty view.
                    showTable(coalInfoList);
                    if (mBasicInfo == null) {
                        progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "", "暂无数据");
                        return;
                    } else {
                        // Each coal type matches either a bare digit or a code string, and both
                        // map to the same display name; an unmatched value leaves coalName as it
                        // was, which is null on the first load.
                        if (mBasicInfo.getCoalType().equals("1")||mBasicInfo.getCoalType().equals("F45001")){
                            coalName = "原煤";
                        }else if (mBasicInfo.getCoalType().equals("2")||mBasicInfo.getCoalType().equals("F45002")){
                            coalName = "炼焦煤";
                        }else if (mBasicInfo.getCoalType().equals("3")||mBasicInfo.getCoalType().equals("F45003")){
                            coalName = "动力煤";
                        }else if (mBasicInfo.getCoalType().equals("4")||mBasicInfo.getCoalType().equals("F45004")){
                            coalName = "无烟煤";
                        }else if (mBasicInfo.getCoalType().equals("5")||mBasicInfo.getCoalType().equals("F45005")){
                            coalName = "1/3精煤";
                        }else if (mBasicInfo.getCoalType().equals("6")||mBasicInfo.getCoalType().equals("F45006")){
                            coalName = "低硫化煤";
                        }else if (mBasicInfo.getCoalType().equals("7")||mBasicInfo.getCoalType().equals("F45007")){
                            coalName = "喷吹煤";
                        }

                        // Matches transfer types "0" to "3" and stores the label in transportMode.
                        if (mBasicInfo.getTransferType().equals("0")){
                            transportMode = "不限";
                        }else if (mBasicInfo.getTransferType().equals("1")){
                            transportMode = "汽运";
                        }else if (mBasicInfo.getTransferType().equals("2")){
                            transportMode = "铁运";
                        }else if (mBasicInfo.getTransferType().equals("3")){
                            transportMode = "船运";
                        }

                        mCoalName.setText(coalName);
                        mCoalUnitPrice.setText(mBasicInfo.getCoalUnitPrice()+"元/吨");
                        mSupplyTotal.setText(mBasicInfo.getCoalWeight()+"");
                        // With no remaining weight the total weight is shown without the unit
                        // suffix; for example remainWeight 30 shows "30吨", while a null
                        // remainWeight with coalWeight 50 shows "50".
                        mSurplusWeight.setText(mBasicInfo.getRemainWeight()==null?mBasicInfo.getCoalWeight().toString():mBasicInfo.getRemainWeight()+"吨");
                        mEndTime.setText(DateUtil.getDay(mBasicInfo.getEndDate()));
                        mPayMode.setText(mBasicInfo.getSettlementType());
                        mCompany.setText(mBasicInfo.getEnterpriseName());
                        mPhone.setText(mBasicInfo.getPhone());
                        mAddress.setText(mBasicInfo.getTradeAddress());
                    }

                    if (entrus == null) {
                        progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "暂无数据", "");
                        return;
                    }
                    // currentPage is only ever set to 1 here, so every detail answer replaces the
                    // earlier list contents.
                    if (currentPage == 1) {
                        allItems.clear();
                    }
                    // An existing adapter is reused only when the new page has entries; otherwise
                    // a new adapter is built on allItems, so an empty first page still ends with
                    // an adapter showing an empty list.
                    if (mSupplyGoodsDetailAdapter != null&&entrus.size()>0) {
                        allItems.addAll(entrus);
                        mSupplyGoodsDetailAdapter.setData(allItems);
                        mSupplyGoodsDetailAdapter.notifyDataSetChanged();
                    }else {
                        allItems.addAll(entrus);
                        mSupplyGoodsDetailAdapter = new SupplyGoodsDetailAdapter(this, R.layout.activity_entrust_purchase_listview_item,
                                allItems);
                        mListView.setAdapter(mSupplyGoodsDetailAdapter);
                    }
                } else if (url.equals("http://203.0.113.1/api/demandSupply/saveOrderInfo")) {
                    // The toast wording follows type, and finish() closes the screen after any
                    // successful order reply.
                    if ("0".equals(type)){
                        ToastUtil.makeText("采购成功");
                    }else {
                        ToastUtil.makeText("供货成功");
                    }
                    finish();
                }
            } else if (code.equals("-1")) {
                // Code "-1" shows the server message; code "-100" deliberately shows nothing.
                ToastUtil.makeText(message);
            } else if (code.equals("-100")) {
                // no message shown for this code
            } else {
                // Any other non-200 code also shows the server message.
                ToastUtil.makeText(message);
            }
        } catch (Exception e) {
            // Parse or field errors land here; only a failed detail reply switches to the empty
            // view, while a failed order reply is logged and nothing else.
            e.printStackTrace();
            if (url.equals("http://203.0.113.1/api/demandSupply/redirectToDemandAndSupplyDetail")) {
                progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "", "暂无数据");
            }
        }
    }

    /**
     * Runs when a request itself fails; errorType -1 closes the screen, but the toast for the
     * matching URL below is still shown afterwards.
     */
    @Override
    protected void initDataOnFailure(String url_id, int errorType, String errorMessage) {
        super.initDataOnFailure(url_id, errorType, errorMessage);
        if (errorType == -1) {
            finish();
        }
        // The URL picks the message; a failed order uses wording that follows type, as the success
        // toasts do.
        if (url_id.equals("http://203.0.113.1/api/demandSupply/redirectToDemandAndSupplyDetail")) {
            ToastUtil.makeText("获取详情信息失败");
        } else if (url_id.equals("http://203.0.113.1/api/demandSupply/saveOrderInfo")) {
            if ("0".equals(type)){
                ToastUtil.makeText("采购失败");
            }else {
                ToastUtil.makeText("供货失败");
            }
        }
    }

    /**
     * Adds one two-column row per entry to mTab without removing rows already there, so each
     * detail reply with a coal list appends further rows.
     */
    private void showTable(List<CoalInfoListBean> mListData) {
        for (int i = 0; i < mListData.size(); i++) {
            TableRow tr = new TableRow(this);
            tr.setDividerDrawable(getResources().getDrawable(R.drawable.table_h_divider));
            tr.setOrientation(LinearLayout.HORIZONTAL);
            // Dividers at the start, middle and end of the row draw borders around and between the
            // two cells.
            tr.setShowDividers(LinearLayout.SHOW_DIVIDER_BEGINNING |
                    LinearLayout.SHOW_DIVIDER_MIDDLE |
                    LinearLayout.SHOW_DIVIDER_END);
            TextView tv1 = new TextView(this);
            tv1.setText(mListData.get(i).getCoalIndex());
            tv1.setGravity(Gravity.CENTER);
            tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            tv1.setTextColor(getResources().getColor(R.color.app_titlecolor1));
            tv1.setBackgroundResource(R.color.white);
            tv1.setPadding(10, 10, 10, 10);
            // Weight 1 on both cells splits the row width equally between the two columns.
            TableRow.LayoutParams layoutParams1 = new TableRow.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, 1);
            tv1.setLayoutParams(layoutParams1);
            tr.addView(tv1);

            TextView tv2 = new TextView(this);
            // A null item shows "- -" so the cell keeps its place in the row.
            tv2.setText(mListData.get(i).getItem()==null?"- -":mListData.get(i).getItem());
            tv2.setGravity(Gravity.CENTER);
            tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            tv2.setTextColor(getResources().getColor(R.color.app_titlecolor1));
            tv2.setBackgroundResource(R.color.white);
            tv2.setPadding(10, 10, 10, 10);
            TableRow.LayoutParams layoutParams2 = new TableRow.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, 1);
            tv2.setLayoutParams(layoutParams2);
            tr.addView(tv2);

            TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            // Each row fills the table width and wraps its height to the taller of the two cells.
            mTab.addView(tr, layoutParams);
        }
    }

    /**
     * Layout resource that holds every view looked up in findViews.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_supply_goods_detail;
    }
}
