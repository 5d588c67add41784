/*
 * Collects the cargo, quantity, intended freight, contact, phone and payment method for a new
 * logistics order, and submits them with the loading and unloading sites and dates received from
 * the previous screen. onCreate takes those four values from a LogisticsSaveBean in the intent
 * extras, and findViews fills the payment spinner. The submit listener checks login, then
 * validates the form before getListDataApi signs and posts the order through BaseActivity.getData.
 * initDataOnSucess branches on the returned code; on success its dialog's confirm button closes
 * this screen and passes EntrustLogisticsActivity to ActivityManager to be finished.
 */
package com.ixraria.mpp.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.loopj.android.http.RequestParams;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.entity.LogisticsSaveBean;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.utils.ActivityManager;
import com.ixraria.mpp.utils.AppUtils;
import com.ixraria.mpp.utils.DialogUtil;
import com.ixraria.mpp.utils.PreferenceUtil;
import com.ixraria.mpp.utils.ToastUtil;
import com.vondear.rxtools.RxRegTool;

import cz.msebera.android.httpclient.Header;

import java.util.LinkedList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.angmarch.views.NiceSpinner;
import org.json.JSONObject;

/**
 * @Description : 新增物流订单（货品信息）
 */
public class LogisticsGoodsInfoActivity extends BaseActivity {
    private static final String TAG = "LogisticsGoodsInfoActivity";
    private TextView mSubmit;
    private EditText mLinkMan;//联系人
    private EditText mPhone;//联系电话
    private NiceSpinner mPayType;//支付方式
    private EditText mGoodsInfo;//运输物品
    private EditText mIntentMoney;//意向运费
    private EditText mGoodsNumber;//运输数量
    /**
     * Data source for the payment spinner; findViews copies payTypeName into it.
     */
    private List<String> mBankInfoList = new LinkedList<>();
    private String[] payTypeName = {"在线支付", "线下转账"};//支付方式
    /**
     * Index-aligned with payTypeName: spinner position 0 selects the first code and position 1 the
     * second, so both arrays must keep the same length and order.
     */
    private String[] vPayType = {"F21001", "F21003"};

    /**
     * Form values are copied into these fields on each submit and read by getListDataApi. payType
     * starts as the first code, matching the spinner's first label, so an order sent without
     * touching the spinner still carries a code. The four site and date fields come from the
     * intent bean.
     */
    private String vLinkMan,vPhone,vCoalType,vCoalNumber, intentionFreight,payType="F21001",userId,vDeliveryAddressTv,vDeliveTimeTv,vArrivalAddressTv,vArrivalTimeTv;
    private LogisticsSaveBean logisticsSaveBean;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("货品信息");
        setToolBarLeftBack();
        // Without extras the four site and date fields stay null. When extras exist, the bean is
        // expected under EntrustLogisticsActivity's simple name, because its getters are called
        // without a null check.
        if (getIntent().getExtras() != null) {
           logisticsSaveBean = (LogisticsSaveBean) getIntent().getExtras().getSerializable(EntrustLogisticsActivity.class.getSimpleName());
            vDeliveryAddressTv = logisticsSaveBean.getLoadingSite();
            vDeliveTimeTv = logisticsSaveBean.getLoadingDate();
            vArrivalAddressTv = logisticsSaveBean.getUnloadingSite();
            vArrivalTimeTv = logisticsSaveBean.getUnloadingDate();
        }
    }

    @Override
    protected void findViews() {
        super.findViews();
        mGoodsInfo = (EditText) findViewById(R.id.activity_logistics_goodsinfo_rv_goods);
        mGoodsNumber = (EditText) findViewById(R.id.activity_logistics_goodsinfo_tv_goods_number);
        mLinkMan = (EditText) findViewById(R.id.activity_logistics_goodsinfo_et_linkmanContacts);
        mPhone = (EditText) findViewById(R.id.activity_logistics_goodsinfo_et_phone);
        mSubmit = (TextView) findViewById(R.id.activity_logistics_goodsinfo_tv_submit);
        mPayType = (NiceSpinner) findViewById(R.id.activity_logistics_goodsinfo_tv_pay_mode);
        mIntentMoney = (EditText) findViewById(R.id.activity_logistics_goodsinfo_tv_intent_money);
        // Copies the labels in array order so that spinner positions line up with vPayType.
        for (int i = 0; i < payTypeName.length; i++) {
            mBankInfoList.add(payTypeName[i]);
        }
        mPayType.attachDataSource(mBankInfoList);
    }

    @Override
    public void setListener() {
        super.setListener();
        mPayType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes vPayType directly, so a spinner with more items than
                // vPayType would go out of bounds.
                payType = vPayType[position];

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps rejected by AppUtils.isClickAllowed do nothing at all.
                if (AppUtils.isClickAllowed()) {
                    // When getUserinfo reports false, the form is not read. The user is sent to
                    // LoginActivity instead.
                    if (!getUserinfo()) {
                        ToastUtil.makeText("您还未登录，请先去登录");
                        readyGo(LoginActivity.class);
                        return;
                    }
                    // The inputs are re-read on every tap, so fixes made after a failed validation
                    // are picked up.
                    vCoalType = mGoodsInfo.getText().toString();
                    vCoalNumber = mGoodsNumber.getText().toString();
                    vLinkMan = mLinkMan.getText().toString();
                    vPhone = mPhone.getText().toString();
                    intentionFreight = mIntentMoney.getText().toString();
                    //运输物品
                    if (TextUtils.isEmpty(vCoalType)) {
                        ToastUtil.makeText("请输入运输物品");
                        return;
                    }
                    //运输数量
                    if (TextUtils.isEmpty(vCoalNumber)) {
                        ToastUtil.makeText("请输入运输数量");
                        return;
                    }
                    //意向运费
                    if (TextUtils.isEmpty(intentionFreight)) {
                        ToastUtil.makeText("请输入意向运费");
                        return;
                    }
                    //联系人
                    if (TextUtils.isEmpty(vLinkMan)) {
                        ToastUtil.makeText("请输入联系人");
                        return;
                    }

                    // Besides being non-empty, the contact name must pass RxRegTool.isChz.
                    if (!RxRegTool.isChz(vLinkMan)) {
                        ToastUtil.makeText("请输入正确的联系人名称");
                        return;
                    }
                    //联系电话
                    if (!RxRegTool.isMobileExact(vPhone)) {
                        ToastUtil.makeText("请输入正确的联系人电话");
                        return;
                    }

                    if (TextUtils.isEmpty(vPhone)) {
                        ToastUtil.makeText("请输入联系人电话");
                        return;
                    }
                    // Reached only after every check above has passed.
                    getListDataApi();//提交物流订单
                }
            }
        });
    }

    //提交物流订单
    private void getListDataApi() {
        userId = PreferenceUtil.getString("memberId", "");
        //初始化参数
        SortedMap<Object, Object> params = new TreeMap();
        params.put("loadingSite", vDeliveryAddressTv); //装货地址
        params.put("unloadingSite", vArrivalAddressTv);//卸货地址
        params.put("loadingDate", vDeliveTimeTv);//装货时间
        params.put("unloadingDate", vArrivalTimeTv);//卸货时间
        params.put("cargoType", vCoalType);//货品类型
        params.put("cargoWeight", vCoalNumber);//货品数量
        params.put("linkmanContacts", vLinkMan);//联系人
        params.put("phone", vPhone);//联系电话
        params.put("logisticOrg", "0");//物流机构
        params.put("intentionFreight", intentionFreight);//意向运费
        params.put("payType", payType);//支付方式
        // BaseActivity.createSign turns the sorted parameters into a signature using the utf-8
        // charset.
        String signStr = createSign("utf-8", params);//生成签名
        //请求参数
        RequestParams requestParams = new RequestParams();
        requestParams.put("loadingSite", vDeliveryAddressTv); //装货地址
        requestParams.put("unloadingSite", vArrivalAddressTv);//卸货地址
        requestParams.put("loadingDate", vDeliveTimeTv);//装货时间
        requestParams.put("unloadingDate", vArrivalTimeTv);//卸货时间
        requestParams.put("cargoType", vCoalType); //货品类型
        requestParams.put("cargoWeight", vCoalNumber);//货品数量
        requestParams.put("linkmanContacts", vLinkMan);//联系人
        requestParams.put("phone", vPhone);//联系电话
        requestParams.put("logisticOrg", "0");//物流机构
        requestParams.put("intentionFreight", intentionFreight);//意向运费
        requestParams.put("payType", payType);//支付方式
        // The signature travels with the POST. The reply comes back through initDataOnSucess or
        // initDataOnFailure, which tell requests apart by this same URL string.
        getData("http://203.0.113.10/api/logistics/save", requestParams, signStr, Verb.POST, 8);
    }

    @Override
    protected void initDataOnSucess(String url, String response, Header[] headers) {
        super.initDataOnSucess(url, response, headers);
        try {
            // Both "code" and "message" are required. getString throws if either is missing, and
            // the catch below only prints the stack trace, so the user sees nothing.
            JSONObject result = new JSONObject(response);
            String code = result.getString("code");
            String message = result.getString("message");
            // Only code "200" for the save URL records the StatService event and shows the success
            // dialog.
            if (code.equals("200")) {
                if (url.equals("http://203.0.113.10/api/logistics/save")) {//提交物流订单
                    StatService.onEvent(this, "logisticsgoodsinfoactivity", "物流信息");
                    showSuccessDialog();
                }
            } else if (code.equals("-1")) {
                ToastUtil.makeText(message);
            } else if (code.equals("410")) {
                ToastUtil.makeText(message);
            } else if (code.equals("408")) {
                // For "408", the "jump" preference is set to true before the toast, and the user
                // is then sent to UserInfoActivity.
                PreferenceUtil.putBoolean("jump", true);
                ToastUtil.makeText(message);
                readyGo(UserInfoActivity.class);
            } else {
                ToastUtil.makeText(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initDataOnFailure(String url, int statusCode, String string) {
        super.initDataOnFailure(url, statusCode, string);
        url.equals("http://203.0.113.10/api/logistics/save");
    }

    @Override
    protected void initDataOnFinish() {
        super.initDataOnFinish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 显示发布成功dialog
     */
    private void showSuccessDialog() {
        // Only the confirm button gets a label and a listener; the second label is empty and its
        // listener is null.
        DialogUtil.showDialog(LogisticsGoodsInfoActivity.this, "提示",
                "您的订单已提交成功", -1, "确定", "",  myOkOnClickListener,null);
    }

    View.OnClickListener myOkOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Asks ActivityManager to finish EntrustLogisticsActivity, then finishes this screen,
            // ending the two-screen order flow.
            ActivityManager.getInstance().finishActivityclass(EntrustLogisticsActivity.class);//委托物流
            finish();
        }
    };



    @Override
    public int getLayoutId() {
        return R.layout.activity_logistics_goodsinfo;
    }
}
