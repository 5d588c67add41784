/*
 * Collects the first step of a coal purchase request and posts it: coal type, price, quantity,
 * transport mode, settlement method, a province/city/county trade location, detail address,
 * deadline and contact. When it succeeds, it opens the second step with the saved record's id. On
 * creation it requests the coal type list. That response then requests the province list and, when
 * the "order" extra is 1, loads an earlier record by its "id" extra to prefill the form. Choosing
 * a province or city requests the next area level, and the response handler reads the shared level
 * field to decide which spinner the returned list fills. Every request goes through the inherited
 * getData, and initDataOnSucess routes each success response by comparing its request URL.
 */
package com.ixraria.mpp.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.entity.AreaListBean;
import com.ixraria.mpp.entity.BasicInfoBean;
import com.ixraria.mpp.entity.SpinnerBean;
import com.ixraria.mpp.entity.UpdateUserinfoBean;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.interfaces.CallbackBanklist;
import com.ixraria.mpp.utils.DateUtil;
import com.ixraria.mpp.utils.DialogUtil;
import com.ixraria.mpp.utils.ParseUtil;
import com.ixraria.mpp.utils.ToastUtil;
import com.vondear.rxtools.view.dialog.RxDialogWheelYearMonthDay;

import cz.msebera.android.httpclient.Header;

import java.util.LinkedList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.angmarch.views.NiceSpinner;
import org.json.JSONObject;

/**
 * 发布求购第一步
 */

public class ReleaseWantTobuyOneActivity extends BaseActivity {
    private final String TAG = ReleaseWantTobuyOneActivity.class.getSimpleName();

    /**
     * Display lists for the three area spinners. Index 0 always holds a placeholder prompt, so
     * entry i+1 shows the name of element i in the matching area bean list.
     */
    private List<String> mBankInfoListOne = new LinkedList();
    private List<String> mBankInfoListTwo = new LinkedList();
    private List<String> mBankInfoListThree = new LinkedList();

    /**
     * Built lazily on the first tap of the deadline row and reused afterwards, so its button
     * listeners are attached only once.
     */
    private RxDialogWheelYearMonthDay mRxDialogWheelYearMonthDay;

    private TextView mNext,mCoalType,mEndTime;
    private OnButtonClick onButtonClick;
    /**
     * Area level of the most recent getApicity call (1 province, 2 city, 3 county). The area
     * response is routed by this field, not by anything in the response.
     */
    private Integer level;
    private RelativeLayout mCoalTypeLayout,mEndTimeLayout;
    private EditText mCoalPrice,mCoalWeight,mSettlement,mTradeAddress,mDetailAddress,mLinkMan,mPhone;
    private TextView mUnlimited,mTruckMode,mRailwayMode,mShipMode;
    private NiceSpinner mTradeAddressOne;
    private NiceSpinner mTradeAddressTwo;
    private NiceSpinner mTradeAddressThree;

    /**
     * Parsed area beans for each level, replaced on each area response and read by spinner
     * position minus one.
     */
    private List<AreaListBean> areaListBean,areaListOneBean,areaListTwoBean,areaListThreeBean;
    /**
     * Coal types from the coal type list response. This is null until that response arrives, and
     * it is read by the coal type dialog, its callback and the prefill lookup.
     */
    private List<SpinnerBean> spinnerBean;
    /**
     * Read from the "order" extra; only the value 1 triggers loading an existing record for
     * re-release.
     */
    private int order;
    //网络数据
    private String vCoalType,vCoalPrice,vCoalWeight,vSettlementType;
    private String vTradeAddress,vDetailAddress,vEndTime,vLinkMan,vPhone;
    private String vTradeAddressOne;
    private String vTradeAddressTwo;
    private String vTradeAddressThree;
    private String provinceName,cityName,countyName;
    //运输方式
    private String transferType = "0";
    private FragmentActivity activity;
    private String[] coals = {"原煤", "炼焦煤", "动力煤", "无烟煤", "1/3精煤", "低硫化煤", "喷吹煤"};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null){
            order = getIntent().getExtras().getInt("order");
            getApiCoalType();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_release_wanttobuy_one;
    }

    @Override
    public void findViews() {
        super.findViews();
        mNext = (TextView) findViewById(R.id.activity_release_wanttobuy_one_tv_submit);
        //求购煤种
        mCoalTypeLayout = (RelativeLayout)findViewById(R.id.activity_release_wanttobuy_one_spinner_rl_coaltype);
        mCoalType = (TextView) findViewById(R.id.activity_release_wanttobuy_one_spinner_coaltype);
        mCoalPrice = (EditText) findViewById(R.id.activity_release_wanttobuy_one_et_coalprice);
        mCoalWeight = (EditText) findViewById(R.id.activity_release_wanttobuy_one_tv_supply_weight);
        mSettlement = (EditText) findViewById(R.id.activity_release_wanttobuy_one_et_settlement_mode);
        mUnlimited = (TextView) findViewById(R.id.activity_release_wanttobuy_one_tv_transport_buxian);
        mTruckMode = (TextView) findViewById(R.id.activity_release_wanttobuy_one_tv_transport_truck);
        mRailwayMode = (TextView) findViewById(R.id.activity_release_wanttobuy_one_tv_transport_railway);
        mShipMode = (TextView) findViewById(R.id.activity_release_wanttobuy_one_tv_transport_ship);

        // Cascading location pickers whose items come from area responses, not from the layout.
        mTradeAddressOne = (NiceSpinner) findViewById(R.id.activity_release_goods_one_et_trade_address_one);
        mTradeAddressTwo = (NiceSpinner) findViewById(R.id.activity_release_goods_one_et_trade_address_two);
        mTradeAddressThree = (NiceSpinner) findViewById(R.id.activity_release_goods_one_et_trade_address_three);
        mDetailAddress = (EditText) findViewById(R.id.activity_release_goods_one_et_detail_address);
        mDetailAddress = (EditText) findViewById(R.id.activity_release_wanttobuy_one_et_detail_address);
        mDetailAddress = (EditText) findViewById(R.id.activity_release_wanttobuy_one_et_detail_address);
        mEndTime = (TextView) findViewById(R.id.activity_release_wanttobuy_one_tv_time);
        mLinkMan = (EditText) findViewById(R.id.activity_release_wanttobuy_one_et_linkman);
        mPhone = (EditText) findViewById(R.id.activity_release_wanttobuy_one_et_phone);

        mEndTimeLayout = (RelativeLayout) findViewById(R.id.activity_release_wanttobuy_one_rl_endtime);
    }

    @Override
    public void setListener() {
        super.setListener();
        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toVerify();//发布求购
            }
        });
        mCoalTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDailogCoalType();//选择煤种弹出框
            }
        });
        mEndTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is created on first use only; later taps show the same instance.
                if (mRxDialogWheelYearMonthDay == null) {
                    initWheelYearMonthDayDialog();//日历弹出框
                }
                mRxDialogWheelYearMonthDay.show();
            }
        });
        mUnlimited.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transferType = "0";
                showUnlimited();//不限
            }
        });
        mTruckMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transferType = "1";
                showTruckMode();//汽运
            }
        });
        mRailwayMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transferType = "2";
                showRailwayMode();//铁运
            }
        });
        mShipMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transferType = "3";
                showShipMode();//船运
            }
        });



        // Position 0 is the placeholder, so real areas start at 1 and map to index position − 1;
        // position 3 reads areaListOneBean element 2. Selecting a province shows its name and
        // requests its cities with level 2.
        mTradeAddressOne.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0){
                    provinceName = areaListOneBean.get(position - 1).getAreaName();
                    int provinceId = areaListOneBean.get(position - 1).getAreaId();
                    mTradeAddressOne.setText(provinceName);
                    // The city response also resets the county spinner to only its placeholder, so
                    // the county list from an earlier province is cleared.
                    getApicity(2,provinceId);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Same position − 1 mapping as the province spinner; picking a city requests its counties
        // with level 3.
        mTradeAddressTwo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0){
                    cityName = areaListTwoBean.get(position -1).getAreaName();
                    int cityId = areaListTwoBean.get(position - 1).getAreaId();
                    mTradeAddressTwo.setText(cityName);
                    getApicity(3,cityId);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Last level: the county name is only stored and shown, and no further request is made.
        mTradeAddressThree.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    countyName = areaListThreeBean.get(position - 1).getAreaName();
                    int countyId = areaListThreeBean.get(position - 1).getAreaId();
                    mTradeAddressThree.setText(countyName);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
    /**
     * Highlights the unlimited button (login-style border, white text) and returns the other three
     * to the input style. The truck, railway and ship methods below follow the same pattern with a
     * different highlighted button.
     */
    private void showUnlimited(){
        mUnlimited.setBackgroundResource(R.drawable.shape_corner_border_login);
        mTruckMode.setBackgroundResource(R.drawable.shape_corner_border_input);
        mRailwayMode.setBackgroundResource(R.drawable.shape_corner_border_input);
        mShipMode.setBackgroundResource(R.drawable.shape_corner_border_input);

        mUnlimited.setTextColor(getResources().getColor(R.color.white));
        mTruckMode.setTextColor(getResources().getColor(R.color.app_contentcolor1));
        mRailwayMode.setTextColor(getResources().getColor(R.color.app_contentcolor1));
        mShipMode.setTextColor(getResources().getColor(R.color.app_contentcolor1));
    }

    private void showTruckMode(){
        mUnlimited.setBackgroundResource(R.drawable.shape_corner_border_input);
        mTruckMode.setBackgroundResource(R.drawable.shape_corner_border_login);
        mRailwayMode.setBackgroundResource(R.drawable.shape_corner_border_input);
        mShipMode.setBackgroundResource(R.drawable.shape_corner_border_input);

        mUnlimited.setTextColor(getResources().getColor(R.color.app_contentcolor1));
        mTruckMode.setTextColor(getResources().getColor(R.color.white));
        mRailwayMode.setTextColor(getResources().getColor(R.color.app_contentcolor1));
        mShipMode.setTextColor(getResources().getColor(R.color.app_contentcolor1));
    }

    private void showRailwayMode(){
        mUnlimited.setBackgroundResource(R.drawable.shape_corner_border_input);
        mTruckMode.setBackgroundResource(R.drawable.shape_corner_border_input);
        mRailwayMode.setBackgroundResource(R.drawable.shape_corner_border_login);
        mShipMode.setBackgroundResource(R.drawable.shape_corner_border_input);

        mUnlimited.setTextColor(getResources().getColor(R.color.app_contentcolor1));
        mTruckMode.setTextColor(getResources().getColor(R.color.app_contentcolor1));
        mRailwayMode.setTextColor(getResources().getColor(R.color.white));
        mShipMode.setTextColor(getResources().getColor(R.color.app_contentcolor1));
    }

    private void showShipMode(){
        mUnlimited.setBackgroundResource(R.drawable.shape_corner_border_input);
        mTruckMode.setBackgroundResource(R.drawable.shape_corner_border_input);
        mRailwayMode.setBackgroundResource(R.drawable.shape_corner_border_input);
        mShipMode.setBackgroundResource(R.drawable.shape_corner_border_login);

        mUnlimited.setTextColor(getResources().getColor(R.color.app_contentcolor1));
        mTruckMode.setTextColor(getResources().getColor(R.color.app_contentcolor1));
        mRailwayMode.setTextColor(getResources().getColor(R.color.app_contentcolor1));
        mShipMode.setTextColor(getResources().getColor(R.color.white));
    }
    /**
     * Copies every field into the v* values, then checks them in form order and stops at the first
     * empty one with a toast naming it. Only when all checks pass does getApi send the request.
     */
    private void toVerify(){
        vCoalPrice = mCoalPrice.getText().toString();
        vCoalWeight = mCoalWeight.getText().toString();
        vSettlementType = mSettlement.getText().toString();
        vTradeAddressOne = mTradeAddressOne.getText().toString();
        vTradeAddressTwo = mTradeAddressTwo.getText().toString();
        vTradeAddressThree = mTradeAddressThree.getText().toString();
        vDetailAddress = mDetailAddress.getText().toString();
        vEndTime = mEndTime.getText().toString();
        vLinkMan = mLinkMan.getText().toString();
        vPhone = mPhone.getText().toString();

        // vCoalType is not read from a view: it stays empty until a coal type is chosen in the
        // dialog or loaded from an earlier record.
        if (TextUtils.isEmpty(vCoalType)){
            ToastUtil.makeText("请选择求购煤种");
            return;
        }
        if (TextUtils.isEmpty(vCoalPrice)){
            ToastUtil.makeText("请输入煤炭价格");
            return;
        }
        if (TextUtils.isEmpty(vCoalWeight)){
            ToastUtil.makeText("请输入求购数量");
            return;
        }

        if (TextUtils.isEmpty(transferType)){
            ToastUtil.makeText("请输入运输方式");
            return;
        }
        if (TextUtils.isEmpty(vSettlementType)){
            ToastUtil.makeText("请输入结算方式");
            return;
        }
        // Until a real area is picked, the spinner text equals the placeholder added at index 0 of
        // its list, so comparing with that same string detects a missing choice.
        if (TextUtils.isEmpty(vTradeAddressOne) || "请选择省份".equals(vTradeAddressOne)){
            ToastUtil.makeText("请选择省份");
            return;
        }
        if (TextUtils.isEmpty(vTradeAddressTwo) || "请选择城市".equals(vTradeAddressTwo)){
            ToastUtil.makeText("请选择城市");
            return;
        }
        if (TextUtils.isEmpty(vTradeAddressThree) || "请选择区县".equals(vTradeAddressThree)){
            ToastUtil.makeText("请选择区县");
            return;
        }
        if (TextUtils.isEmpty(vDetailAddress)){
            ToastUtil.makeText("请输入详细地址");
            return;
        }
        if (TextUtils.isEmpty(vEndTime)){
            ToastUtil.makeText("请输入选择截止时间");
            return;
        }
        if (TextUtils.isEmpty(vLinkMan)){
            ToastUtil.makeText("请输入联系人");
            return;
        }
        if (TextUtils.isEmpty(vPhone)){
            ToastUtil.makeText("请输入联系人电话");
            return;
        }
        getApi();
    }

    /**
     * Unsigned request for the coal type list; its response continues the start-up chain in
     * initDataOnSucess.
     */
    private void getApiCoalType() {
        getData("http://203.0.113.10/api/demandSupply/demandSupplyList",null,"noverify", Verb.POST, false);
    }
    /**
     * Stores the level before sending so the response can be routed. The start-up call uses level
     * 1 with parentId -1 for provinces; levels 2 and 3 pass the chosen province or city id.
     */
    private void getApicity(Integer level,Integer parentId) {
        this.level = level;
        RequestParams params = new RequestParams();
        params.put("level",level);
        params.put("parentId",parentId);
        getData("http://203.0.113.10/api/area/findAreaList", params, "noverify", Verb.POST, false);
    }
    //再次发布求购
    private void getApiAgainRelease(int id) {
        // Signs and sends only the record id; the response fills the form for re-releasing that
        // record.
        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        parameters.put("id",id);
        String mSign = createSign("utf-8",parameters);
        RequestParams params = new RequestParams();
        params.put("id",id);
        getData("http://203.0.113.10/api/demandSupply/addBasicInfo", params, mSign, Verb.POST, 8);
    }

    /**
     * The same 13 key/value pairs go into a TreeMap, which sorts keys for createSign, and into the
     * request body, so both must list the same keys and values. Province, city and county are sent
     * as the spinner texts, which are names rather than ids.
     */
    private void getApi() {
        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        parameters.put("coalType", vCoalType);
        parameters.put("coalUnitPrice", vCoalPrice);
        parameters.put("coalWeight", vCoalWeight);
        parameters.put("transferType", transferType);
        parameters.put("settlementType", vSettlementType);
        parameters.put("tradeProvince",vTradeAddressOne);
        parameters.put("tradeCity",vTradeAddressTwo);
        parameters.put("tradeCounty",vTradeAddressThree);
        parameters.put("tradeAddress",vDetailAddress);
        parameters.put("endDate", vEndTime);
        parameters.put("contactor", vLinkMan);
        parameters.put("phone", vPhone);
        parameters.put("type", "1");
        String mSign = createSign("utf-8",parameters);
        RequestParams params = new RequestParams();
        params.put("coalType", vCoalType);
        params.put("coalUnitPrice", vCoalPrice);
        params.put("coalWeight", vCoalWeight);
        params.put("transferType", transferType);
        params.put("settlementType", vSettlementType);
        params.put("tradeProvince",vTradeAddressOne);
        params.put("tradeCity",vTradeAddressTwo);
        params.put("tradeCounty",vTradeAddressThree);
        params.put("tradeAddress",vDetailAddress);
        params.put("endDate", vEndTime);
        params.put("contactor", vLinkMan);
        params.put("phone", vPhone);
        params.put("type", "1");
        getData("http://203.0.113.10/api/demandSupply/saveBasicInfo", params, mSign, Verb.POST, 8);
    }

    /**
     * Parses "code" and "message" from every success body, then, for code "200", branches on the
     * request URL. Each branch handles one of the four endpoints this screen calls.
     */
    @Override
    protected void initDataOnSucess(String URL, String Result, Header[] headers) {
        super.initDataOnSucess(URL, Result, headers);
        try {
            JSONObject result = new JSONObject(Result);
            String code = result.getString("code");
            String message = result.getString("message");
            // Code "-1" and any other non-200 code show the server message, while "-100" is
            // ignored silently.
            if (code.equals("200")) {
                // The save succeeded: the new record's id is passed as "dsbiId" to the second
                // step, and finish() removes this screen from the back stack.
                if (URL.equals("http://203.0.113.10/api/demandSupply/saveBasicInfo")) {
                    JSONObject demandSupplyBasicInfo = result.getJSONObject("demandSupplyBasicInfo");
                    String dsbiId = demandSupplyBasicInfo.getString("id");
                    Bundle bundle = new Bundle();
                    bundle.putString("dsbiId",dsbiId);
                    readyGo(ReleaseWanttobuyTwoActivity.class,bundle);
                    finish();
                }else if (URL.equals("http://203.0.113.10/api/demandSupply/addBasicInfo")){
                    // Prefill for re-release. The loaded coal code is matched against the loaded
                    // coal types to show its name; if no code matches, the label stays unchanged
                    // but vCoalType still holds the loaded code.
                    BasicInfoBean basicInfoBean = ParseUtil.parseDataToEntity(result, "demandSupplyBasicInfo", BasicInfoBean.class);
                    UpdateUserinfoBean updateUserinfoBean = ParseUtil.parseDataToEntity(result, "company", UpdateUserinfoBean.class);
                    vCoalType = basicInfoBean.getCoalType().toString();
                    for (int i=0;i<spinnerBean.size();i++){
                        if (vCoalType.equals(spinnerBean.get(i).getCodeNo())){
                            mCoalType.setText(spinnerBean.get(i).getCodeName());
                        }
                    }
                    mCoalPrice.setText(""+basicInfoBean.getCoalUnitPrice());
                    mCoalWeight.setText(""+basicInfoBean.getCoalWeight());
                    // Transfer type codes outside "0" to "3" leave transferType and the button
                    // styles as they were.
                    if (basicInfoBean.getTransferType().equals("0")){
                        transferType = "0";
                        showUnlimited();//不限
                    }else if (basicInfoBean.getTransferType().equals("1")){
                        transferType = "1";
                        showTruckMode();//汽运
                    }else if (basicInfoBean.getTransferType().equals("2")){
                        transferType = "2";
                        showRailwayMode();//铁运
                    }else if (basicInfoBean.getTransferType().equals("3")){
                        transferType = "3";
                        showShipMode();//船运
                    }
                    mSettlement.setText(basicInfoBean.getSettlementType());

                    // Only the detail address is restored; the province, city and county spinners
                    // keep their current choice and must still be picked before submitting.
                    mDetailAddress.setText(basicInfoBean.getTradeAddress());

                    // DateUtil.getDay formats the stored end date for the deadline field, which
                    // toVerify later sends as "endDate".
                    mEndTime.setText(DateUtil.getDay(basicInfoBean.getEndDate()));
                    mLinkMan.setText(basicInfoBean.getContactor());
                    mPhone.setText(basicInfoBean.getPhone());
                }else if (URL.equals("http://203.0.113.10/api/demandSupply/demandSupplyList")) {
                    // The earlier-record request is sent only after the coal types are stored, so
                    // the prefill can map the coal code to a name. A null list skips the prefill,
                    // but the province list is requested either way.
                    spinnerBean = ParseUtil.parseDataToCollection(result, "coalTypeList", SpinnerBean.class);
                    if (spinnerBean != null){
                        if (order == 1){
                            getApiAgainRelease(getIntent().getExtras().getInt("id"));
                        }
                    }
                    getApicity(1,-1);
                }else if (URL.equals("http://203.0.113.10/api/area/findAreaList")) {
                    // Which list this is comes from level, set by the latest getApicity call, not
                    // from the response itself.
                    if (level==1){
                        areaListOneBean = ParseUtil.parseDataToCollection(result, "areaList", AreaListBean.class);
                        // Each level rebuilds its display list from scratch with the placeholder
                        // first. On a null list the spinner is not re-attached and a toast reports
                        // the empty data.
                        mBankInfoListOne.clear();
                        mBankInfoListOne.add("请选择省份");
                        if (areaListOneBean != null){
                            for (int i=0; i<areaListOneBean.size();i++){
                                mBankInfoListOne.add(areaListOneBean.get(i).getAreaName());
                            }
                            mTradeAddressOne.attachDataSource(mBankInfoListOne);
                        }else {
                            ToastUtil.makeText("获取省份数据为空");
                        }
                    }
                    if (level == 2){
                        areaListTwoBean = ParseUtil.parseDataToCollection(result, "areaList", AreaListBean.class);
                        mBankInfoListTwo.clear();
                        mBankInfoListTwo.add("请选择城市");
                        if (areaListTwoBean != null){
                            for (int i=0; i<areaListTwoBean.size();i++){
                                mBankInfoListTwo.add(areaListTwoBean.get(i).getAreaName());
                            }
                            mTradeAddressTwo.attachDataSource(mBankInfoListTwo);
                            // A new city list invalidates the county choice, so the county spinner
                            // is reset to just its placeholder.
                            mBankInfoListThree.clear();
                            mBankInfoListThree.add("请选择区县");
                            mTradeAddressThree.attachDataSource(mBankInfoListThree);
                        }else {
                            ToastUtil.makeText("获取城市数据为空");
                        }
                    }
                    if (level == 3){
                        areaListThreeBean = ParseUtil.parseDataToCollection(result, "areaList", AreaListBean.class);
                        mBankInfoListThree.clear();
                        mBankInfoListThree.add("请选择区县");
                        if (areaListThreeBean != null){
                            for (int i=0; i< areaListThreeBean.size();i++){
                                mBankInfoListThree.add(areaListThreeBean.get(i).getAreaName());
                            }
                            mTradeAddressThree.attachDataSource(mBankInfoListThree);
                        }else {
                            ToastUtil.makeText("获取区县数据为空");
                        }
                    }
                }
            } else if (code.equals("-1")) {
                ToastUtil.makeText(message);
            } else if (code.equals("-100")) {
            } else {
                ToastUtil.makeText(message);
            }
        } catch (Exception e) {
            // Parse errors, such as a missing "code" or "message" field, are only printed, so the
            // user sees no message.
            e.printStackTrace();
        }
    }

    /**
     * Only a failed save shows a toast; failures of the list, area and prefill requests produce
     * nothing beyond what the base class does.
     */
    @Override
    protected void initDataOnFailure(String URL, int statusCode, String Result) {
        super.initDataOnFailure(URL, statusCode, Result);
        if (URL.equals("http://203.0.113.10/api/demandSupply/saveBasicInfo")) {
            ToastUtil.makeText("提交失败");
        }
    }
    /**
     * Click callback type stored and returned through the accessors below.
     */
    public interface OnButtonClick {
        void onClick(View v);
    }
    public OnButtonClick getOnButtonClick() {
        return onButtonClick;
    }
    public void setOnButtonClick(OnButtonClick onButtonClick) {
        this.onButtonClick = onButtonClick;
    }
    /**
     * 时间dialog
     */
    private void initWheelYearMonthDayDialog() {
        // The wheel's year range runs from 1980 through one past the current year; if the current
        // year string is N, the last selectable year is N+1.
        int year = Integer.parseInt(DateUtil.getCurDateStr(DateUtil.FORMAT_Y));
        mRxDialogWheelYearMonthDay = new RxDialogWheelYearMonthDay(this, 1980, year + 1);
        mRxDialogWheelYearMonthDay.setMonthType(false);
        mRxDialogWheelYearMonthDay.getSureView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the day box checked the text is year-month-day, otherwise year-month;
                // values Y, M and D become "Y-M-D" or "Y-M". This text is sent unchanged as
                // "endDate".
                if (mRxDialogWheelYearMonthDay.getCheckBoxDay().isChecked()){
                    mEndTime.setText(mRxDialogWheelYearMonthDay.getSelectorYear()+"-"+mRxDialogWheelYearMonthDay.getSelectorMonth()+"-"+mRxDialogWheelYearMonthDay.getSelectorDay());
                }else {
                    mEndTime.setText(mRxDialogWheelYearMonthDay.getSelectorYear()+"-"+mRxDialogWheelYearMonthDay.getSelectorMonth());
                }
                mRxDialogWheelYearMonthDay.cancel();
            }
        });
        // Cancel closes the dialog without touching the deadline text.
        mRxDialogWheelYearMonthDay.getCancleView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRxDialogWheelYearMonthDay.cancel();
            }
        });
    }

    /**
     * spinnerBean is filled only after the coal type response, so the list passed here depends on
     * that request having completed.
     */
    private void showDailogCoalType() {
        DialogUtil.showReleaseCoalTypeDialog(this, "", myOkOnClickListener, spinnerBean);
    }
    //选择煤种弹出框的选中监听器
    CallbackBanklist myOkOnClickListener = new CallbackBanklist() {

        @Override
        public void onClick(View v, int position, String content) {
            // position indexes spinnerBean directly, with no placeholder offset unlike the area
            // spinners. The code number is kept for sending and the name is shown.
            String codeName = spinnerBean.get(position).getCodeName();
            vCoalType = spinnerBean.get(position).getCodeNo();
            mCoalType.setText(codeName);
        }

    };
}
