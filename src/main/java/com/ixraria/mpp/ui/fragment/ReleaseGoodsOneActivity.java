/*
 * Runs the first step of publishing a coal supply listing. It collects coal type, price, weight,
 * transport mode, settlement, a province/city/county cascade, end date, contact name and phone,
 * checks them and posts them with a signature from createSign. On create it loads the coal types,
 * and that response requests the province list and, when the intent's order is 1, an existing
 * listing by id to prefill the form. Every response comes back through initDataOnSucess, which
 * dispatches on the request URL; area responses are told apart by the level field set by the
 * latest getApicity call. A successful save hands the returned id to ReleaseGoodsTwoActivity and
 * closes this screen.
 */
package com.ixraria.mpp.ui.fragment;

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
 * 发布货源第一个页面
 */
public class ReleaseGoodsOneActivity extends BaseActivity {
    private final String TAG = ReleaseGoodsOneActivity.class.getSimpleName();

    private FragmentActivity activity;
    private TextView mCoalType;
    private RelativeLayout mCoalTypeLayout;
    private EditText mCoalPrice;
    private EditText mCoalWeight;
    private EditText mSettlement;
    private TextView mUnlimited;
    private TextView mTruckMode;
    private TextView mRailwayMode;
    private TextView mShipMode;
    private NiceSpinner mTradeAddressOne;
    private NiceSpinner mTradeAddressTwo;
    private NiceSpinner mTradeAddressThree;
    private EditText mTradeAddress;
    private EditText mDetailAddress;
    private TextView mEndTime;
    private RelativeLayout mEndTimeLayout;
    private EditText mLinkMan;
    private EditText mPhone;
    private TextView mNext;

    /**
     * Created lazily on the first tap of the end time row, then reused for every later tap, so its
     * listeners are attached only once.
     */
    private RxDialogWheelYearMonthDay mRxDialogWheelYearMonthDay;

    //省 市 区
    private List<AreaListBean> areaListBean;
    /**
     * Area lists kept in server order; each spinner shows a prompt at position 0, so spinner
     * position p maps to index p - 1 in these lists.
     */
    private List<AreaListBean> areaListOneBean;
    private List<AreaListBean> areaListTwoBean;
    private List<AreaListBean> areaListThreeBean;

    /**
     * Read from the intent extra "order"; the value 1 makes the coal type response also fetch an
     * existing listing to prefill the form.
     */
    private int order;
    /**
     * Coal type entries from the server: codeNo is what gets sent as coalType and codeName is what
     * the user sees; also backs the coal type dialog.
     */
    private List<SpinnerBean> spinnerBean;
    /**
     * Level of the most recent area request (1 province, 2 city, 3 county); set before sending so
     * the response handler knows which spinner to fill.
     */
    private Integer level;
    /**
     * Names of the chosen areas, null until picked; picking a higher level clears the lower ones
     * so a stale city or county cannot be submitted.
     */
    private String cityName;
    private String countyName;
    private String provinceName;

    /**
     * Text sources for the three spinners; each is cleared and starts with a prompt item before
     * the area names are appended.
     */
    private List<String> mBankInfoListOne = new LinkedList<>();
    private List<String> mBankInfoListTwo = new LinkedList<>();
    private List<String> mBankInfoListThree = new LinkedList<>();

    /**
     * Holds the selected codeNo, not the displayed name; set only by the coal type dialog callback
     * or by the prefill response, never read back from mCoalType.
     */
    private String vCoalType;
    private String vCoalPrice;
    private String vCoalWeight;
    /**
     * Starts at "0" to match the unlimited option, so a listing can be submitted without tapping
     * any transport button.
     */
    private String transferType="0";
    /**
     * Snapshots filled by toVerify just before the checks and then read by getApi to build the
     * request.
     */
    private String vSettlementType;
    private String vTradeAddress;
    private String vTradeAddressOne;
    private String vTradeAddressTwo;
    private String vTradeAddressThree;
    private String vDetailAddress;
    private String vEndTime;
    private String vLinkMan;
    private String vPhone;

    private String[] coals={"原煤","炼焦煤","动力煤","无烟煤","1/3精煤","低硫化煤","喷吹煤"};
    private OnButtonClick onButtonClick;

    @Override
    public int getLayoutId() {
        return R.layout.activity_release_goods_one;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent()!=null){
            // Bundle.getInt returns 0 when the key is absent, so a launch without "order" behaves
            // as a new listing.
            order = getIntent().getExtras().getInt("order");
            getApiCoalType();
        }
    }

    @Override
    public void findViews() {
        super.findViews();
        mNext = (TextView)findViewById(R.id.fragment_release_goods_one_tv_submit);
        mCoalTypeLayout = (RelativeLayout) findViewById(R.id.activity_release_goods_one_spinner_rl_coaltype);
        mCoalType = (TextView) findViewById(R.id.activity_release_goods_one_spinner_coaltype);
        mCoalPrice = (EditText) findViewById(R.id.activity_release_goods_one_et_coalprice);
        mCoalWeight = (EditText) findViewById(R.id.activity_release_goods_one_tv_supply_weight);
        mSettlement = (EditText) findViewById(R.id.activity_release_goods_one_et_settlement_mode);
        mUnlimited = (TextView) findViewById(R.id.activity_release_goods_one_tv_transport_buxian);
        mTruckMode = (TextView) findViewById(R.id.activity_release_goods_one_tv_transport_truck);
        mRailwayMode = (TextView) findViewById(R.id.activity_release_goods_one_tv_transport_railway);
        mShipMode = (TextView) findViewById(R.id.activity_release_goods_one_tv_transport_ship);
        mTradeAddressOne = (NiceSpinner) findViewById(R.id.activity_release_goods_one_et_trade_address_one);
        mTradeAddressTwo = (NiceSpinner) findViewById(R.id.activity_release_goods_one_et_trade_address_two);
        mTradeAddressThree = (NiceSpinner) findViewById(R.id.activity_release_goods_one_et_trade_address_three);
        mDetailAddress = (EditText) findViewById(R.id.activity_release_goods_one_et_detail_address);
        mEndTime = (TextView) findViewById(R.id.activity_release_goods_one_tv_time);
        mLinkMan = (EditText) findViewById(R.id.activity_release_goods_one_et_linkman);
        mPhone = (EditText) findViewById(R.id.activity_release_goods_one_et_phone);
        mEndTimeLayout = (RelativeLayout)findViewById(R.id.activity_release_goods_one_rl_endtime);
    }

    @Override
    public void setListener() {
        super.setListener();
        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation submits only when every required field passes; otherwise it shows one
                // toast and stops.
                toVerify();
            }
        });

        mCoalTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDailogCoalType();
            }
        });

        mEndTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRxDialogWheelYearMonthDay == null) {
                    initWheelYearMonthDayDialog();
                }
                mRxDialogWheelYearMonthDay.show();
            }
        });

        // Each transport button stores its code in transferType and restyles all four buttons so
        // exactly one looks selected.
        mUnlimited.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //传给接口的值 0 不限 1 汽运 2 铁运 3 船运
                transferType="0";
                showUnlimited();
            }
        });

        mTruckMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transferType="1";
                showTruckMode();
            }
        });

        mRailwayMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transferType="2";
                showRailwayMode();
            }
        });

        mShipMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transferType="3";
                showShipMode();
            }
        });

        mTradeAddressOne.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the prompt item and is ignored; for example, picking position 3
                // reads areaListOneBean.get(2).
                if (position != 0) {
                    provinceName = areaListOneBean.get(position - 1).getAreaName();
                    // Clearing the lower names forces the user to pick a new city and county under
                    // this province.
                    cityName = null;
                    countyName = null;
                    Integer areaId = areaListOneBean.get(position - 1).getAreaId();
                    mTradeAddressOne.setText(provinceName);

                    // The response lands in the level 2 branch, which refills the city spinner and
                    // resets the county spinner to just its prompt.
                    getApicity(2, areaId);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mTradeAddressTwo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    cityName = areaListTwoBean.get(position - 1).getAreaName();
                    countyName = null;
                    Integer areaId = areaListTwoBean.get(position - 1).getAreaId();
                    mTradeAddressTwo.setText(cityName);
                    // The response lands in the level 3 branch, which replaces the county
                    // spinner's items.
                    getApicity(3, areaId);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mTradeAddressThree.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The county is the last level, so only its name is recorded and no further
                // request is made.
                if (position != 0) {
                    countyName = areaListThreeBean.get(position - 1).getAreaName();
                    areaListThreeBean.get(position - 1).getAreaId();
                    mTradeAddressThree.setText(countyName);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Selected style: login border and white text; the other three buttons get the input border
     * and content text color. The other three show methods apply the same pattern to a different
     * button.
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
     * Copies the form into the v fields, then checks them in a fixed order; the first empty value
     * shows its prompt and returns. The area values come from the names set by the spinner
     * listeners rather than from widget text, and the detail address is not checked, so it may be
     * empty.
     */
    private void toVerify(){
        vCoalPrice = mCoalPrice.getText().toString();
        vCoalWeight = mCoalWeight.getText().toString();
        vSettlementType = mSettlement.getText().toString();
        vTradeAddressOne = provinceName;
        vTradeAddressTwo = cityName;
        vTradeAddressThree = countyName;
        vDetailAddress = mDetailAddress.getText().toString();
        vEndTime = mEndTime.getText().toString();
        vLinkMan = mLinkMan.getText().toString();
        vPhone = mPhone.getText().toString();
        // vCoalType is not taken from the form here; it was set when a coal type was chosen in the
        // dialog or restored by the prefill response.
        if (TextUtils.isEmpty(vCoalType)){
            ToastUtil.makeText("请选择供应煤种");
            return;
        }

        if (TextUtils.isEmpty(vCoalPrice)){
            ToastUtil.makeText("请输入煤炭价格");
            return;
        }

        if (TextUtils.isEmpty(vCoalWeight)){
            ToastUtil.makeText("请输入供应数量");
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

        if (TextUtils.isEmpty(vTradeAddressOne)){
            ToastUtil.makeText("请选择省份");
            return;
        }

        if (TextUtils.isEmpty(vTradeAddressTwo)){
            ToastUtil.makeText("请选择城市");
            return;
        }

        if (TextUtils.isEmpty(vTradeAddressThree)){
            ToastUtil.makeText("请选择区县");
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

        // Reached only when every check above has passed.
        getApi();
    }

    //供应品种接口
    private void getApiCoalType(){
        String url = "http://203.0.113.10/api/demandSupply/demandSupplyList";
        getData(url,null,"noverify", Verb.POST,false);
    }

    //省市三级联动接口
    private void getApicity(Integer level, Integer id){
        String url = "http://203.0.113.10/api/area/findAreaList";
        RequestParams requestParams = new RequestParams();
        // Must be stored before sending, because the shared success handler reads it to choose the
        // province, city or county branch.
        this.level = level;
        requestParams.put("level",level);
        requestParams.put("parentId",id);
        getData(url,requestParams, "noverify",  Verb.POST,false);
    }

    /**
     * Fetches an existing listing by id for prefilling; only id is signed and sent, and the reply
     * is handled in the prefill branch of initDataOnSucess.
     */
    private void getApiAgainRelease(int id){
        String url = "http://203.0.113.10/api/demandSupply/addBasicInfo";
        // The TreeMap keeps its keys in sorted order as they are handed to createSign.
        SortedMap<Object,Object> packageParams = new TreeMap<Object,Object>();
        packageParams.put("id",id);
        String sign = createSign("utf-8", packageParams);

        RequestParams requestParams = new RequestParams();
        requestParams.put("id",id);
        getData(url,requestParams,sign,Verb.POST,8);
    }

    /**
     * Builds the same thirteen key/value pairs twice: once in a sorted map that is signed and once
     * as the posted form body. Any field added to or renamed in one set must change in the other
     * too, so the signed values and the sent values stay identical.
     */
    private void getApi(){
        String url = "http://203.0.113.10/api/demandSupply/saveBasicInfo";
        SortedMap<Object,Object> packageParams = new TreeMap<Object,Object>();
        packageParams.put("coalType",vCoalType);
        packageParams.put("coalUnitPrice",vCoalPrice);
        packageParams.put("coalWeight",vCoalWeight);
        packageParams.put("transferType",transferType);
        packageParams.put("settlementType",vSettlementType);
        packageParams.put("tradeProvince",vTradeAddressOne);
        packageParams.put("tradeCity",vTradeAddressTwo);
        packageParams.put("tradeCounty",vTradeAddressThree);
        packageParams.put("tradeAddress",vDetailAddress);
        packageParams.put("endDate",vEndTime);
        packageParams.put("contactor",vLinkMan);
        packageParams.put("phone",vPhone);
        packageParams.put("type","0");             //type 0 表示供应
        String sign = createSign("utf-8", packageParams);

        // Mirrors packageParams exactly, including type "0".
        RequestParams requestParams = new RequestParams();
        requestParams.put("coalType",vCoalType);
        requestParams.put("coalUnitPrice",vCoalPrice);
        requestParams.put("coalWeight",vCoalWeight);
        requestParams.put("transferType",transferType);
        requestParams.put("settlementType",vSettlementType);
        requestParams.put("tradeProvince",vTradeAddressOne);
        requestParams.put("tradeCity",vTradeAddressTwo);
        requestParams.put("tradeCounty",vTradeAddressThree);
        requestParams.put("tradeAddress",vDetailAddress);
        requestParams.put("endDate",vEndTime);
        requestParams.put("contactor",vLinkMan);
        requestParams.put("phone",vPhone);
        requestParams.put("type","0");

        getData(url, requestParams, sign, Verb.POST,8);
    }



    @Override
    protected void initDataOnSucess(String url, String response, Header[] headers) {
        super.initDataOnSucess(url,response,headers);
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = jsonObject.getString("code");
            String msg = jsonObject.getString("message");
            if (code.equals("200")) {
                // The new listing id from demandSupplyBasicInfo is passed on as "dsbiId"; finish
                // removes this screen so going back does not resubmit.
                if (url.equals("http://203.0.113.10/api/demandSupply/saveBasicInfo")){
                    String id = jsonObject.getJSONObject("demandSupplyBasicInfo").getString("id");
                    Bundle bundle = new Bundle();
                    bundle.putString("dsbiId",id);
                    readyGo(ReleaseGoodsTwoActivity.class,bundle);
                    finish();
                } else if(url.equals("http://203.0.113.10/api/demandSupply/addBasicInfo")){   //当前动态获取供货的信息

                    // Only requested after spinnerBean was parsed, so the coal type lookup below
                    // has entries to search. If no codeNo matches, the coal type text keeps its
                    // previous value.
                    BasicInfoBean basicInfoBean = ParseUtil.parseDataToEntity(jsonObject,"demandSupplyBasicInfo", BasicInfoBean.class);
                    UpdateUserinfoBean updateUserinfoBean = ParseUtil.parseDataToEntity(jsonObject,"company",UpdateUserinfoBean.class);

                    vCoalType = basicInfoBean.getCoalType().toString();
                    for (int i = 0;i<spinnerBean.size();i++){
                        if (vCoalType.equals(spinnerBean.get(i).getCodeNo())){
                            mCoalType.setText(spinnerBean.get(i).getCodeName());
                        }
                    }
                    mCoalPrice.setText(basicInfoBean.getCoalUnitPrice()+"");
                    mCoalWeight.setText(basicInfoBean.getCoalWeight()+"");

                    // A transfer type other than "0" to "3" leaves the current selection and
                    // styling unchanged.
                    if (basicInfoBean.getTransferType().equals("0")){
                        transferType = "0";
                        showUnlimited();
                    } else if (basicInfoBean.getTransferType().equals("1")){
                        transferType = "1";
                        showTruckMode();
                    } else if (basicInfoBean.getTransferType().equals("2")){
                        transferType = "2";
                        showRailwayMode();
                    } else if (basicInfoBean.getTransferType().equals("3")){
                        transferType = "3";
                        showShipMode();
                    }

                    // The area names are not set by this branch, so toVerify still requires
                    // province, city and county to be picked in the spinners.
                    mSettlement.setText(basicInfoBean.getSettlementType());
                    mDetailAddress.setText(basicInfoBean.getTradeAddress());
                    mEndTime.setText(DateUtil.getDay(basicInfoBean.getEndDate()));
                    mLinkMan.setText(basicInfoBean.getContactor());
                    mPhone.setText(basicInfoBean.getPhone());


                }else if(url.equals("http://203.0.113.10/api/demandSupply/demandSupplyList")){
                    // The prefill request is sent only when the list parsed and order is 1; the
                    // province request always follows, so level ends at 1 while both replies are
                    // pending.
                    spinnerBean = ParseUtil.parseDataToCollection(jsonObject,"coalTypeList",SpinnerBean.class);
                    if (spinnerBean != null&&order == 1){
                        getApiAgainRelease(getIntent().getExtras().getInt("id"));
                    }
                    getApicity(1,-1);
                } else if(url.equals("http://203.0.113.10/api/area/findAreaList")){
                    // Each level branch clears its list, adds the prompt first so names sit at
                    // index + 1, and attaches the list only when the parsed list is non-null; a
                    // null list shows a toast and keeps the old items.
                    if (level == 1){
                        areaListOneBean = ParseUtil.parseDataToCollection(jsonObject,"areaList", AreaListBean.class);
                        mBankInfoListOne.clear();
                        mBankInfoListOne.add("请选择省份");
                        if (areaListOneBean != null) {
                            for (int i = 0; i < areaListOneBean.size(); i++) {
                                mBankInfoListOne.add(areaListOneBean.get(i).getAreaName());
                            }
                            mTradeAddressOne.attachDataSource(mBankInfoListOne);
                        }else {
                            ToastUtil.makeText("获取省份数据为空");
                        }
                    }



                    if (level ==2){

                        areaListTwoBean = ParseUtil.parseDataToCollection(jsonObject,"areaList", AreaListBean.class);
                        mBankInfoListTwo.clear();
                        mBankInfoListTwo.add("请选择城市");
                        if (areaListTwoBean != null) {
                            for (int i = 0; i < areaListTwoBean.size(); i++) {
                                mBankInfoListTwo.add(areaListTwoBean.get(i).getAreaName());
                            }
                            mTradeAddressTwo.attachDataSource(mBankInfoListTwo);

                            // New cities invalidate the old counties, so the county spinner is
                            // reset to just its prompt until a city is picked.
                            mBankInfoListThree.clear();
                            mBankInfoListThree.add("请选择区县");
                            mTradeAddressThree.attachDataSource(mBankInfoListThree);
                        }else {
                            ToastUtil.makeText("获取城市数据为空");
                        }
                    }

                    if (level ==3){

                        areaListThreeBean = ParseUtil.parseDataToCollection(jsonObject,"areaList", AreaListBean.class);
                        mBankInfoListThree.clear();
                        mBankInfoListThree.add("请选择区县");

                        if (areaListThreeBean != null){
                            for (int i = 0; i < areaListThreeBean.size(); i++) {
                                mBankInfoListThree.add(areaListThreeBean.get(i).getAreaName());
                            }
                            mTradeAddressThree.attachDataSource(mBankInfoListThree);
                        }else {
                            ToastUtil.makeText("获取区县数据为空");
                        }

                    }

                }
            } else if (code.equals("-1")){
                ToastUtil.makeText(msg);
            } else if (!code.equals("-100")) {
                ToastUtil.makeText(msg);
            }
        }catch (Exception e){
            e.printStackTrace();
            ToastUtil.makeText("数据异常");
        }
    }

    @Override
    protected void initDataOnFailure(String url, int statusCode, String content) {
        super.initDataOnFailure(url,statusCode,content);
        if (url.equals("http://203.0.113.10/api/demandSupply/saveBasicInfo")){
            ToastUtil.makeText("提交失败");
        }
    }

    @Override
    protected void initDataOnFinish() {
        super.initDataOnFinish();
    }

    public OnButtonClick getOnButtonClick() {
        return onButtonClick;
    }

    public void setOnButtonClick(OnButtonClick onButtonClick) {
        this.onButtonClick = onButtonClick;
    }

    /**
     * 年月日选择器
     */
    private void initWheelYearMonthDayDialog() {
        int year = Integer.parseInt(DateUtil.getCurDateStr(DateUtil.FORMAT_Y));
        mRxDialogWheelYearMonthDay = new RxDialogWheelYearMonthDay(this, 1980, year + 1);
        mRxDialogWheelYearMonthDay.setMonthType(false);
        mRxDialogWheelYearMonthDay.getSureView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRxDialogWheelYearMonthDay.getCheckBoxDay().isChecked()) {
                    mEndTime.setText(mRxDialogWheelYearMonthDay.getSelectorYear() + "-" + mRxDialogWheelYearMonthDay.getSelectorMonth() + "-" + mRxDialogWheelYearMonthDay.getSelectorDay());
                } else {
                    mEndTime.setText(mRxDialogWheelYearMonthDay.getSelectorYear() + "-" + mRxDialogWheelYearMonthDay.getSelectorMonth());
                }
                mRxDialogWheelYearMonthDay.cancel();

            }
        });
        mRxDialogWheelYearMonthDay.getCancleView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRxDialogWheelYearMonthDay.cancel();
            }
        });
    }

    private void showDailogCoalType(){
        // spinnerBean fills the dialog, so its entries and positions match the indexes used by
        // myOkOnClickListener.
        DialogUtil.showReleaseCoalTypeDialog(this,"",myOkOnClickListener,spinnerBean);
    }

    /**
     * The position indexes spinnerBean; the codeNo is stored for submission while the codeName is
     * only displayed.
     */
    CallbackBanklist myOkOnClickListener = new CallbackBanklist() {
        @Override
        public void onClick(View view, int position, String name) {
            String codeName = spinnerBean.get(position).getCodeName();
            vCoalType = spinnerBean.get(position).getCodeNo();
            mCoalType.setText(codeName);
        }
    };

    /**
     * Click callback type held in onButtonClick and exposed through its getter and setter.
     */
    public interface OnButtonClick{
        void onClick(View v);//定义点击事件动作
    }
}
