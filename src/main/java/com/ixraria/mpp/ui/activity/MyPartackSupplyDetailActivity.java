/*
 * Shows the detail of one supply or demand entry. It reads the order status, supply/demand type
 * and entry id from the launching Intent, then posts a signed request for that id. A successful
 * response is parsed into one basic-info bean and two lists. The coal list drives showTable, the
 * basic info fills the header text fields, and the order list feeds the adapter. findViews binds
 * the views that onCreate, the response callback and onResume later write to. Failures either show
 * a toast or switch the progress view to its empty state.
 */
package com.ixraria.mpp.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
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

/**
 * 我的受托--->详情界面
 */

public class MyPartackSupplyDetailActivity extends BaseActivity {

    private static final String TAG = MyPartackSupplyDetailActivity.class.getSimpleName();
    private int orderStatus;//订单状态
    private int supplyDemandType;//供求类型
    private int supplyDemandId;//供求信息表主键ID
    private ListView mListView;
    private SupplyGoodsDetailAdapter mSupplyGoodsDetailAdapter;
    /**
     * Backing list shared with the adapter: it is cleared on page 1 and new orders are appended to
     * it, so adapter and field always hold the same list object.
     */
    private List<OrderInfoBean> allItems = new ArrayList<OrderInfoBean>();

    private TextView mOrderStatus;
    private TextView mBuyTime;
    private TextView mCoalName;
    private TextView mCoalUnitPrice;
    private TextView mSupplyTotal;
    private TextView mSurplusWeight;
    private TextView mEndTime;
    private TextView mPayMode;
    private TextView mTransportMode;
    private TextView mAddress;
    private BasicInfoBean mBasicInfo;

    private TableLayout mTab;
    private ProgressActivity progress;
    private TextView mTitle;
    /**
     * These labels are fields, so a code matching no branch leaves the label from an earlier
     * response, which is null on the first one.
     */
    private String coalName,transportMode;//煤种、运输方式

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_partuck_supply_detail;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The three extras are read with getInt, so a missing key yields 0. The request is only
        // sent when an Intent is present.
        if (getIntent()!=null){
            orderStatus = getIntent().getExtras().getInt("orderStatus");
            supplyDemandType = getIntent().getExtras().getInt("supplyDemandType");
            supplyDemandId = getIntent().getExtras().getInt("supplyDemandId");

            getApi(1);
        }

        // Type 0 titles the screen as a supply detail and type 1 as a purchase request. Any other
        // value leaves the title text unchanged.
        if (supplyDemandType == 0){
            mTitle.setText("供货详情");
        }else if(supplyDemandType == 1){
            mTitle.setText("求购详情");
        }

    }

    @Override
    protected void findViews() {
        super.findViews();

        mTitle = (TextView) findViewById(R.id.toolbar_img_title);
        progress = (ProgressActivity) findViewById(R.id.progress);
        mTab = (TableLayout) findViewById(R.id.tab_layout);
        mListView = (ListView) findViewById(R.id.activity_mypartuck_supply_detail_listview);

        mBuyTime = (TextView) findViewById(R.id.activity_mypartuck_supply_detail_tv_tobuy_time);//采购时间
        mOrderStatus = (TextView) findViewById(R.id.activity_mypartuck_supply_detail_tv_orderstatus);
        mCoalName = (TextView) findViewById(R.id.activity_mypartuck_supply_detail_tv_coal_type);
        mCoalUnitPrice = (TextView) findViewById(R.id.activity_mypartuck_supply_detail_tv_coal_price);
        mSupplyTotal = (TextView) findViewById(R.id.activity_mypartuck_supply_detail_tv_total);
        mSurplusWeight = (TextView) findViewById(R.id.activity_mypartuck_supply_detail_tv_cycle_weight);
        mEndTime = (TextView) findViewById(R.id.activity_mypartuck_supply_detail_tv_endtime);
        mPayMode = (TextView) findViewById(R.id.activity_mypartuck_supply_detail_tv_paytype);
        mTransportMode = (TextView) findViewById(R.id.activity_mypartuck_supply_detail_tv_transport_mode);
        mAddress = (TextView) findViewById(R.id.activity_mypartuck_supply_detail_tv_address);

    }

    private void getApi(int currentPage){
        // The page is stored in the inherited currentPage so the success callback can decide
        // whether to clear allItems.
        this.currentPage = currentPage;
        // A TreeMap keeps the parameter keys sorted, giving createSign a stable order. The same id
        // is then sent as a request parameter together with the resulting signature.
        SortedMap<Object,Object> parameters = new TreeMap<Object,Object>();
        parameters.put("id",supplyDemandId);
        String sign = createSign("utf-8", parameters);
        RequestParams params = new RequestParams();
        params.put("id", supplyDemandId);
        // The reply arrives in initDataOnSucess or initDataOnFailure, which recognise this request
        // by comparing against the same URL string. The three copies of the URL must stay
        // identical.
        getData("http://203.0.113.10/api/demandSupply/redirectToDemandAndSupplyDetail", params, sign, Verb.POST, 8);
    }

    @Override
    protected void initDataOnSucess(String URL, String msg, Header[] arg0) {
        super.initDataOnSucess(URL, msg, arg0);

        try {
            JSONObject jsonObject = new JSONObject(msg);
            String code = jsonObject.getString("code");
            String message = jsonObject.getString("message");
            // Only code "200" is parsed. Code "-1" and any unknown code toast the server message,
            // while "-100" is passed over without any feedback.
            if (code.equals("200")) {
                if (URL.equals("http://203.0.113.10/api/demandSupply/redirectToDemandAndSupplyDetail")){

                    List<OrderInfoBean> orderInfoList = ParseUtil.parseDataToCollection(jsonObject.getJSONArray("orderInfo"), OrderInfoBean.class);
                    mBasicInfo = ParseUtil.parseDataToEntity(jsonObject.getJSONObject("basicInfo"),BasicInfoBean.class);
                    List<CoalInfoListBean> coalInfoList = ParseUtil.parseDataToCollection(jsonObject.getJSONArray("coalInfoList"),CoalInfoListBean.class);



                    // A null coal list stops everything: neither the header fields nor the order
                    // list are filled. The table is drawn before the basic info is checked, so
                    // rows can appear even when the screen then switches to the empty state.
                    if (coalInfoList==null){
                        progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "", "暂无数据");
                        return;
                    }

                    showTable(coalInfoList);

                    if (mBasicInfo==null){
                        progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "", "暂无数据");
                        return;
                    }

                    //煤种
                    if (mBasicInfo.getCoalType().equals("1")||mBasicInfo.getCoalType().equals("F45001")){//原煤
                        // Each coal type is matched in two spellings, the bare digit and the
                        // prefixed code, and both give the same label. A null getCoalType throws
                        // on equals and ends in the catch block below.
                        coalName = "原煤";
                    }else if (mBasicInfo.getCoalType().equals("2")||mBasicInfo.getCoalType().equals("F45002")){//炼焦煤
                        coalName = "炼焦煤";
                    }else if (mBasicInfo.getCoalType().equals("3")||mBasicInfo.getCoalType().equals("F45003")){//动力煤
                        coalName = "动力煤";
                    }else if (mBasicInfo.getCoalType().equals("4")||mBasicInfo.getCoalType().equals("F45004")){//无烟煤
                        coalName = "无烟煤";
                    }else if (mBasicInfo.getCoalType().equals("5")||mBasicInfo.getCoalType().equals("F45005")){//1/3精煤
                        coalName = "1/3精煤";
                    }else if (mBasicInfo.getCoalType().equals("6")||mBasicInfo.getCoalType().equals("F45006")){//低硫化煤
                        coalName = "低硫化煤";
                    }else if (mBasicInfo.getCoalType().equals("7")||mBasicInfo.getCoalType().equals("F45007")){//喷吹煤
                        coalName = "喷吹煤";
                    }

                    //运输方式
                    if (mBasicInfo.getTransferType().equals("0")){//不限
                        // Transfer types "0" to "3" map to the four transport labels. As with the
                        // coal type, any other value keeps the previous label.
                        transportMode = "不限";
                    }else if (mBasicInfo.getTransferType().equals("1")){//汽运
                        transportMode = "汽运";
                    }else if (mBasicInfo.getTransferType().equals("2")){//铁运
                        transportMode = "铁运";
                    }else if (mBasicInfo.getTransferType().equals("3")){//船运
                        transportMode = "船运";
                    }



                    mBuyTime.setText(DateUtil.getDay(mBasicInfo.getPubDate()));
                    mCoalName.setText(coalName);
                    mCoalUnitPrice.setText(mBasicInfo.getCoalUnitPrice()+"元/吨");
                    // intValue drops the fraction, so a total weight of 100.7 shows as 100吨.
                    mSupplyTotal.setText(mBasicInfo.getCoalWeight().intValue()+"吨");
                    // Remaining weight is the total minus the ordered weight, with a null ordered
                    // weight counted as 0, and it prints as a double. For example, 100.0 and 30.0
                    // give 70.0吨, while 100.0 and null give 100.0吨.
                    mSurplusWeight.setText((mBasicInfo.getCoalWeight()-(mBasicInfo.getOrderTotalWeight()==null?0:mBasicInfo.getOrderTotalWeight()))+"吨");
                    mEndTime.setText(DateUtil.getDay(mBasicInfo.getEndDate()));
                    mPayMode.setText(mBasicInfo.getSettlementType());
                    mTransportMode.setText(transportMode);

                    // When the province name starts with one of these four names, the address is
                    // province, county and street with no city part. Elsewhere the city is
                    // inserted between province and county. Every null part becomes an empty
                    // string.
                    if ((mBasicInfo.getTradeProvince() !=null && mBasicInfo.getTradeProvince().startsWith("北京"))||(mBasicInfo.getTradeProvince() !=null && mBasicInfo.getTradeProvince().startsWith("上海"))||(mBasicInfo.getTradeProvince() !=null && mBasicInfo.getTradeProvince().startsWith("天津"))||(mBasicInfo.getTradeProvince() !=null && mBasicInfo.getTradeProvince().startsWith("重庆"))){
                        mAddress.setText(mBasicInfo.getTradeProvince() + (mBasicInfo.getTradeCounty()==null?"":mBasicInfo.getTradeCounty()) + (mBasicInfo.getTradeAddress()==null?"":mBasicInfo.getTradeAddress()));//地址
                    }else{
                        String province = mBasicInfo.getTradeProvince()==null?"":mBasicInfo.getTradeProvince();
                        String trade_city = mBasicInfo.getTradeCity()==null?"":mBasicInfo.getTradeCity();
                        String trade_county = mBasicInfo.getTradeCounty()==null?"":mBasicInfo.getTradeCounty();
                        String detail_address = mBasicInfo.getTradeAddress()==null?"":mBasicInfo.getTradeAddress();
                        mAddress.setText(province + trade_city + trade_county + detail_address);//地址
                    }


                    // This check runs after the header is already filled, so a null order list
                    // keeps the header visible. The empty-state text goes in the other slot than
                    // in the two earlier checks.
                    if (orderInfoList==null){
                        progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "暂无数据", "");
                        return;
                    }

                    // Only page 1 clears old orders, so a repeated page-1 request replaces the
                    // list rather than duplicating it.
                    if (currentPage == 1) {//第一页时清空旧数据
                        allItems.clear();
                    }
                    // An existing adapter is refreshed in place only when new orders arrived.
                    // Otherwise, including the first response or an empty list, a fresh adapter is
                    // built over allItems and set on the list view.
                    if (mSupplyGoodsDetailAdapter != null && orderInfoList.size() > 0) {
                        allItems.addAll(orderInfoList);
                        mSupplyGoodsDetailAdapter.setData(allItems);
                        mSupplyGoodsDetailAdapter.notifyDataSetChanged();
                    } else {
                        allItems.addAll(orderInfoList);
                        mSupplyGoodsDetailAdapter = new SupplyGoodsDetailAdapter(this, R.layout.activity_entrust_purchase_listview_item, allItems);
                        mListView.setAdapter(mSupplyGoodsDetailAdapter);

                    }
                }
            }else if (code.equals("-1")){//返回的code为-1
                ToastUtil.makeText(message);
            }else if (code.equals("-100")){

            }else{
                ToastUtil.makeText(message);
            }
        } catch (Exception e) {
            // Any parse or view failure ends here, such as a missing JSON key or a null field read
            // above. For the detail request, the screen then falls back to the empty state.
            e.printStackTrace();
            if (URL.equals("http://203.0.113.10/api/demandSupply/redirectToDemandAndSupplyDetail")) {
                progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "", "暂无数据");
            }
        }

    }

    @Override
    protected void initDataOnFailure(String URL, int statusCode, String msg) {
        super.initDataOnFailure(URL, statusCode, msg);
        // Network or HTTP failures for the detail request only toast a fixed message. The progress
        // view is not switched to any state.
        if (URL.equals("http://203.0.113.10/api/demandSupply/redirectToDemandAndSupplyDetail")){
            ToastUtil.makeText("获取详情信息失败");
        }
    }

    private void showTable(List<CoalInfoListBean> coalInfoList){
        // Each coal-info entry becomes one row with two cells: the index, and the item, shown as
        // "- -" when null. Rows are appended, so any rows already in mTab remain.
        int table_size = coalInfoList.size();
        for (int i = 0;i< table_size;i++){
            TableRow tableRow = new TableRow(this);
            // Dividers at the start, between the cells and at the end draw the vertical grid lines
            // of the table.
            tableRow.setDividerDrawable(getResources().getDrawable(R.drawable.table_h_divider));
            tableRow.setOrientation(LinearLayout.HORIZONTAL);
            tableRow.setShowDividers(LinearLayout.SHOW_DIVIDER_BEGINNING | LinearLayout.SHOW_DIVIDER_MIDDLE | LinearLayout.SHOW_DIVIDER_END);

            TextView mTv_coal_index = new TextView(this);
            mTv_coal_index.setText(coalInfoList.get(i).getCoalIndex());
            mTv_coal_index.setGravity(Gravity.CENTER);
            mTv_coal_index.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mTv_coal_index.setTextColor(getResources().getColor(R.color.app_titlecolor1));
            mTv_coal_index.setBackgroundResource(R.color.white);
            mTv_coal_index.setPadding(10, 10, 10, 10);
            // MATCH_PARENT width with weight 1.0 on both cells splits the row width equally
            // between them.
            TableRow.LayoutParams rowParams1 = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                    TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
            mTv_coal_index.setLayoutParams(rowParams1);
            tableRow.addView(mTv_coal_index);

            TextView mTv_coal_item = new TextView(this);
            mTv_coal_item.setText(coalInfoList.get(i).getItem()==null?"- -":coalInfoList.get(i).getItem());
            mTv_coal_item.setGravity(Gravity.CENTER);
            mTv_coal_item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mTv_coal_item.setTextColor(getResources().getColor(R.color.app_titlecolor1));
            mTv_coal_item.setBackgroundResource(R.color.white);
            mTv_coal_item.setPadding(10, 10, 10, 10);
            TableRow.LayoutParams rowParams2 = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                    TableRow.LayoutParams.WRAP_CONTENT, 1.0f);
            mTv_coal_item.setLayoutParams(rowParams2);
            tableRow.addView(mTv_coal_item);



            TableLayout.LayoutParams layoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,
                    TableLayout.LayoutParams.WRAP_CONTENT);
            mTab.addView(tableRow, layoutParams);
        }
    }

    @Override
    protected void onResume() {
        // The status is written on every resume rather than once in onCreate. Status 0 shows in
        // progress, 1 shows ended, and any other value shows completed.
        super.onResume();

        //0:进行中 1：已结束
        if (orderStatus == 0){
            mOrderStatus.setText("进行中");
        }else if(orderStatus == 1){
            mOrderStatus.setText("已结束");
        }else{
            mOrderStatus.setText("已完成");
        }

    }
}
