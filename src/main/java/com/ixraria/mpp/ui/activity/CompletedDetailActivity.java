/*
 * Shows a completed purchase order as a block of summary figures above four tabbed pages, all fed
 * from one reply. onCreate copies the tab titles and, only when the intent has extras, posts the
 * order id. On a "200" reply, initDataOnSucess parses the order, the centralized-purchasing
 * record, two lists and the company object, writes the summary, builds the fragments and then
 * attaches them to the pager. Each fragment gets its data as a "bean" argument, so all parsing
 * must finish before the fragments are created. An exception while handling the reply and a
 * network failure both show the same toast, and only for this endpoint's URL.
 */
package com.ixraria.mpp.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.ixraria.mpp.ui.adapter.FragmentAdapter;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.loopj.android.http.RequestParams;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.entity.CentralizedPurchasingBean;
import com.ixraria.mpp.entity.OutlibraryBean;
import com.ixraria.mpp.entity.PurchaseOrderBean;
import com.ixraria.mpp.entity.TransactionRecordBean;
import com.ixraria.mpp.entity.UpdateUserinfoBean;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.ui.fragment.CompleteDetailFourFragment;
import com.ixraria.mpp.ui.fragment.CompleteDetailOnewFragment;
import com.ixraria.mpp.ui.fragment.CompleteDetailThreeFragment;
import com.ixraria.mpp.ui.fragment.CompleteDetailTwoFragment;
import com.ixraria.mpp.utils.ParseUtil;
import com.ixraria.mpp.utils.ToastUtil;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 已完成订单详情
 */
public class CompletedDetailActivity extends BaseActivity {
    private SlidingTabLayout mTabs;
    private ViewPager mViewPager;
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Tab titles in page order. Their count must match the four fragments initFragments adds,
     * because both go to the same adapter.
     */
    private String[] mTitles = {"支付信息", "交割信息", "结算信息", "买方信息"};
    /**
     * List copy of mTitles, which FragmentAdapter takes as its titles.
     */
    private List<String> mTitlesListData = new ArrayList<>();
    private JSONObject jsonObject;
    private String orderId;
    private CentralizedPurchasingBean mCountSettlementsBean;
    private PurchaseOrderBean mOrderBean;
    private List<TransactionRecordBean> mTransactionRecordBean;
    private List<OutlibraryBean> mWarehouseOutRecordList;
    private UpdateUserinfoBean mComplete;
    /**
     * Summary views written straight from the reply; none of them go through the fragments.
     */
    private TextView mTvCoalType, mTvCoalPrice, mTvPurchaseWeight, mTvPurchaseCycle, mTvPurchaseGoodsTotalWeight, mTvAmount, mTvProfit;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        for (int i = 0; i < mTitles.length; i++) {
            mTitlesListData.add(mTitles[i]);
        }

        // Without extras no request is sent and the pager never gets an adapter. With extras but
        // no "orderId" key, getString returns null and that null is sent.
        if(getIntent().getExtras()!=null){
            orderId = getIntent().getExtras().getString("orderId");
            getApi();
        }

    }

    @Override
    protected void findViews() {
        super.findViews();
        mTabs = (SlidingTabLayout) findViewById(R.id.activity_complete_detail_tabs);//TAB
        mViewPager = (ViewPager) findViewById(R.id.activity_complete_detail_viewpager);//viewer
        mTvCoalType = (TextView) findViewById(R.id.activity_complete_detail_tv_coal_type);//煤种
        mTvCoalPrice = (TextView) findViewById(R.id.activity_complete_detail_tv_coal_price);//煤价
        mTvPurchaseWeight = (TextView) findViewById(R.id.activity_complete_detail_tv_purchase_weight);//意向重量
        mTvPurchaseCycle = (TextView) findViewById(R.id.activity_complete_detail_tv_purchase_cycle);//采购周期
        mTvPurchaseGoodsTotalWeight = (TextView) findViewById(R.id.activity_complete_detail_tv_purchase_goods_total_weight);//购货总重
        mTvAmount = (TextView) findViewById(R.id.activity_complete_detail_tv_amount);//货款
        mTvProfit = (TextView) findViewById(R.id.activity_complete_detail_tv_profit);//获益
    }

    @Override
    public void setListener() {
        super.setListener();
    }


    private void getApi() {
        SortedMap<Object, Object> sortedMap = new TreeMap<>();
        sortedMap.put("orderId", orderId);
        // Signed over the same single key and value as params; keep the two in step.
        String sign = createSign("utf-8", sortedMap);

        RequestParams params = new RequestParams();
        params.put("orderId", orderId);
        getData("http://203.0.113.10/api/order/completed", params, sign, Verb.POST, 8);
    }

    @Override
    protected void initDataOnSucess(String url, String response, Header[] headers) {
        super.initDataOnSucess(url, response, headers);
        try {
            jsonObject = new JSONObject(response);
            String code = jsonObject.getString("code");
            String message = jsonObject.getString("message");

            // Code "200" draws the screen; "-1" and every code other than "-100" show the server
            // message; "-100" shows nothing.
            if (code.equals("200")) {
                if (url.equals("http://203.0.113.10/api/order/completed")) {
                    // The order and purchasing objects are read from the reply's root, not from a
                    // "data" wrapper. getJSONObject throws if either key is missing, which lands
                    // in the catch below.
                    mOrderBean = ParseUtil.parseDataToEntity(jsonObject.getJSONObject("order"),PurchaseOrderBean.class);//order
                    mCountSettlementsBean = ParseUtil.parseDataToEntity(jsonObject.getJSONObject("centralizedPurchasing"),CentralizedPurchasingBean.class);//centralizedPurchasing
                    mTransactionRecordBean = ParseUtil.parseDataToCollection(jsonObject,"flows",TransactionRecordBean.class);//flows
                    mWarehouseOutRecordList = ParseUtil.parseDataToCollection(jsonObject,"warehouseOutRecordList",OutlibraryBean.class);//warehouseOutRecordList
                    mComplete = ParseUtil.parseDataToEntity(jsonObject, "company", UpdateUserinfoBean.class);//company

                    //初始化显示的数据
                    mTvCoalType.setText(mOrderBean.getCname());//煤种
                    mTvCoalPrice.setText(mOrderBean.getFinalPrice()+"元/吨");//煤价
                    // The purchase weight and the total weight below both show
                    // getIntenOrderWeight.
                    mTvPurchaseWeight.setText(mOrderBean.getIntenOrderWeight()+"吨");//意向重量
                    // The cycle text comes ready-made from the server's "dateDiff" field.
                    mTvPurchaseCycle.setText(jsonObject.getString("dateDiff"));//采购周期
                    mTvPurchaseGoodsTotalWeight.setText(mOrderBean.getIntenOrderWeight()+"吨");//购货总重
                    // The goods amount is final price times weight, computed in BigDecimal; for
                    // example 500 and 20 give 10000 before the unit is appended.
                    mTvAmount.setText((new BigDecimal(mOrderBean.getFinalPrice()).multiply(new BigDecimal(mOrderBean.getIntenOrderWeight())))+"元");//货款
                    // The gain is the consult price minus the final price, times the weight. For
                    // example, a consult price of 520, a final price of 500 and a weight of 20
                    // give (520 - 500) * 20 = 400. A consult price below the final price gives a
                    // negative figure.
                    mTvProfit.setText((new BigDecimal(mCountSettlementsBean.getConsultPrice()).subtract(new BigDecimal(mOrderBean.getFinalPrice()))).multiply(new BigDecimal(mOrderBean.getIntenOrderWeight())) +"元");//获益

                    // The fragments must be built before initViewPagerData hands mFragments to the
                    // adapter; swapping these two calls would give the adapter an empty list.
                    setViewPagerData();
                    initViewPagerData();
                }

            } else if (code.equals("-1")) {
                ToastUtil.makeText(message);
            } else if (!code.equals("-100")) {
                ToastUtil.makeText(message);
            }

        } catch (Exception e) {
            // Everything above runs inside the try, so this catch is reached by JSON errors, null
            // beans, values the BigDecimal constructor rejects and failed Serializable casts in
            // initFragments.
            if (url.equals("http://203.0.113.10/api/order/completed")) {
                ToastUtil.makeText("获取数据失败");
            }
        }
    }

    @Override
    protected void initDataOnFailure(String url, int statusCode, String errorMsg) {
        super.initDataOnFailure(url, statusCode, errorMsg);
        // Network failures on this endpoint show the same message as the parse failures above.
        if (url.equals("http://203.0.113.10/api/order/completed")) {
            ToastUtil.makeText("获取数据失败");
        }
    }

    /**
     * Links the tab strip and the pager both ways: a tab tap moves the pager, and a swipe selects
     * the matching tab.
     */
    private void initViewPagerData() {
        FragmentAdapter fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragments, mTitlesListData);
        mViewPager.setAdapter(fragmentAdapter);
        mTabs.setViewPager(mViewPager);
        mTabs.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mTabs.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mViewPager.setCurrentItem(0);
        // Keeps every page alive, four here, so a fragment is not destroyed and recreated when the
        // user jumps between distant tabs.
        mViewPager.setOffscreenPageLimit(mFragments.size());
    }

    private void setViewPagerData() {
        // initFragments appends to mFragments and returns that same list, so this assignment keeps
        // the same object.
        mFragments = initFragments();
    }

    /**
     * The order of adds sets the page order and must match mTitles: the transaction flows, the
     * warehouse out records, the order bean, then the company bean.
     */
    private ArrayList<Fragment> initFragments() {
        CompleteDetailOnewFragment mDetailOnewFragment = new CompleteDetailOnewFragment();
        Bundle bundleOne = new Bundle();
        // The cast only works if the list returned by ParseUtil is Serializable; otherwise a
        // ClassCastException travels up to the catch in initDataOnSucess.
        bundleOne.putSerializable("bean", (Serializable) mTransactionRecordBean);
        mDetailOnewFragment.setArguments(bundleOne);
        mFragments.add(mDetailOnewFragment);

        CompleteDetailTwoFragment mDetailTwoFragment = new CompleteDetailTwoFragment();
        Bundle bundleTwo = new Bundle();
        bundleTwo.putSerializable("bean", (Serializable) mWarehouseOutRecordList);
        mDetailTwoFragment.setArguments(bundleTwo);
        mFragments.add(mDetailTwoFragment);

        CompleteDetailThreeFragment mDetailThreeFragment = new CompleteDetailThreeFragment();
        Bundle bundleThree = new Bundle();
        bundleThree.putSerializable("bean", mOrderBean);
        mDetailThreeFragment.setArguments(bundleThree);
        mFragments.add(mDetailThreeFragment);

        CompleteDetailFourFragment mDetailFourFragment = new CompleteDetailFourFragment();
        Bundle bundleFour = new Bundle();
        bundleFour.putSerializable("bean", mComplete);
        mDetailFourFragment.setArguments(bundleFour);
        mFragments.add(mDetailFourFragment);

        return mFragments;
    }



    @Override
    public int getLayoutId() {
        return R.layout.activity_complete_detail;
    }
}
