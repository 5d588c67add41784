/*
 * Shows one purchase plan's details, fetched by the id passed in the launching intent, and lets
 * the user phone its contact. onCreate stores the id, and onResume posts a signed request for it
 * each time the screen becomes visible. initDataOnSucess fills the text fields, shows a completed
 * stamp when a status string is present, and lists the plan's coal entries. Tapping the phone
 * number checks the call permission and opens a confirmation dialog only if the permission is
 * already held; the dialog's confirm button dials the stored contact number.
 */
package com.ixraria.mpp.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.entity.CoalDetailBean;
import com.ixraria.mpp.entity.MyPurchaseListBean;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.ui.adapter.PurchaseDetailAdapter;
import com.ixraria.mpp.utils.DateUtil;
import com.ixraria.mpp.utils.DialogUtil;
import com.ixraria.mpp.utils.ImageLoadManager;
import com.ixraria.mpp.utils.ParseUtil;
import com.ixraria.mpp.utils.ToastUtil;

import cz.msebera.android.httpclient.Header;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyPurchaseDetailActivity extends BaseActivity {

    private static final String TAG = "MyPurchaseDetailActivity";

    private int purchaseId;

    private MyPurchaseListBean myPurchaseListBean;

    private PurchaseDetailAdapter purchaseDetailAdapter;

    private TextView mPurchaseName, mPurchaseCode, mBuyNumber, mEstimatedPurchasePrice, mCoalType, mPlanBuyNumber,
            mPlanPruchaseCycle, mExpirationDate, mLinkMan, mPhone;

    private ImageView mComplateImg;

    private ListView mListView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCenterTitle("集采详情");

        setToolBarLeftBack();

        if (getIntent().getExtras() != null) {
            // Missing extras or a missing "id" key leave purchaseId at 0, and getApiData sends it
            // unchanged.
            purchaseId = getIntent().getExtras().getInt("id", 0);
        }
    }

    @Override
    protected void findViews() {
        super.findViews();

        mPurchaseName = findViewById(R.id.activity_my_purchase_detail_tv_compare);

        mPurchaseCode = findViewById(R.id.activity_my_purchase_detail_tv_purchase_code);

        mBuyNumber = findViewById(R.id.activity_my_purchase_detail_tv_buy_number);

        mEstimatedPurchasePrice = findViewById(R.id.activity_my_purchase_detail_tv_estimated_purchase_price);

        mCoalType = findViewById(R.id.activity_my_purchase_detail_tv_coal_type);

        mPlanBuyNumber = findViewById(R.id.activity_my_purchase_detail_tv_plan_buy_number);

        mPlanPruchaseCycle = findViewById(R.id.activity_my_purchase_detail_tv_plan_purchase_cycle);

        mExpirationDate = findViewById(R.id.activity_my_purchase_detail_tv_expiration_date);

        mLinkMan = findViewById(R.id.activity_my_purchase_detail_tv_linkman);

        mComplateImg = findViewById(R.id.activity_my_purchase_detail_tv_complate);

        mListView = findViewById(R.id.activity_my_purchase_detail_listview);

        mPhone = findViewById(R.id.activity_my_purchase_detail_tv_linkman_phone);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_purchase_details;
    }

    @Override
    public void setListener() {
        super.setListener();

        mPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermission();
            }
        });
    }

    /**
     * Signs the single id parameter with the same sorted-map and createSign step the list screen
     * uses; the map and the request params must carry identical values.
     */
    private void getApiData() {
        SortedMap<Object, Object> params = new TreeMap<>();

        params.put("id", purchaseId);

        String sign = createSign("utf-8", params);

        RequestParams parmas = new RequestParams();

        parmas.put("id", purchaseId);

        getData("http://203.0.113.10", parmas, sign, Verb.POST, 8);
    }

    @Override
    protected void initDataOnSucess(String url, String response, Header[] headers) {
        super.initDataOnSucess(url, response, headers);

        try {
            JSONObject jsonObject = new JSONObject(response);

            String code = jsonObject.getString("code");

            String message = jsonObject.getString("message");

            if (code.equals("200")) {

                if (url.equals("http://203.0.113.10")) {

                    // Kept in a field because the call listener reads the phone number from it
                    // later. If parseDataToEntity returns null, the setText calls below throw into
                    // the catch, which only logs, and the fields keep their previous text.
                    myPurchaseListBean = ParseUtil.parseDataToEntity(jsonObject, "data", MyPurchaseListBean.class);

                    mPurchaseName.setText(myPurchaseListBean.getPlanName());

                    mPurchaseCode.setText(myPurchaseListBean.getCode());

                    mBuyNumber.setText(String.valueOf(myPurchaseListBean.getIntenOrderWeight()) + "吨");

                    mEstimatedPurchasePrice.setText(String.valueOf(myPurchaseListBean.getEstimatedPurchasePrice()) + "元/吨");

                    mCoalType.setText(String.valueOf(myPurchaseListBean.getCname()));

                    mPlanBuyNumber.setText(String.valueOf(myPurchaseListBean.getPlanPurchaseAmount()) + "吨");

                    // Purchase cycle shows the start day and the end day, each formatted by
                    // DateUtil.getDay and joined by the separator literal.
                    mPlanPruchaseCycle.setText(DateUtil.getDay(myPurchaseListBean.getPeriodMin()) + "至" + DateUtil.getDay(myPurchaseListBean.getPeriodMax()));

                    // Once DateUtil.getTimeLong exceeds the expiration value, a fixed zero-days
                    // text replaces the remaining-time string.
                    if (DateUtil.getTimeLong() > myPurchaseListBean.getExpirationDate()) {
                        mExpirationDate.setText("0天");
                    } else {
                        mExpirationDate.setText(DateUtil.getRemainingTime(myPurchaseListBean.getExpirationDate()));
                    }
                    mLinkMan.setText(myPurchaseListBean.getLinkmanName());

                    // Any non-empty status value, whatever its content, loads the completed stamp;
                    // nothing here clears the stamp when the status is empty.
                    if (myPurchaseListBean.getCenStatus() != null && myPurchaseListBean.getCenStatus().length() > 0) {
                        ImageLoadManager.loadImage(mComplateImg, R.mipmap.my_yiwancheng);
                    }

                    // coalList is read straight from the raw JSON data object, not from the parsed
                    // bean; a missing array throws into the catch and the list stays as it was.
                    JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("coalList");

                    List<CoalDetailBean.CoalListBean> list = ParseUtil.parseDataToCollection(jsonArray, CoalDetailBean.CoalListBean.class);

                    // The first load creates the adapter. Later loads with a non-empty list call
                    // addAll on the existing adapter, and an empty list builds a new adapter.
                    if (purchaseDetailAdapter != null && list.size() > 0) {

                        purchaseDetailAdapter.addAll(list);

                        purchaseDetailAdapter.notifyDataSetChanged();
                    } else {
                        purchaseDetailAdapter = new PurchaseDetailAdapter(this, R.layout.activity_purchase_details_item, list);
                        mListView.setAdapter(purchaseDetailAdapter);
                    }
                }
            } else if (code.equals("-1")) {
                ToastUtil.makeText(message);
            } else if (code.equals("-100")) {

            } else {
                ToastUtil.makeText(message);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initDataOnFailure(String url, int statusCode, String error_msg) {
        // Failures only run the base handling; no screen state changes here.
        super.initDataOnFailure(url, statusCode, error_msg);
    }

    @Override
    protected void initDataOnFinish() {
        super.initDataOnFinish();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume: the first one after onCreate and each return from another screen,
        // such as the settings page or the dialer. The details are therefore fetched again every
        // time.
        getApiData();
    }

    private void checkPermission() {
        // The confirmation dialog opens only when CALL_PHONE is already granted at tap time;
        // otherwise this tap either opens settings or asks for the permission.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CALL_PHONE)) {

                // When Android reports that a rationale should be shown, meaning the user declined
                // before, this app's settings page is opened so the permission can be granted
                // there.
                Toast.makeText(this, "请授权！", Toast.LENGTH_LONG).show();
                // 跳转到应用设置界面
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
            } else {
                // 不提示用户直接申请权限
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.CALL_PHONE},
                        MY_PERMISSIONS_REQUEST_CALL_PHONE);
            }
        } else {
            showDailog();
        }
    }

    /**
     * Request code passed to requestPermissions to identify this request in the permission result.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;

    private void showDailog() {
        DialogUtil.showDialog(MyPurchaseDetailActivity.this, "", "确定拨打电话？", -1, "确认", "取消", myOkOnClickListener, myCancelOnClickListener);
    }

    View.OnClickListener myOkOnClickListener = new View.OnClickListener() {
        @Override
        @SuppressLint("MissingPermission")
        public void onClick(View v) {
            // A null bean (no successful load yet) or a blank number shows a toast instead of
            // dialing.
            if (myPurchaseListBean == null || myPurchaseListBean.getLinkmanPhone() == null || myPurchaseListBean.getLinkmanPhone().trim().isEmpty()) {
                ToastUtil.makeText("暂无电话号码");
                return;
            }
            // ACTION_CALL dials without further user action and needs CALL_PHONE; the lint
            // suppression relies on checkPermission having confirmed it before the dialog was
            // shown.
            Intent intent = new Intent(Intent.ACTION_CALL);
            Uri data = Uri.parse("tel:" + myPurchaseListBean.getLinkmanPhone());
            intent.setData(data);
            startActivity(intent);
        }
    };

    /**
     * Cancel performs no action of its own.
     */
    View.OnClickListener myCancelOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

}
