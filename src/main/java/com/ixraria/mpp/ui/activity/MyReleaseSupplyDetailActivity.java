/*
 * Shows one supply or demand listing the user published, with its basic information, a table of
 * coal quality rows and the orders placed against it. onCreate reads orderStatus, supplyDemandType
 * and supplyDemandId from the extras and sends one signed POST through getApi. initDataOnSucess
 * parses the response, fills the table with showTable, sets the text fields, and shows the orders
 * through a SupplyGoodsDetailAdapter backed by allItems. onResume sets the order status label from
 * orderStatus, and initDataOnFailure toasts a message when the detail request fails.
 */
package com.ixraria.mpp.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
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
 * 功能:我的供求详情
 */

public class MyReleaseSupplyDetailActivity extends BaseActivity{

    private ListView mListView;
    private ProgressActivity progress;
    private TableLayout mTab;
    private TextView mTitle, mOrderStatus, mReleaseTime, mCoalName, mCoalUnitPrice, mSupplyTotal,
            mSurplusWeight, mEndTime, mPayMode, mTransportMode,mAddress,mButton;
    private SupplyGoodsDetailAdapter mSupplyGoodsDetailAdapter;
    /**
     * Backing list shared with the adapter; cleared when a page-1 response arrives, otherwise
     * appended to.
     */
    private List<OrderInfoBean> allItems=new ArrayList<>();
    /**
     * orderStatus picks the status label in onResume, supplyDemandType picks the title, and
     * supplyDemandId is the id sent with the request.
     */
    private int supplyDemandType,supplyDemandId,orderStatus;
    private BasicInfoBean mBasicInfo;
    /**
     * coalName and transportMode are fields, so a code with no match keeps the text from the
     * previous response, or null on the first one.
     */
    private String transportMode,coalName,type;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getApi(1) runs only here, so the detail is loaded once per creation and not again on
        // resume.
        if (getIntent()!=null){
            orderStatus=getIntent().getExtras().getInt("orderStatus");
            supplyDemandType=getIntent().getExtras().getInt("supplyDemandType");
            supplyDemandId=getIntent().getExtras().getInt("supplyDemandId");
            getApi(1);
        }
        // Types other than 0 and 1 leave the toolbar title unchanged.
        if (supplyDemandType==0){
           mTitle.setText("供货详情");
        }else if (supplyDemandType==1){
            mTitle.setText("求购详情");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_myrelease_supplydetail;
    }

    @Override
    protected void findViews() {
        super.findViews();
        mTitle=(TextView)findViewById(R.id.toolbar_img_title);
        mListView=(ListView)findViewById(R.id.activity_myrelease_supply_detail_listview);
        progress=(ProgressActivity)findViewById(R.id.progress);
        mTab=(TableLayout)findViewById(R.id.tab_layout);
        mOrderStatus=(TextView)findViewById(R.id.activity_myrelease_supply_detail_tv_orderstatus);
        mReleaseTime=(TextView)findViewById(R.id.activity_myrelease_supply_detail_tv_release_time);
        mCoalName=(TextView)findViewById(R.id.activity_myrelease_supply_detail_tv_coal_type);
        mCoalUnitPrice=(TextView)findViewById(R.id.activity_myrelease_supply_detail_tv_coal_price);
        mSupplyTotal=(TextView)findViewById(R.id.activity_myrelease_supply_detail_tv_total);
        mSurplusWeight=(TextView)findViewById(R.id.activity_myrelease_supply_detail_tv_cycle_weight);
        mEndTime=(TextView)findViewById(R.id.activity_myrelease_supply_detail_tv_endtime);
        mPayMode=(TextView)findViewById(R.id.activity_myrelease_supply_detail_tv_paytype);
        mTransportMode=(TextView)findViewById(R.id.activity_myrelease_supply_detail_tv_transport_mode);
        mAddress=(TextView)findViewById(R.id.activity_myrelease_supply_detail_tv_address);
        mButton=(TextView)findViewById(R.id.activity_myrelease_supply_detail_tv_button);
    }

    @Override
    public void setListener() {
        super.setListener();
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.makeText("触发事件");
            }
        });
    }

    private void getApi(int pager){
        // currentPage tells the success handler whether to clear allItems first; passing 1 always
        // starts from an empty list.
        currentPage=pager;
        // Keys are kept sorted for createSign, and the same id goes into the request body so the
        // signed and sent values match.
        SortedMap<Object, Object> parameter = new TreeMap<Object, Object>();
        parameter.put("id",supplyDemandId);
        String sign = createSign("utf-8", parameter);
        RequestParams requestParams=new RequestParams();
        requestParams.put("id",supplyDemandId);
        getData("http://203.0.113.10/api/demandSupply/redirectToDemandAndSupplyDetail",requestParams,sign, Verb.POST,8);
    }

    @Override
    protected void initDataOnSucess(String url, String s, Header[] headers) {
        super.initDataOnSucess(url, s, headers);
        try {
            JSONObject jsonObject=new JSONObject(s);
            String code=jsonObject.getString("code");
            String message=jsonObject.getString("message");
            if (code.equals("200")){
                if(url.equals("http://203.0.113.10/api/demandSupply/redirectToDemandAndSupplyDetail")){
                    // All three parts are read before any check, so a missing orderInfo, basicInfo
                    // or coalInfoList key throws a JSONException and the catch block shows the
                    // empty state.
                    List<OrderInfoBean> orderInfoList = ParseUtil.parseDataToCollection(jsonObject.getJSONArray("orderInfo"), OrderInfoBean.class);
                    mBasicInfo=ParseUtil.parseDataToEntity(jsonObject.getJSONObject("basicInfo"),BasicInfoBean.class);
                    List<CoalInfoListBean> coalInfoList=ParseUtil.parseDataToCollection(jsonObject.getJSONArray("coalInfoList"),CoalInfoListBean.class);
                    // A null coal list stops here, before the table, the text fields or the order
                    // list are changed.
                    if (coalInfoList==null){
                        progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "", "暂无数据");
                        return;
                    }
                    // The table is filled before the basicInfo check, so quality rows can already
                    // be on screen when basic info turns out to be null and the empty state is
                    // shown.
                    showTable(coalInfoList);
                    if (mBasicInfo==null){
                        progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "", "暂无数据");
                        return;
                    }
                    // Each coal type accepts either a bare digit or the matching F4500n code; for
                    // example, both "3" and "F45003" give the same name.
                    if (mBasicInfo.getCoalType().equals("1")||mBasicInfo.getCoalType().equals("F45001")) {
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

                    // Transfer types "0" through "3" map to a label; any other value keeps the
                    // previous transportMode.
                    if (mBasicInfo.getTransferType().equals("0")){
                        transportMode="不限";
                    }else if (mBasicInfo.getTransferType().equals("1")){
                        transportMode="汽运";
                    }else if (mBasicInfo.getTransferType().equals("2")){
                        transportMode="铁运";
                    }else if (mBasicInfo.getTransferType().equals("3")){
                        transportMode="船运";
                    }

                    mReleaseTime.setText(DateUtil.getDay(mBasicInfo.getPubDate()));
                    mCoalName.setText(coalName);
                    mCoalUnitPrice.setText(mBasicInfo.getCoalUnitPrice()+"元/吨");
                    mSupplyTotal.setText(mBasicInfo.getCoalWeight()+"吨");
                    // Remaining weight is the coal weight minus the total already ordered, with a
                    // null total counted as 0. For example, 100 and 35 give "65.0吨", and 100 with
                    // no orders gives "100.0吨", because the subtraction is done in double.
                    mSurplusWeight.setText((mBasicInfo.getCoalWeight().doubleValue()-(mBasicInfo.getOrderTotalWeight()==null?0.0:mBasicInfo.getOrderTotalWeight().doubleValue())) +"吨");
                    mEndTime.setText(DateUtil.getDay(mBasicInfo.getEndDate()));
                    mPayMode.setText(mBasicInfo.getSettlementType());
                    mTransportMode.setText(transportMode);
                    // Provinces starting with one of the four listed municipality names skip the
                    // city part. All other provinces join province, city, county and address, and
                    // each null part becomes an empty string.
                    if ((mBasicInfo.getTradeProvince()!=null&&mBasicInfo.getTradeProvince().startsWith("北京"))||
                            (mBasicInfo.getTradeProvince()!=null&&mBasicInfo.getTradeProvince().startsWith("上海"))||
                            (mBasicInfo.getTradeProvince()!=null&&mBasicInfo.getTradeProvince().startsWith("天津"))||
                            (mBasicInfo.getTradeProvince()!=null&&mBasicInfo.getTradeProvince().startsWith("重庆"))){
                        mAddress.setText(mBasicInfo.getTradeProvince()+(mBasicInfo.getTradeCounty()==null?"":mBasicInfo.getTradeCounty())+(mBasicInfo.getTradeAddress()==null?"":mBasicInfo.getTradeAddress()));
                    }else {
                        String tradeProvince= mBasicInfo.getTradeProvince()==null?"":mBasicInfo.getTradeProvince();
                        String tradeCity=mBasicInfo.getTradeCity()==null?"":mBasicInfo.getTradeCity();
                        String tradeCounty=mBasicInfo.getTradeCounty()==null?"":mBasicInfo.getTradeCounty();
                        String tradeAddress=mBasicInfo.getTradeAddress()==null?"":mBasicInfo.getTradeAddress();
                        mAddress.setText(tradeProvince+tradeCity+tradeCounty+tradeAddress);
                    }


                    // A null order list shows the empty state after the basic fields have already
                    // been filled.
                    if (orderInfoList==null){
                        progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "暂无数据","");
                        return;
                    }

                    if (currentPage==1){
                        allItems.clear();
                    }
                    // An existing adapter gets the appended list and a refresh only when new
                    // orders arrived. Otherwise, including on the first response, a new adapter
                    // over allItems is created and set on the list view.
                    if (mSupplyGoodsDetailAdapter!=null&&orderInfoList.size()>0){
                        allItems.addAll(orderInfoList);
                        mSupplyGoodsDetailAdapter.setData(allItems);
                        mSupplyGoodsDetailAdapter.notifyDataSetChanged();
                    }
                    else {
                        allItems.addAll(orderInfoList);
                        mSupplyGoodsDetailAdapter=new SupplyGoodsDetailAdapter(this,R.layout.activity_entrust_purchase_listview_item,allItems);
                        mListView.setAdapter(mSupplyGoodsDetailAdapter);
                    }
                }else if (url.equals("http://203.0.113.10/api/demandSupply/saveOrderInfo")){
                    if ("0".equals(type)){
                        ToastUtil.makeText( "采购成功");
                    } else {
                        ToastUtil.makeText( "供货成功");
                    }
                    finish();
                }


            }else if (code.equals("-1")){
                ToastUtil.makeText(message);
            }else if (code.equals("-100")){

            }else {
                ToastUtil.makeText(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Only a failure while handling the detail URL switches to the empty state; for other
            // URLs the exception is only printed.
            if (url.equals("http://203.0.113.10/api/demandSupply/redirectToDemandAndSupplyDetail")) {
                progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "", "暂无数据");
            }
        }
    }

    @Override
    protected void initDataOnFailure(String url, int statusCode, String err) {
        super.initDataOnFailure(url, statusCode, err);

        // Detail request failures toast a fixed message, with no empty-state view.
        if(url.equals("http://203.0.113.10/api/demandSupply/redirectToDemandAndSupplyDetail")) {
            ToastUtil.makeText("获取详情信息失败");
        }else if (url.equals("http://203.0.113.10/api/demandSupply/saveOrderInfo")){
            if ("0".equals(type)){
                ToastUtil.makeText( "采购失败");
            } else {
                ToastUtil.makeText( "供货失败");
            }
        }

    }

    /**
     * Appends one two-cell row per entry to mTab without removing existing rows, so each call adds
     * to what is shown. The first cell shows getCoalIndex, and the second shows getItem, or "- -"
     * when the item is null. Both cells use weight 1.0, so they share the row width equally.
     */
    private void showTable(List<CoalInfoListBean> rows) {
        for (int i = 0; i < rows.size(); i++) {

            TableRow row = new TableRow(this);
            row.setDividerDrawable(getResources().getDrawable(R.drawable.table_h_divider));
            row.setOrientation(TableRow.HORIZONTAL);
            // Dividers are drawn before, between and after the cells of each row.
            row.setShowDividers(TableRow.SHOW_DIVIDER_BEGINNING
                    | TableRow.SHOW_DIVIDER_MIDDLE | TableRow.SHOW_DIVIDER_END);

            TextView mItem = new TextView(this);
            mItem.setText(rows.get(i).getCoalIndex());
            mItem.setGravity(Gravity.CENTER);
            mItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mItem.setTextColor(getResources().getColor(R.color.app_titlecolor1));
            mItem.setBackgroundResource(R.color.white);
            mItem.setPadding(10, 10, 10, 10);
            TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(
                    TableRow.LayoutParams.MATCH_PARENT, // layout_width
                    TableRow.LayoutParams.WRAP_CONTENT, // layout_height
                    1.0f // layout_weight
            );
            mItem.setLayoutParams(layoutParams);
            row.addView(mItem);

            TextView mCoalIndex = new TextView(this);
            mCoalIndex.setText(rows.get(i).getItem()==null?"- -":rows.get(i).getItem());
            mCoalIndex.setGravity(Gravity.CENTER);
            mCoalIndex.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mCoalIndex.setTextColor(getResources().getColor(R.color.app_titlecolor1));
            mCoalIndex.setBackgroundResource(R.color.white);
            mCoalIndex.setPadding(10, 10, 10, 10);
            TableRow.LayoutParams layoutParams1 = new TableRow.LayoutParams(
                    TableRow.LayoutParams.MATCH_PARENT, // layout_width
                    TableRow.LayoutParams.WRAP_CONTENT, // layout_height
                    1.0f // layout_weight
            );
            mCoalIndex.setLayoutParams(layoutParams1);
            row.addView(mCoalIndex);

            mTab.addView(row, new TableLayout.LayoutParams(
                    TableLayout.LayoutParams.MATCH_PARENT,
                    TableLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 0 and 1 each select their own label; every other value, including negatives, shows the
        // third label.
        if (orderStatus==0) {
            mOrderStatus.setText("进行中");
        }else if (orderStatus==1){
            mOrderStatus.setText("已结束");
        }else {
            mOrderStatus.setText("已完成");
        }

    }
}
