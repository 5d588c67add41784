/*
 * Shows the settlement details of one order and lets the user confirm that settlement. onCreate
 * reads an orderId extra and posts a signed request for the settlement detail. The shared success
 * callback parses the reply into order, contract, company and list beans, fills the header text
 * views, then builds four tab fragments from those beans and binds them to the tab strip and
 * pager. The commit button posts a second signed request with orderId plus the purchase id and
 * settlement amount kept from the first reply. Both replies come back through the same callbacks,
 * which tell them apart by URL.
 */
package com.ixraria.mpp.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ixraria.mpp.ui.adapter.FragmentAdapter;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.loopj.android.http.RequestParams;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.entity.ApplyListBean;
import com.ixraria.mpp.entity.ContractBean;
import com.ixraria.mpp.entity.CountSettlementsBean;
import com.ixraria.mpp.entity.EnclosuresBean;
import com.ixraria.mpp.entity.PurchaseOrderBean;
import com.ixraria.mpp.entity.UpdateUserinfoBean;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.ui.fragment.StaySettlementOneFragment;
import com.ixraria.mpp.ui.fragment.StaySettlementTwoFragment;
import com.ixraria.mpp.ui.fragment.StaySettlementfourFragment;
import com.ixraria.mpp.ui.fragment.StaySettlementthreeFragment;
import com.ixraria.mpp.utils.DateUtil;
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

//待结算详情2-待提交
public class StaySettlementDetailafterActivity extends BaseActivity {

    private SlidingTabLayout mTabs;
    private ViewPager mViewPager;
    /**
     * Filled by initFragments in tab order. The adapter pairs each fragment with mTitlesListData
     * by index, so this order must match mTitles.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<Fragment>();
    private String[] mTitles = {"数量结算", "提货详情", "金额结算", "结算附件"};
    /**
     * List copy of mTitles, built in onCreate, because the adapter takes a List rather than an
     * array.
     */
    private List<String> mTitlesListData = new ArrayList<>();

    private String orderId;
    /**
     * Raw text of the last reply. It is handed unparsed to the amount-settlement tab.
     */
    private String result;
    private JSONObject jsonObject;

    private List<ApplyListBean> mApplyListBean;
    private List<CountSettlementsBean> mCountSettlementsBean;
    private PurchaseOrderBean mOrderBean;
    private ContractBean mContractBean;
    private UpdateUserinfoBean mCompanyBean;
    private List<EnclosuresBean> mEnclosuresBean;//结算附件列表

    private TextView mTvEarnestMoneyEndDate, mTvTitle, mTvGoodsName, mTvGoodsTotalWeight, mTvContractMoney, mTvContractPrice,
            mTvContractCode, mTvSettlementCompany, mTvAmount, mCommit, mTvTransportMode;

    /**
     * Copied from the order bean when the detail loads and sent back on commit. Both stay null
     * until a detail reply has been parsed.
     */
    private String cenPurchaseId;
    private String actualSettlementAmt;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("结算信息");
        setToolBarLeftBack();
        for (int i = 0; i < mTitles.length; i++) {
            mTitlesListData.add(mTitles[i]);
        }
        // With no extras, orderId stays null and no request is sent, so the header and tabs are
        // never filled.
        if (getIntent().getExtras() != null) {
            orderId = getIntent().getExtras().getString("orderId");
            getApi();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_stay_settlement_detail_after;
    }

    @Override
    protected void findViews() {
        super.findViews();
        mTabs = (SlidingTabLayout) findViewById(R.id.activity_stay_settlement_tabs);
        mViewPager = (ViewPager) findViewById(R.id.activity_stay_settlement_viewpager);
        mTvEarnestMoneyEndDate = (TextView) findViewById(R.id.activity_stay_settlement_tv_earnestMoneyEndDate);
        mTvTitle = (TextView) findViewById(R.id.activity_stay_settlement_tv_title);
        mTvGoodsName = (TextView) findViewById(R.id.activity_stay_settlement_tv_goods_name);
        mTvGoodsTotalWeight = (TextView) findViewById(R.id.activity_stay_settlement_tv_goods_total_weight);
        mTvContractMoney = (TextView) findViewById(R.id.activity_stay_settlement_tv_contract_money);
        mTvContractPrice = (TextView) findViewById(R.id.activity_stay_settlement_tv_contract_price);
        mTvContractCode = (TextView) findViewById(R.id.activity_stay_settlement_tv_contract_code);
        mTvSettlementCompany = (TextView) findViewById(R.id.activity_stay_settlement_tv_settlemnet_company);
        mTvAmount = (TextView) findViewById(R.id.activity_stay_settlement_tv_amount);
        mCommit = (TextView) findViewById(R.id.activity_stay_settlement_detail_after_commit);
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

    private void getApi() {
        // TreeMap keeps its String keys in natural order, so createSign always sees the entries
        // sorted, whatever order they were put in.
        SortedMap<Object, Object> map = new TreeMap<Object, Object>();
        map.put("orderId", orderId);
        String sign = createSign("utf-8", map);

        // The posted params must carry the same keys and values as the signed map, or the sign
        // will not describe what is sent.
        RequestParams params = new RequestParams();
        params.put("orderId", orderId);

        getData("http://203.0.113.10/api/order/settlementJson", params, sign, Verb.POST, 8);
    }

    private void getApiCommit() {
        // Sorted order here is actualSettlementAmt, cenPurchaseId, orderId. Any field added to the
        // request must go into both this map and params.
        SortedMap<Object, Object> map = new TreeMap<Object, Object>();
        map.put("orderId", orderId);
        map.put("cenPurchaseId", cenPurchaseId);
        map.put("actualSettlementAmt", actualSettlementAmt);
        String sign = createSign("utf-8", map);

        RequestParams params = new RequestParams();
        params.put("orderId", orderId);
        params.put("cenPurchaseId", cenPurchaseId);
        params.put("actualSettlementAmt", actualSettlementAmt);

        getData("http://203.0.113.10/api/order/settlementConfirm", params, sign, Verb.POST, 8);
    }

    @Override
    protected void initDataOnSucess(String url, String response, Header[] headers) {
        super.initDataOnSucess(url, response, headers);
        try{
            // Stored before parsing so the third tab can read fields of the reply that are not
            // turned into beans here.
            result = response;
            jsonObject = new JSONObject(response);
            String code = jsonObject.getString("code");
            String message = jsonObject.getString("message");
            // Code "200" is success. Code "-1" and any other code except "-100" show the server
            // message. "-100" shows nothing. If code or message is missing, getString throws and
            // the catch block shows the failure text.
            if (code.equals("200")) {
                if (url.equals("http://203.0.113.10/api/order/settlementJson")) {
                    mOrderBean = ParseUtil.parseDataToEntity(jsonObject.getJSONObject("order"), PurchaseOrderBean.class);
                    mContractBean = ParseUtil.parseDataToEntity(jsonObject.getJSONObject("contract"), ContractBean.class);
                    mCompanyBean = ParseUtil.parseDataToEntity(jsonObject.getJSONObject("company"), UpdateUserinfoBean.class);
                    mApplyListBean = ParseUtil.parseDataToCollection(jsonObject.getJSONArray("outRecordList"), ApplyListBean.class);
                    mCountSettlementsBean = ParseUtil.parseDataToCollection(jsonObject.getJSONArray("countSettlements"), CountSettlementsBean.class);
                    mEnclosuresBean = ParseUtil.parseDataToCollection(jsonObject.getJSONArray("enclosures"), EnclosuresBean.class);
                    // If the order has no purchase id or amount, toString throws here. The catch
                    // block then reports a load failure, and none of the text views below are
                    // filled.
                    cenPurchaseId = mOrderBean.getCenPurchaseId().toString();
                    actualSettlementAmt = mOrderBean.getActualSettlementAmt().toString();
                    // DateUtil.getDay turns the advance-charge end date into the remaining-time
                    // text.
                    mTvEarnestMoneyEndDate.setText("剩余时间：" + DateUtil.getDay(mOrderBean.getAdvanceChargeEndDate()));
                    mTvTitle.setText(mOrderBean.getPlanName());
                    mTvGoodsName.setText(mOrderBean.getCname());
                    mTvGoodsTotalWeight.setText(mOrderBean.getIntenOrderWeight() + "吨");
                    mTvContractPrice.setText(mOrderBean.getFinalPrice() + "元/吨");
                    // Contract money is weight times final price, computed with BigDecimal. For
                    // example, a weight of 20 and a price of 350 give 7000, shown as 7000元.
                    mTvContractMoney.setText(new BigDecimal(mOrderBean.getIntenOrderWeight()).multiply(new BigDecimal(mOrderBean.getFinalPrice())) + "元");
                    mTvContractCode.setText(mContractBean.getCode());
                    mTvSettlementCompany.setText(mCompanyBean.getName());
                    mTvAmount.setText(mOrderBean.getActualSettlementAmt() + "元");
                    // Must run before initViewPagerData, because the adapter is built from the
                    // fragment list this call fills.
                    setViewPagerData();
                    initViewPagerData();
                } else if (url.equals("http://203.0.113.10/api/order/settlementConfirm")) {
                    ToastUtil.makeText("提交成功");
                    // After a confirmed settlement the screen closes, so the user cannot commit
                    // the same order again from here.
                    finish();
                }

            } else if (code.equals("-1")) {
                ToastUtil.makeText(message);
            } else if (!code.equals("-100")) {
                ToastUtil.makeText(message);
            }
        }catch (Exception e){
            if (url.equals("http://203.0.113.10/api/order/settlementJson")) {
                ToastUtil.makeText("获取数据失败");
            } else if (url.equals("http://203.0.113.10/api/order/settlementConfirm")) {
                ToastUtil.makeText("提交失败");
            }
        }
    }

    @Override
    protected void initDataOnFailure(String url, int statusCode, String errorResponse) {
        // Transport or HTTP-status failure. Only a toast is shown, and the screen keeps whatever
        // it already displays.
        super.initDataOnFailure(url, statusCode, errorResponse);
        if (url.equals("http://203.0.113.10/api/order/settlementJson")) {
            ToastUtil.makeText("获取数据失败");
        } else if (url.equals("http://203.0.113.10/api/order/settlementConfirm")) {
            ToastUtil.makeText("提交失败");
        }
    }

    private void initViewPagerData() {
        // The adapter takes the fragment list and titles by position. Four fragments pair with
        // four titles.
        FragmentAdapter mAdapter = new FragmentAdapter(getSupportFragmentManager(), mFragments, mTitlesListData);
        mViewPager.setAdapter(mAdapter);
        mTabs.setViewPager(mViewPager);
        // A tap on a tab moves the pager, and the page listener below moves the tab when the user
        // swipes. Together they keep both in step.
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
            public void onPageScrollStateChanged(int state) {
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {
                mTabs.setCurrentTab(position);
            }
        });
        mViewPager.setCurrentItem(0);
        // The limit equals the fragment count, four, so every tab stays alive while swiping and
        // never reloads its arguments.
        mViewPager.setOffscreenPageLimit(mFragments.size());
    }

    private void setViewPagerData() {
        // initFragments appends to the mFragments list and returns that same list, so this
        // assignment keeps the same reference.
        mFragments = initFragments();
    }

    private ArrayList<Fragment> initFragments() {
        //数量结算
        StaySettlementOneFragment mFragment1 = new StaySettlementOneFragment();
        // Each fragment reads its data from the "bean" argument. The list is cast to Serializable
        // so it can go into the Bundle.
        Bundle mBundle1 = new Bundle();
        mBundle1.putSerializable("bean", (Serializable) mCountSettlementsBean);
        mFragment1.setArguments(mBundle1);
        mFragments.add(mFragment1);

        //提货详情，出门证list
        StaySettlementTwoFragment mFragment2 = new StaySettlementTwoFragment();
        Bundle mBundle2 = new Bundle();
        // Pick-up details tab gets the out-record list parsed from outRecordList.
        mBundle2.putSerializable("bean", (Serializable) mApplyListBean);
        mFragment2.setArguments(mBundle2);
        mFragments.add(mFragment2);

        //金额结算，传入完整的返回结果
        StaySettlementthreeFragment mFragment3 = new StaySettlementthreeFragment();
        Bundle mBundle3 = new Bundle();
        // Unlike the other tabs, this one receives the whole reply string under "bean" rather than
        // a parsed list.
        mBundle3.putString("bean", result);
        mFragment3.setArguments(mBundle3);
        mFragments.add(mFragment3);

        //结算附件
        StaySettlementfourFragment mFragment4 = new StaySettlementfourFragment();
        Bundle mBundle4 = new Bundle();
        // The attachments tab gets the enclosures list parsed from the same reply.
        mBundle4.putSerializable("bean", (Serializable) mEnclosuresBean);
        mFragment4.setArguments(mBundle4);
        mFragments.add(mFragment4);

        return mFragments;

    }
}
