/*
 * Loads the details of an order passed in as the "orderId" extra, displays them, and submits a
 * take-goods application built from the quantity, date, contact person and phone the user enters.
 * onCreate sends a signed details request. Its response fills the labels and stores pId from the
 * "cp" object. The commit button runs toVerify, which checks that the fields are filled and then
 * sends a signed submission that includes that pId, so the details response has to arrive before
 * submitting. The date dialog writes into the time field, and a successful submission closes the
 * screen.
 */
package com.ixraria.mpp.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.entity.CentralizedPurchasingBean;
import com.ixraria.mpp.entity.PurchaseOrderBean;
import com.ixraria.mpp.entity.TakeGoodsInfoBean;
import com.ixraria.mpp.entity.UpdateUserinfoBean;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.utils.DateUtil;
import com.ixraria.mpp.utils.ParseUtil;
import com.ixraria.mpp.utils.ToastUtil;
import com.vondear.rxtools.view.dialog.RxDialogWheelYearMonthDay;

import cz.msebera.android.httpclient.Header;

import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 申请提货
 */
public class ApplyTakeGoodsActivity extends BaseActivity {

    private TextView mTvOrderNo;
    private TextView mTvStayTakeWeight;
    private TextView mTvFrequency;
    private TextView mTvEndTime;
    private TextView mTvGoodsWeight;
    private TextView mTvFromWarehouse;
    private TextView mTvTackGoodsCompany;
    private TextView mEtWeightLabel;
    private EditText mEtTakegoodsWeight;
    private TextView mTvCanTakeWeight;
    private TextView mEtWeightRight;
    private RelativeLayout mLlTakegoodsTime;
    private TextView mEtTakegoodsTimeLabel;
    private TextView mEtTakegoodsTime;
    private ImageView mEtTakegoodsTimeRight;
    private EditText mTvLinkman;
    private EditText mTvPhone;
    private TextView mTvCommit;

    /**
     * Taken from the intent extras; when there are no extras, no details request is sent and every
     * label stays empty.
     */
    private String orderId;
    /**
     * Id of the "cp" object from the details response, sent as pId with the submission.
     */
    private String pId;
    private String vEtTakegoodsWeight;   //提货数量
    private String vEtTakegoodsTime;   //提货时间
    private String takeType;
    private String vTvLinkman;   //提货人
    private String vTvPhone;   //联系电话
    /**
     * This bean and the next three are filled from the four nested objects of the details
     * response.
     */
    private TakeGoodsInfoBean mTakeGoodsInfoBean;
    private PurchaseOrderBean mOrderBean;
    private UpdateUserinfoBean mCompanyBean;
    private CentralizedPurchasingBean mCentralizedPurchasingBean;

    private RxDialogWheelYearMonthDay mRxDialogWheelYearMonthDay;
    /**
     * Holds the most recently parsed response body.
     */
    private JSONObject jsonObject;
    private String takeGoodTime;
    private String takeGoodWeight;
    private String takePersonName;
    private String takePersonPhone;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("申请提货");
        setToolBarLeftBack();
        // Details are only requested when the activity was started with extras.
        if (getIntent().getExtras() != null) {
            orderId = getIntent().getExtras().getString("orderId");
            getApi();
        }
    }

    @Override
    protected void findViews() {
        super.findViews();
        mTvOrderNo = (TextView) findViewById(R.id.activity_apply_take_goods_tv_order_no);
        mTvStayTakeWeight = (TextView) findViewById(R.id.activity_apply_take_goods_tv_stay_take_weight);
        mTvFrequency = (TextView) findViewById(R.id.activity_apply_take_goods_tv_frequency);
        mTvEndTime = (TextView) findViewById(R.id.activity_apply_take_goods_tv_end_time);
        mTvGoodsWeight = (TextView) findViewById(R.id.activity_apply_take_goods_tv_goods_weight);
        mTvFromWarehouse = (TextView) findViewById(R.id.activity_apply_take_goods_tv_from_warehouse);
        mTvTackGoodsCompany = (TextView) findViewById(R.id.activity_apply_take_goods_tv_take_goods_company);
        mEtWeightLabel = (TextView) findViewById(R.id.activity_apply_take_goods_et_weight_label);
        mEtTakegoodsWeight = (EditText) findViewById(R.id.activity_apply_take_goods_et_weight);
        mEtWeightRight = (TextView) findViewById(R.id.activity_apply_take_goods_et_weight_right);
        mLlTakegoodsTime = (RelativeLayout) findViewById(R.id.activity_apply_take_goods_ll_takegoods_time);
        mEtTakegoodsTimeLabel = (TextView) findViewById(R.id.activity_apply_take_goods_et_takegoods_time_label);
        mEtTakegoodsTime = (TextView) findViewById(R.id.activity_apply_take_goods_et_takegoods_time);
        mEtTakegoodsTimeRight = (ImageView) findViewById(R.id.activity_apply_take_goods_et_takegoods_time_right);
        mTvLinkman = (EditText) findViewById(R.id.activity_apply_take_goods_tv_linkman);
        mTvPhone = (EditText) findViewById(R.id.activity_apply_take_goods_tv_phone);
        mTvCommit = (TextView) findViewById(R.id.activity_apply_take_goods_tv_commit);
        mTvCanTakeWeight = (TextView) findViewById(R.id.activity_apply_take_goods_cantake_weight);
    }

    @Override
    public void setListener() {
        super.setListener();
        mTvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toVerify();
            }
        });

        mEtTakegoodsTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date dialog is built on the first tap and reused on every later tap.
                if (mRxDialogWheelYearMonthDay == null) {
                    initWheelYearMonthDayDialog();
                }
                mRxDialogWheelYearMonthDay.show();
            }
        });
    }

    /**
     * 校验输入后提交申请提货
     */
    private void toVerify() {
        vEtTakegoodsWeight = mEtTakegoodsWeight.getText().toString().trim(); //提货数量
        vEtTakegoodsTime = mEtTakegoodsTime.getText().toString().trim();   //提货时间
        vTvLinkman = mTvLinkman.getText().toString().trim();   //提货人
        vTvPhone = mTvPhone.getText().toString().trim();   //联系电话

        // The checks run in order and the first empty field toasts and stops; values are trimmed
        // first, so input made only of spaces counts as empty.
        if (TextUtils.isEmpty(vEtTakegoodsWeight)) {
            ToastUtil.makeText("请输入提货数量");
        } else if (TextUtils.isEmpty(vEtTakegoodsTime)) {
            ToastUtil.makeText("请选择提货时间");
        } else if (TextUtils.isEmpty(vTvLinkman)) {
            ToastUtil.makeText("请输入提货人名称");
        } else if (TextUtils.isEmpty(vTvPhone)) {
            ToastUtil.makeText("请输入联系人电话");
        } else {
            getApiApplyTakeGoods();
        }
    }

    private void getApiApplyTakeGoods() {
        // The TreeMap keeps the keys sorted for createSign. It holds the same seven keys and
        // values that are sent below, so any field added to the request must be added to both.
        SortedMap<Object, Object> mMap = new TreeMap<>();
        mMap.put("orderId", orderId);
        mMap.put("pId", pId);
        mMap.put("takeGoodWeight", vEtTakegoodsWeight);
        mMap.put("takeGoodTime", vEtTakegoodsTime);
        mMap.put("takeType", "F26001");
        mMap.put("takePersonName", vTvLinkman);
        mMap.put("takePersonPhone", vTvPhone);

        // createSign is inherited; getData receives its result as the third argument in place of a
        // fixed marker.
        String mSign = createSign("utf-8", mMap);

        RequestParams params = new RequestParams();
        params.put("orderId", orderId);
        params.put("pId", pId);
        params.put("takeGoodWeight", vEtTakegoodsWeight);
        params.put("takeGoodTime", vEtTakegoodsTime);
        params.put("takeType", "F26001");
        params.put("takePersonName", vTvLinkman);
        params.put("takePersonPhone", vTvPhone);
        // The success or failure of this call is handled in initDataOnSucess under this URL.
        getData("http://203.0.113.10/api/goods/applyTakeGoods", params, mSign, Verb.POST, 8);
    }

    private void getApi() {
        // The details request signs its single parameter the same way the submission does.
        SortedMap<Object, Object> mMap = new TreeMap<>();
        mMap.put("orderId", orderId);
        String mSign = createSign("utf-8", mMap);

        RequestParams params = new RequestParams();
        params.put("orderId", orderId);
        getData("http://203.0.113.10/api/goods/goodsdetails", params, mSign, Verb.POST, 8);
    }

    @Override
    protected void initDataOnSucess(String urlFlag, String result, Header[] headers) {
        super.initDataOnSucess(urlFlag, result, headers);
        try {
            jsonObject = new JSONObject(result);
            String code = jsonObject.getString("code");
            String message = jsonObject.getString("message");

            if (code.equals("200")) { // 表示获取成功
                if (urlFlag.equals("http://203.0.113.10/api/goods/goodsdetails")) {
                    // getJSONObject throws when any of "order", "company", "cp" or "takeGoodsInfo"
                    // is missing, and the catch block then stays silent for this URL.
                    mOrderBean = ParseUtil.parseDataToEntity(jsonObject.getJSONObject("order"), PurchaseOrderBean.class);
                    mCompanyBean = ParseUtil.parseDataToEntity(jsonObject.getJSONObject("company"), UpdateUserinfoBean.class);
                    mCentralizedPurchasingBean = ParseUtil.parseDataToEntity(jsonObject.getJSONObject("cp"), CentralizedPurchasingBean.class);
                    mTakeGoodsInfoBean = ParseUtil.parseDataToEntity(jsonObject.getJSONObject("takeGoodsInfo"), TakeGoodsInfoBean.class);
                    // The numeric id is turned into a string; the submission depends on this
                    // value.
                    pId = mCentralizedPurchasingBean.getId() + "";
                    mTvOrderNo.setText(mOrderBean.getOrderNo());
                    // Weights are shown in tonnes by appending 吨 to the values from takeGoodsInfo.
                    mTvStayTakeWeight.setText(mTakeGoodsInfoBean.getUnPayWeight() + "吨");
                    mTvFrequency.setText(mCentralizedPurchasingBean.getTakeCount() + "");
                    mTvEndTime.setText(DateUtil.getDay(mCentralizedPurchasingBean.getAdvanceChargeEndDate()));
                    mTvGoodsWeight.setText(String.valueOf(mTakeGoodsInfoBean.getWeightSum()));
                    mTvFromWarehouse.setText(mCentralizedPurchasingBean.getTransactionAddr());
                    mTvTackGoodsCompany.setText(mCompanyBean.getName());
                    mTvCanTakeWeight.setText("当前可提货量：" + mTakeGoodsInfoBean.getCanWeight() + "吨");
                } else if (urlFlag.equals("http://203.0.113.10/api/goods/applyTakeGoods")) {
                    ToastUtil.makeText("申请提货成功");
                    // Closes the screen after the success toast, so the user returns to the
                    // previous screen.
                    finish();
                }
            } else if (code.equals("-1")) {
                ToastUtil.makeText(message);
            } else {
                // "-100" is swallowed without a toast, while any other unexpected code shows the
                // server message.
                if (!code.equals("-100")) {
                    ToastUtil.makeText(message);
                }
            }
        } catch (Exception e) {
            // Only a failed submission shows a toast; a details response that cannot be parsed
            // leaves the labels unchanged.
            if (urlFlag.equals("http://203.0.113.10/api/goods/applyTakeGoods")) {
                ToastUtil.makeText("申请提货失败");
            }
        }
    }

    @Override
    protected void initDataOnFailure(String urlFlag, int statueCode, String result) {
        // Network failures only reach the base class; this screen shows no error of its own.
        super.initDataOnFailure(urlFlag, statueCode, result);
    }

    @Override
    protected void initDataOnFinish() {
        super.initDataOnFinish();
    }

    private void initWheelYearMonthDayDialog() {
        // The current year is read as a string and parsed, so the wheel offers years from 1980
        // through the current year.
        int y = Integer.parseInt(DateUtil.getCurDateStr(DateUtil.FORMAT_Y));
        mRxDialogWheelYearMonthDay = new RxDialogWheelYearMonthDay(this, 1980, y);
        mRxDialogWheelYearMonthDay.setMonthType(false);
        mRxDialogWheelYearMonthDay.getSureView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 若选中日，则结果为 年-月-日，否则为 年-月
                if (mRxDialogWheelYearMonthDay.getCheckBoxDay().isChecked()) {
                    // Whatever text is placed here is read back by toVerify and sent as
                    // takeGoodTime.
                    mEtTakegoodsTime.setText(mRxDialogWheelYearMonthDay.getSelectorYear() + "-" + mRxDialogWheelYearMonthDay.getSelectorMonth() + "-" + mRxDialogWheelYearMonthDay.getSelectorDay());
                } else {
                    mEtTakegoodsTime.setText(mRxDialogWheelYearMonthDay.getSelectorYear() + "-" + mRxDialogWheelYearMonthDay.getSelectorMonth());
                }
                // The dialog closes once the chosen value has been written.
                mRxDialogWheelYearMonthDay.cancel();
            }
        });
        mRxDialogWheelYearMonthDay.getCancleView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 取消
                mRxDialogWheelYearMonthDay.cancel();
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_apply_take_goods;
    }
}
