/*
 * Shows the settlement detail of an order before its goods are received. onCreate reads orderId
 * and getApi posts it to the settlement details endpoint. initDataOnSucess fills a header from the
 * nested order object and loads the applyList entries into a ListView through
 * StaySettlementDetailBeforeAdapter, with the order weight passed along. The ListView sits inside
 * a ScrollView, so the touch listener and onScroll switch the outer view's touch interception on
 * and off, letting the list scroll on its own until its end is reached.
 */
package com.ixraria.mpp.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.entity.ApplyListBean;
import com.ixraria.mpp.entity.PurchaseOrderBean;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.ui.adapter.StaySettlementDetailBeforeAdapter;
import com.ixraria.mpp.utils.DateUtil;
import com.ixraria.mpp.utils.ParseUtil;
import com.ixraria.mpp.utils.ToastUtil;
import com.xiaochao.lcrapiddeveloplibrary.viewtype.ProgressActivity;

import cz.msebera.android.httpclient.Header;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 收货前结算
 */

public class StaySettlementDetailBeforeActivity extends BaseActivity implements AbsListView.OnScrollListener {

    private TextView mTvEarnestMoneyEndDate;
    private TextView mTvTitle;
    private TextView mTvGoodsName;
    private TextView mTvGoodsPrice;
    private TextView mTvPurchasWeight;
    private TextView mTvGoodsTotalWeight;
    private ListView mListView;
    /**
     * The outer scroll container. Both the touch listener and onScroll toggle its interception of
     * touch events.
     */
    private ScrollView myscollview;

    private JSONObject jsonObject;
    private String orderId;

    private PurchaseOrderBean mOrderBean;
    private List<ApplyListBean> mApplyListBean;
    /**
     * The list the adapter shows. It grows with each reply and is cleared only when currentPage is
     * 1.
     */
    private List<ApplyListBean> allItems = new ArrayList<>();
    private StaySettlementDetailBeforeAdapter mAdapter;
    /**
     * Hosts the empty state that is shown when the reply has no applyList.
     */
    private ProgressActivity progress;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no extras, no request is made and the list stays without an adapter.
        if (getIntent().getExtras() != null) {
            orderId = getIntent().getExtras().getString("orderId");
            getApi();
        }
    }

    @Override
    protected void findViews() {
        super.findViews();
        mTvEarnestMoneyEndDate = (TextView) findViewById(R.id.activity_stay_settlement_before_tv_earnestMoneyEndDate);
        mTvTitle = (TextView) findViewById(R.id.activity_stay_settlement_before_tv_title);
        mTvGoodsName = (TextView) findViewById(R.id.activity_stay_settlement_before_tv_goods_name);
        mTvGoodsPrice = (TextView) findViewById(R.id.activity_stay_settlement_before_tv_goods_price);
        mTvPurchasWeight = (TextView) findViewById(R.id.activity_stay_settlement_before_tv_purchas_weight);
        mTvGoodsTotalWeight = (TextView) findViewById(R.id.activity_stay_settlement_before_tv_goods_total_weight);
        mListView = (ListView) findViewById(R.id.activity_stay_settlement_before_listview);
        progress = (ProgressActivity) findViewById(R.id.activity_stay_settlement_before_progress);
        myscollview = (ScrollView) findViewById(R.id.myscollview);

    }

    @Override
    public void setListener() {
        super.setListener();
        //listView滚动监听
        mListView.setOnScrollListener(this);

        //触摸列表时禁止外层ScrollView拦截事件，抬起后恢复
        mListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the event unconsumed, so the ListView still scrolls and
                // handles clicks itself.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    myscollview.requestDisallowInterceptTouchEvent(false);
                } else {
                    myscollview.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
    }

    /**
     * 结算详情接口
     */
    private void getApi() {
        // Keys are kept sorted for createSign; orderId must go into both the signed map and the
        // form params.
        SortedMap<Object, Object> parame = new TreeMap<Object, Object>();
        parame.put("orderId", orderId);
        String request = createSign("utf-8", parame);

        RequestParams params = new RequestParams();
        params.put("orderId", orderId);

        // The URL is also the suffix that the success and failure handlers compare against, so the
        // strings must match exactly.
        getData("http://203.0.113.10/api/order/settlementdetails", params, request, Verb.POST, 8);
    }


    @Override
    protected void initDataOnSucess(String suffix, String result, Header[] headers) {
        super.initDataOnSucess(suffix, result, headers);
        try {
            jsonObject = new JSONObject(result);
            String code = jsonObject.getString("code");
            String message = jsonObject.getString("message");

            if (code.equals("200")) {//成功
                if (suffix.equals("http://203.0.113.10/api/order/settlementdetails")) {//结算详情
                    // The header comes from the reply's order object and the rows from its
                    // applyList array. A missing key throws, and the catch block then shows a
                    // load-failed toast.
                    mOrderBean = ParseUtil.parseDataToEntity(jsonObject.getJSONObject("order"), PurchaseOrderBean.class);
                    mApplyListBean = ParseUtil.parseDataToCollection(jsonObject.getJSONArray("applyList"), ApplyListBean.class);
                    // Kept as a local because it feeds both the total amount and the adapter.
                    double weight = mOrderBean.getIntenOrderWeight();

                    // Shows the day count until the advance-charge end date. There is no check for
                    // a deadline that has already passed.
                    mTvEarnestMoneyEndDate.setText("剩余时间：" + DateUtil.getDay(mOrderBean.getAdvanceChargeEndDate()));
                    mTvTitle.setText(mOrderBean.getPlanName());
                    mTvGoodsName.setText(mOrderBean.getCname());
                    mTvPurchasWeight.setText(mOrderBean.getIntenOrderWeight() + "吨");
                    // Both factors go through String.valueOf, so BigDecimal takes their printed
                    // decimal form. For example, 12.5 and 600.0 give 7500.00.
                    mTvGoodsTotalWeight.setText(new BigDecimal(String.valueOf(weight)).multiply(new BigDecimal(String.valueOf(mOrderBean.getFinalPrice()))) + "元");
                    mTvGoodsPrice.setText(mOrderBean.getFinalPrice() + "元/吨");

                    // A null list shows the empty state after the header is already filled. An
                    // empty but non-null list carries on below.
                    if (mApplyListBean == null) {
                        progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "暂无数据", "");
                        return;
                    }
                    if (currentPage == 1) {
                        allItems.clear();
                    }
                    // With an adapter already set and new rows present, the rows are appended to
                    // allItems and the adapter is refreshed in place.
                    if (mAdapter != null && mApplyListBean.size()>0) {
                        if (currentPage == 1) {
                            allItems.clear();
                            mAdapter.replaceAll(allItems);
                        }
                        allItems.addAll(mApplyListBean);
                        mAdapter.setData(allItems);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        allItems.addAll(mApplyListBean);
                        mAdapter = new StaySettlementDetailBeforeAdapter(this, R.layout.activity_stay_settlement_detail_before_listview_item, allItems,weight);
                        mListView.setAdapter(mAdapter);
                    }
                }
            } else if (code.equals("-1")) {//失败
                ToastUtil.makeText(message);
            } else if (!code.equals("-100")) {
                ToastUtil.makeText(message);
            }
        } catch (Exception e) {
            // Only a failure in handling the settlement reply produces this toast.
            if (suffix.equals("http://203.0.113.10/api/order/settlementdetails")) {//结算详情
                ToastUtil.makeText("获取数据失败");
            }
        }
    }

    @Override
    protected void initDataOnFailure(String suffix, int statusCode, String result) {
        super.initDataOnFailure(suffix, statusCode, result);
        // A transport failure of the settlement request gets the same message as a parse failure.
        if (suffix.equals("http://203.0.113.10/api/order/settlementdetails")) {//结算详情
            ToastUtil.makeText("获取数据失败");
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // When the last row is visible, the first visible index plus the visible count equals the
        // total. For example, 7 + 3 = 10 rows. At that point the ScrollView may intercept again,
        // so further dragging moves the outer page.
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            myscollview.requestDisallowInterceptTouchEvent(false);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_stay_settlement_detail_before;
    }


}
