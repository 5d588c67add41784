/*
 * Lets a logged-in user subscribe a tonnage of coal in a centralized purchase and then sign the
 * generated entrust contract. onCreate reads a JSON string from the launching intent to fill the
 * price labels and to keep the plan details and any existing order. The submit button checks login
 * and quantity, then requests contract generation. Each request signs a sorted copy of its fields
 * with createSign and sends the same fields through getData. initDataOnSucess dispatches on the
 * URL, and the generate reply stores orderId, tractId and cpId, which the later SMS, contract-view
 * and signing requests reuse, while the signing code reaches the final submit through an EventBus
 * MessageEvent.
 */
package com.ixraria.mpp.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.entity.CoalDetailBean;
import com.ixraria.mpp.entity.MessageEvent;
import com.ixraria.mpp.entity.PurchaseOrderBean;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.utils.AppUtils;
import com.ixraria.mpp.utils.DialogUtil;
import com.ixraria.mpp.utils.ParseUtil;
import com.ixraria.mpp.utils.PreferenceUtil;
import com.ixraria.mpp.utils.ToastUtil;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchasePartakeActivity extends BaseActivity {

    private static final String TAG = PurchasePartakeActivity.class.getSimpleName();
    /**
     * Existing order passed in by the caller. It is null when no extras were given or when parsing
     * the intent JSON failed, and in that case no orderId goes with the generate request.
     */
    private PurchaseOrderBean purchaseOrderBean;
    private TextView mSubmit;
    private TextView mMarketPrice;
    private TextView mPurchasePrice;
    private TextView mEarn;
    private TextView mCompare;
    private TextView mCode;
    /**
     * Full contract URL, built by prefixing the server host to the contractUrl of a successful
     * generate reply.
     */
    private String pdfUrl;
    private CoalDetailBean coalDetailBean;
    private EditText mBuyPrice;
    private String vBuyPrice;
    /**
     * Order id sent with the signing request. It is first taken from purchaseOrderBean when that
     * id is positive, then replaced by purchaseOrderId from a successful generate reply.
     */
    private int orderId;
    /**
     * Contract id and cp id come only from the generate reply and stay 0 until it succeeds, so a
     * contract-view request made before then sends 0.
     */
    private int tractId;
    private int cpId;
    private ListView mListView;
    /**
     * Verification code delivered through a MessageEvent. It is 0 until such an event arrives.
     */
    private int signCode;
    private String userId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_purchase_partake;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // super.onCreate runs first. The setText calls below need the TextViews assigned, and only
        // findViews assigns them, so findViews must have run by this point.
        super.onCreate(savedInstanceState);
        // 注册消息事件监听
        EventBus.getDefault().register(this);
        setCenterTitle("集采认购");
        setToolBarLeftBack();
        try {
            if (getIntent().getExtras() != null) {

                // The extra is keyed by PurchaseDetailActivity's simple name and holds a JSON
                // object with a "data" object for the purchase plan and a "purchaseOrder" object
                // for the existing order.
                String token = getIntent().getStringExtra(PurchaseDetailActivity.class.getSimpleName());
                JSONObject messageJo = new JSONObject(token);
                JSONObject dataJo = messageJo.getJSONObject("data");
                coalDetailBean = ParseUtil.parseDataToEntity(dataJo, CoalDetailBean.class);
                mMarketPrice.setText(coalDetailBean.getConsultPrice() + "元/吨");
                mPurchasePrice.setText(coalDetailBean.getEstimatedPurchasePrice() + "元/吨");
                // Earning per tonne is consult price minus estimated purchase price, e.g. 800 and
                // 750 show 50 followed by 元.
                mEarn.setText((coalDetailBean.getConsultPrice() - coalDetailBean.getEstimatedPurchasePrice()) + "元");
                mCompare.setText(coalDetailBean.getPlanName());
                mCode.setText(coalDetailBean.getCode());
                Log.i("===", coalDetailBean.getConsultPrice() + "" + coalDetailBean.getEstimatedPurchasePrice());
                // Parsed last: if "purchaseOrder" is missing, the JSONException leaves
                // purchaseOrderBean null while coalDetailBean and the labels are already set.
                JSONObject dataJo1 = messageJo.getJSONObject("purchaseOrder");
                purchaseOrderBean = ParseUtil.parseDataToEntity(dataJo1, PurchaseOrderBean.class);
            }
        } catch (JSONException e) {
            purchaseOrderBean = null;
        }

    }

    @Override
    protected void findViews() {
        super.findViews();
        mSubmit = (TextView) findViewById(R.id.activity_purchase_partake_tv_submit);
        mCompare = (TextView) findViewById(R.id.activity_purchase_partake_tv_compare);
        mCode = (TextView) findViewById(R.id.activity_purchase_partake_tv_compare_code);
        mPurchasePrice = (TextView) findViewById(R.id.activity_purchase_partake_tv_purchase_price);
        mEarn = (TextView) findViewById(R.id.activity_purchase_partake_tv_earn);
        mMarketPrice = (TextView) findViewById(R.id.activity_purchase_partake_tv_market_price);
        mBuyPrice = (EditText) findViewById(R.id.activity_purchase_partake_et_buy_number);

    }

    @Override
    public void setListener() {
        super.setListener();
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Proceeds only when AppUtils.isClickAllowed returns true. A user whom getUserinfo
                // reports as not logged in gets a toast and is sent to LoginActivity; otherwise
                // the quantity is validated.
                if (AppUtils.isClickAllowed()) {
                    boolean userinfo = getUserinfo();
                    if (!userinfo) {
                        ToastUtil.makeText("您还未登录，请先去登录");
                        readyGo(LoginActivity.class);
                    } else {
                        checEmpty();
                    }
                }
            }
        });
    }

    /**
     * Validates the entered tonnage before the contract request. Empty or non-integer text such as
     * "12.5" or "abc" shows the same prompt, and values below 100 are rejected, so 100 passes and
     * 99 does not. The raw text stays in vBuyPrice for showSuccessDialog.
     */
    private void checEmpty() {
        vBuyPrice = mBuyPrice.getText().toString();
        if (TextUtils.isEmpty(vBuyPrice)) {
            ToastUtil.makeText("请输入认购数量");
            return;
        }
        int i;
        try {
            i = Integer.parseInt(vBuyPrice);
        } catch (NumberFormatException e) {
            ToastUtil.makeText("请输入认购数量");
            return;
        }
        if (i < 100) {
            ToastUtil.makeText("认购数量要大于100吨");
            return;
        }
        getApiData();//走签署
    }

    /**
     * 走签署
     */
    private void getApiData() {
        // The TreeMap keeps the fields in key order for createSign, and the RequestParams below
        // repeats the same keys with the same values. A field added to one must be added to the
        // other, or the sent fields no longer match the signed ones.
        userId = PreferenceUtil.getString("memberId", "");
        SortedMap<Object, Object> params = new TreeMap<>();
        params.put("intenOrderWeight", mBuyPrice.getText().toString());
        params.put("userId", userId);
        params.put("cenPurchaseId", coalDetailBean.getId());
        params.put("intenAmount", coalDetailBean.getEstimatedPurchasePrice());
        // orderId is included only for an existing order with a positive id; otherwise neither the
        // signed map nor the request carries it.
        if (purchaseOrderBean != null && purchaseOrderBean.getId() > 0) {
            orderId = purchaseOrderBean.getId();
            params.put("orderId", orderId);
        }
        String sign = createSign("utf-8", params);
        RequestParams requestParams = new RequestParams();
        requestParams.put("intenOrderWeight", mBuyPrice.getText().toString());
        requestParams.put("userId", userId);
        requestParams.put("cenPurchaseId", coalDetailBean.getId());
        // intenAmount is the estimated purchase price. The signed map holds the raw value and the
        // request holds it as a Double.
        requestParams.put("intenAmount", Double.valueOf(coalDetailBean.getEstimatedPurchasePrice()));
        if (purchaseOrderBean != null && purchaseOrderBean.getId() > 0) {
            orderId = purchaseOrderBean.getId();
            requestParams.put("orderId", orderId);
        }
        // initDataOnSucess and initDataOnFailure compare their url argument against this exact
        // string, so the literals must stay identical.
        getData("http://203.0.113.10/api/purch/generateEntrustBuyContract", requestParams, sign, Verb.POST, 8);
    }
    /**
     * Asks the server to send the signing SMS code, with only userId signed and sent. It runs
     * automatically after the contract is generated and again from the dialog's verify-code
     * button.
     */
    private void getApiVerigyCode() {
        userId = PreferenceUtil.getString("memberId", "");
        SortedMap<Object, Object> params = new TreeMap<>();
        params.put("userId", userId);
        String sign = createSign("utf-8", params);
        RequestParams requestParams = new RequestParams();
        requestParams.put("userId", userId);
        getData("http://203.0.113.10/api/sendSignSms", requestParams, sign, Verb.POST, 8);
    }

    /**
     * Requests an SMS for viewing the contract, using the contract and cp ids saved from the
     * generate reply. The contract id is sent under the key contactId in both the signed map and
     * the request.
     */
    private void getApiCheckContract() {
        userId = PreferenceUtil.getString("memberId", "");
        SortedMap<Object, Object> params = new TreeMap<>();
        params.put("contactId", tractId);
        params.put("userId", userId);
        params.put("cpId", cpId);

        String sign = createSign("utf-8", params);
        RequestParams requestParams = new RequestParams();
        requestParams.put("contactId", tractId);
        requestParams.put("userId", userId);
        requestParams.put("cpId", cpId);
        getData("http://203.0.113.10/api/sendLookContractSms", requestParams, sign, Verb.POST, 8);
    }

    /**
     * Submits the signature for orderId with the current signCode. It is reached from the
     * MessageEvent handler and from the dialog's submit button, and the button sends whatever
     * signCode the last event stored.
     */
    private void getApiDialogSubmit() {
        userId = PreferenceUtil.getString("memberId", "");
        SortedMap<Object, Object> params = new TreeMap<>();
        params.put("orderId", orderId);
        params.put("signCode", signCode);
        params.put("userId", userId);
        String sign = createSign("utf-8", params);
        RequestParams requestParams = new RequestParams();
        requestParams.put("orderId", orderId);
        requestParams.put("signCode", signCode);
        requestParams.put("userId", userId);
        getData("http://203.0.113.10/api/purch/signEntrustBuyContract", requestParams, sign, Verb.POST, 8);
    }

    /**
     * Each reply is parsed as JSON with "code" and "msg". A missing key throws and lands in the
     * catch, which shows the failure toast for that URL. Code "200" is dispatched by URL, "-1" and
     * unknown codes show msg, and "408" sets the "jump" preference and opens UserInfoActivity.
     */
    @Override
    protected void initDataOnSucess(String url, String response, Header[] headers) {
        super.initDataOnSucess(url, response, headers);
        try {
            JSONObject object = new JSONObject(response);
            String code = object.getString("code");
            String message = object.getString("msg");
            if (code.equals("200")) {
                if (url.equals("http://203.0.113.10/api/purch/generateEntrustBuyContract")) {
                    // The ids are read before the dialog opens. If contractUrl or any id is
                    // missing, the catch shows 集采认购失败 and neither the dialog nor the SMS request
                    // happens.
                    pdfUrl = "http://203.0.113.10" + object.getString("contractUrl");
                    orderId = object.getInt("purchaseOrderId");
                    tractId = object.getInt("contractId");
                    cpId = object.getInt("cpId");
                    showDialogSign();
                    getApiVerigyCode();
                } else if (url.equals("http://203.0.113.10/api/sendSignSms")) {
                    ToastUtil.makeText("发送电子验签验证码成功");
                } else if (url.equals("http://203.0.113.10/api/sendLookContractSms")) {
                    ToastUtil.makeText("发送查看合同短信成功");
                } else if (url.equals("http://203.0.113.10/api/purch/signEntrustBuyContract")) {
                    ToastUtil.makeText("提交成功");
                }


            } else if (code.equals("-1")) {
                ToastUtil.makeText(message);
            } else if (code.equals("408")) {
                PreferenceUtil.putBoolean("jump", true);
                ToastUtil.makeText(message);
                readyGo(UserInfoActivity.class);
            } else {
                ToastUtil.makeText(message);
            }

        } catch (Exception e) {
            if (url.equals("http://203.0.113.10/api/purch/generateEntrustBuyContract")) {
                ToastUtil.makeText("集采认购失败");
            } else if (url.equals("http://203.0.113.10/api/sendSignSms")) {
                ToastUtil.makeText("发送电子验签验证码失败");
            } else if (url.equals("http://203.0.113.10/api/sendLookContractSms")) {
                ToastUtil.makeText("发送查看合同短信失败");
            } else if (url.equals("http://203.0.113.10/api/purch/signEntrustBuyContract")) {
                ToastUtil.makeText("提交失败");
            }
        }
    }

    /**
     * Shows a success dialog with the entered tonnage; its OK button finishes the activity through
     * myOkOnClickListener.
     */
    private void showSuccessDialog() {
        DialogUtil.showDialog(this, "认购成功", "认购数量" + vBuyPrice + "吨", getResources().getColor(R.color.red), "确定", "", myOkOnClickListener, null);
    }

    View.OnClickListener myOkOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * HTTP failures show the same per-URL failure toasts as a malformed success body.
     */
    @Override
    protected void initDataOnFailure(String url, int statusCode, String responseString) {
        super.initDataOnFailure(url, statusCode, responseString);
        if (url.equals("http://203.0.113.10/api/purch/generateEntrustBuyContract")) {
            ToastUtil.makeText("集采认购失败");
        } else if (url.equals("http://203.0.113.10/api/sendSignSms")) {
            ToastUtil.makeText("发送电子验签验证码失败");
        } else if (url.equals("http://203.0.113.10/api/sendLookContractSms")) {
            ToastUtil.makeText("发送查看合同短信失败");
        } else if (url.equals("http://203.0.113.10/api/purch/signEntrustBuyContract")) {
            ToastUtil.makeText("提交失败");
        }
    }

    @Override
    protected void initDataOnFinish() {
        super.initDataOnFinish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 注销事件监听
        EventBus.getDefault().unregister(this);
    }

    /**
     * 事件响应 MessageEvent class
     *
     * @param event 响应事件类
     */
    public void onEventMainThread(MessageEvent event) {
        // EventBus delivers this on the main thread because of the onEventMainThread name. Only
        // the "entrust_purchase_commit" message triggers signing, using the code carried by the
        // event.
        if (event != null && "entrust_purchase_commit".equals(event.getMessage())) {
            signCode = event.getSignCode();
            getApiDialogSubmit();
        }
    }

    /**
     * Opens the signing dialog with an empty bundle. Its three buttons resend the SMS code,
     * request the contract-view SMS and submit the signature.
     */
    private void showDialogSign() {
        Bundle bundle = new Bundle();

        DialogUtil.showSignDialog(this, bundle, myVerifyCodeClickListener, myCheckClickListener, mySubmitClickListener);
    }

    View.OnClickListener myVerifyCodeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getApiVerigyCode();
        }
    };
    View.OnClickListener myCheckClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getApiCheckContract();
        }
    };
    View.OnClickListener mySubmitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getApiDialogSubmit();
        }
    };

    /**
     * Opens a PDF URL from any thread by posting to the UI thread. If startActivity throws, e.g.
     * when nothing matches the intent, a toast asks the user to install a PDF tool.
     */
    public void toAndroidPdf(final String pdf) {
        runOnUiThread(new Runnable() {
            public void run() {
                Intent intent = getPdfFileIntent(pdf);
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    ToastUtil.makeText("手机里没有pdf工具请下载！");
                }
            }
        });
    }

    /**
     * Builds a VIEW intent for the URL pinned to the com.android.browser component, so it resolves
     * only on devices that have that browser package.
     */
    private Intent getPdfFileIntent(String pdf) {
        Intent pdfFileIntent = new Intent("android.intent.action.VIEW");
        pdfFileIntent.setData(Uri.parse(pdf));
        // 用系统浏览器打开
        pdfFileIntent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
        return pdfFileIntent;
    }
}
