/*
 * Loads and shows one refund application. onCreate reads the "id" and "type" extras and, when they
 * are present, getApi posts the id to the refund detail endpoint through the base class's getData.
 * initDataOnSucess parses the JSON into the apply, company and purchase-order beans and fills the
 * views. The status label comes from the type extra, not from the response. Failed requests and
 * parse errors both show an error view whose reload button calls getApi again. The toolbar's right
 * text opens a static explanation dialog.
 */
package com.ixraria.mpp.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.entity.PurchaseOrderBean;
import com.ixraria.mpp.entity.SettlementManageBean;
import com.ixraria.mpp.entity.UpdateUserinfoBean;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.utils.DmUtils;
import com.ixraria.mpp.utils.ParseUtil;
import com.ixraria.mpp.utils.ToastUtil;
import com.xiaochao.lcrapiddeveloplibrary.viewtype.ProgressActivity;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class SettlementManageDetialActivity extends BaseActivity {
    private ProgressActivity progress;
    /**
     * Refund application id taken from the "id" extra and posted as backFundApplyId.
     */
    private String backFundApplyId;
    /**
     * Status code from the "type" extra, "1" to "4". It alone picks the status label and whether
     * remarks show.
     */
    private String type;
    /**
     * These three beans are filled from the response's apply, company and purchaseOrder objects. A
     * null in any one of them switches the screen to the empty state.
     */
    private SettlementManageBean mApply;
    private UpdateUserinfoBean mCompany;
    private PurchaseOrderBean mPurchaseOrderBean;
    private TextView mTvStatus;
    private TextView mTvOrdercode;
    private TextView mTvRefundAmount;
    private TextView mTvOrderTotalAmount;
    private TextView mTvPayTotalAmount;
    private TextView mTvPayMode;
    private TextView mTvCancelReason;
    private TextView mTvUserName;
    private TextView mTvLinkman;
    private TextView mTvPhone;
    private EditText mTvRemakes;
    private LinearLayout mTvRemakesLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("结算详情");
        setToolBarLeftBack();

        // The right toolbar text opens the refund status explanation dialog; its click is wired in
        // setListener.
        setToolBarRightScreen();
        mScreen.setText("退款状态说明");


        // Without extras no request is sent and the empty state shows instead. This uses progress,
        // which only findViews sets, so findViews must have run by now.
        if (getIntent() != null && getIntent().getExtras() != null){
            backFundApplyId = getIntent().getExtras().getString("id");
            type = getIntent().getExtras().getString("type");

            getApi();
        }else {
            progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "", "暂无数据");
        }


    }

    @Override
    protected void findViews() {
        super.findViews();
        progress = (ProgressActivity) findViewById(R.id.progress);

        mTvStatus = (TextView) findViewById(R.id.activity_settlement_manage_detail_tv_status);
        mTvOrdercode = (TextView) findViewById(R.id.activity_settlement_manage_detail_tv_ordercode);
        mTvRefundAmount = (TextView) findViewById(R.id.activity_settlement_manage_detail_tv_refund_amount);
        mTvOrderTotalAmount = (TextView) findViewById(R.id.activity_settlement_manage_detail_tv_order_total_amount);
        mTvPayTotalAmount = (TextView) findViewById(R.id.activity_settlement_manage_detail_tv_pay_total_amount);
        mTvPayMode = (TextView) findViewById(R.id.activity_settlement_manage_detail_tv_pay_mode);
        mTvCancelReason = (TextView) findViewById(R.id.activity_settlement_manage_detail_tv_cancel_reason);
        mTvUserName = (TextView) findViewById(R.id.activity_settlement_manage_detail_tv_user_name);
        mTvLinkman = (TextView) findViewById(R.id.activity_settlement_manage_detail_tv_linkman);
        mTvPhone = (TextView) findViewById(R.id.activity_settlement_manage_detail_tv_phone);
        mTvRemakes = (EditText) findViewById(R.id.activity_settlement_manage_detail_tv_remakes);
        mTvRemakesLayout = (LinearLayout) findViewById(R.id.activity_settlement_manage_detail_ll_remakes);
    }

    @Override
    public void setListener() {
        super.setListener();
        mScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refundStatusExplainDialog(SettlementManageDetialActivity.this);
            }
        });
    }

    private void getApi() {
        RequestParams params = new RequestParams();
        params.put("backFundApplyId",backFundApplyId);
        // This URL string must stay identical to the ones compared in initDataOnSucess and
        // initDataOnFailure, because responses are routed by exact string match.
        getData("http://203.0.113.10/api/back/refundDetail",params,"noverify",Verb.POST,8);
    }

    @Override
    protected void initDataOnSucess(String url, String content, Header[] headers) {
        super.initDataOnSucess(url, content, headers);
        try {
            JSONObject response = new JSONObject(content);
            String code = response.getString("code");
            String message = response.getString("message");
            if (code.equals("200")) {
                // Content is shown before the null checks below; if apply, company or
                // purchaseOrder is missing, showEmpty replaces it.
                progress.showContent();

                if(url.equals("http://203.0.113.10/api/back/refundDetail")){
                    mApply = ParseUtil.parseDataToEntity(response, "apply", SettlementManageBean.class);
                    mCompany = ParseUtil.parseDataToEntity(response, "company", UpdateUserinfoBean.class);
                    mPurchaseOrderBean = ParseUtil.parseDataToEntity(response, "purchaseOrder", PurchaseOrderBean.class);

                    // An absent or null tranOrder shows "- -". A payType other than the three
                    // codes matched here leaves the pay-mode text as it was.
                    if (!response.isNull("tranOrder")){
                        JSONObject jsonObject = response.getJSONObject("tranOrder");
                        String typePay = jsonObject.getString("payType");

                        if (typePay.equals("F21001")){
                            mTvPayMode.setText("在线支付");
                        }else if (typePay.equals("F21002")){
                            mTvPayMode.setText("网关支付");
                        }else if(typePay.equals("F21003")){
                            mTvPayMode.setText("线下转账");
                        }
                    }else {
                        mTvPayMode.setText("- -");
                    }

                    if (mApply == null || mCompany == null ||mPurchaseOrderBean == null){
                        progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "", "暂无数据");
                    }else {
                        // Type "1" (under review) hides the approval remarks, and "2" to "4" show
                        // them. The labels are the same four the list screen uses for its tabs.
                        // Any other type leaves the status text and remarks layout as the layout
                        // defines them.
                        if (type.equals("1")){
                            mTvStatus.setText("审核中");
                            mTvRemakesLayout.setVisibility(View.GONE);
                        }else if (type.equals("2")){
                            mTvStatus.setText("待退款");
                            mTvRemakesLayout.setVisibility(View.VISIBLE);
                        }else if(type.equals("3")){
                            mTvStatus.setText("已退款");
                            mTvRemakesLayout.setVisibility(View.VISIBLE);
                        }else if(type.equals("4")){
                            mTvStatus.setText("拒绝退款");
                            mTvRemakesLayout.setVisibility(View.VISIBLE);
                        }
                        mTvOrdercode.setText("订单编号：" + mApply.getPurchaseOrderNo());
                        mTvRefundAmount.setText("退款金额：" + mApply.getAmount().toString() + "元");
                        mTvOrderTotalAmount.setText(mApply.getAmount() + "元");
                        mTvPayTotalAmount.setText(mApply.getAmount() + "元");
                        mTvCancelReason.setText(mApply.getBackReason());
                        mTvUserName.setText(mCompany.getName());
                        mTvLinkman.setText(mCompany.getContacts());
                        mTvPhone.setText(mCompany.getPhoneNumber());
                        // A null approval note shows as an empty field.
                        mTvRemakes.setText(mApply.getApplyApproveDesc() == null ? "" : mApply.getApplyApproveDesc().toString());
                    }
                }

            } else if (code.equals("-1")) {
                ToastUtil.makeText(message);
            } else if (code.equals("-100")) {

            } else {
                ToastUtil.makeText(message);
            }
        } catch (Exception jsonException) {
            // Reload sends the same request again with the stored backFundApplyId.
            progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getApi();
                }
            });
        }
    }

    @Override
    protected void initDataOnFailure(String url, int statusCode, String content) {
        super.initDataOnFailure(url, statusCode, content);
        progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getApi();
            }
        });
        if (url.equals("http://203.0.113.10/api/back/refundDetail")){
            ToastUtil.makeText("获取结算详情信息失败！");
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_settlement_manage_detail;
    }


    /**
     * 提示框
     *
     * @param context
     */
    public static void refundStatusExplainDialog(Context context) {
        final AlertDialog mAlertDialog = new AlertDialog.Builder(context).create();
        mAlertDialog.show();
        Window window = mAlertDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(DmUtils.getScreenWidth() * 4 / 5, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.dialog_refund_status_explain);
        mAlertDialog.setCancelable(false);

        TextView tv_button = (TextView) window.findViewById(R.id.dialog_refund_status_explain_button);

        tv_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAlertDialog != null){
                    mAlertDialog.dismiss();
                }
            }
        });
    }
}
