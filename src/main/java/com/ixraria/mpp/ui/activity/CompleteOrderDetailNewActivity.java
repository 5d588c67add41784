/*
 * Shows one logistics order on a read-only detail screen and lets the user phone its contact.
 * onCreate reads the order id from the intent and sends a signed POST. When the reply for that
 * endpoint has code "200", initDataOnSucess parses the "data" object into a bean, fills the text
 * views and stores the phone number in vPhone. Tapping the phone view checks the CALL_PHONE
 * permission and, once it is granted, shows a confirm dialog. The dialog's OK listener reads
 * vPhone to place the call, so a tap before the reply arrives ends at the empty-number toast.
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
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.entity.MyLogisticsPublishedBean;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.utils.DateUtil;
import com.ixraria.mpp.utils.DialogUtil;
import com.ixraria.mpp.utils.ParseUtil;
import com.ixraria.mpp.utils.ToastUtil;

import cz.msebera.android.httpclient.Header;

import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

public class CompleteOrderDetailNewActivity extends BaseActivity {
    /**
     * Holds the last parsed reply; it is only read inside initDataOnSucess.
     */
    private JSONObject jsonObject;
    private MyLogisticsPublishedBean myLogisticsPublishedBean;
    /**
     * Order id from the launching intent; it stays 0 when no extras were passed, and that 0 is
     * still sent to the server.
     */
    private int logisticsId;
    private TextView mOwner, mLinkMan, mPhone, mStartAddress, mEndAddress, mCycle, mTransportType, mTransportNumbet;
    /**
     * Number dialled by the confirm listener; it is null until a successful detail reply sets it.
     */
    private String vPhone;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("已完成");
        setToolBarLeftBack();
        if (getIntent().getExtras() != null) {
            // Bundle.getInt returns 0 when the "id" key is missing, so extras without that key
            // also give 0.
            logisticsId = getIntent().getExtras().getInt("id");


        }

        // This call sits outside the extras check, so a request is sent even when there is no id.
        getApiData();
    }

    @Override
    protected void findViews() {
        super.findViews();
        mOwner = (TextView) findViewById(R.id.activity_published_order_detail_tv_owner);//货主
        mLinkMan = (TextView) findViewById(R.id.activity_published_order_detail_tv_linkman);//联系人
        mPhone = (TextView) findViewById(R.id.activity_published_order_detail_tv_phone);//手机
        mStartAddress = (TextView) findViewById(R.id.activity_published_order_detail_tv_start_address);//货源地
        mEndAddress = (TextView) findViewById(R.id.activity_published_order_detail_tv_end_address);//货物目的地
        mCycle = (TextView) findViewById(R.id.activity_published_order_detail_tv_transport_cycle);//运输周期
        mTransportType = (TextView) findViewById(R.id.activity_published_order_detail_tv_transport_type);//货物种类
        mTransportNumbet = (TextView) findViewById(R.id.activity_published_order_detail_tv_transport_number);
    }

    @Override
    public void setListener() {
        super.setListener();

        // There are three outcomes. With the permission granted, the confirm dialog is shown. When
        // it is denied and a rationale is pending, a toast appears and this app's system settings
        // page opens. Otherwise the system permission prompt is raised with
        // MY_PERMISSIONS_REQUEST_CALL_PHONE as the request code.
        mPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //检测是否有拨打电话权限
                if (ContextCompat.checkSelfPermission(CompleteOrderDetailNewActivity.this,
                        Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(CompleteOrderDetailNewActivity.this,
                            Manifest.permission.CALL_PHONE)) {

                        Toast.makeText(CompleteOrderDetailNewActivity.this, "请授权！", Toast.LENGTH_LONG).show();
                        //跳转到应用设置界面
                        Intent intent =new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri=Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);

                    } else {
                        //申请授权
                        ActivityCompat.requestPermissions(CompleteOrderDetailNewActivity.this,
                                new String[]{Manifest.permission.CALL_PHONE},
                                MY_PERMISSIONS_REQUEST_CALL_PHONE);
                    }
                } else {
                    // Only reached while the permission is held, which the OK listener's lint
                    // suppression relies on.
                    showDailog();
                }


            }
        });

    }


    /**
     * The sign is built from a sorted map holding the same single key and value that go into
     * params, so any parameter added to one must be added to the other.
     */
    public void getApiData() {
        SortedMap<Object, Object> sortedMap = new TreeMap<>();
        sortedMap.put("logisticId", logisticsId);
        String sign = createSign("utf-8", sortedMap);

        RequestParams params = new RequestParams();
        params.put("logisticId", logisticsId);
        getData("http://203.0.113.10/api/user/logisticDetail", params, sign, Verb.POST, 8);

    }

    @Override
    protected void initDataOnSucess(String url, String response, Header[] headers) {
        super.initDataOnSucess(url, response, headers);
        try {
            this.jsonObject = new JSONObject(response);
            String code = jsonObject.getString("code");
            String message = jsonObject.getString("message");
            // Code "200" fills the views; "-1" and every other code except "-100" show the server
            // message; "-100" shows nothing.
            if (code.equals("200")) {
                // Matching the URL stops replies to other requests from being parsed as this
                // detail.
                if (url.equals("http://203.0.113.10/api/user/logisticDetail")) {
                    myLogisticsPublishedBean = ParseUtil.parseDataToEntity(jsonObject, "data", MyLogisticsPublishedBean.class);
                    mLinkMan.setText(myLogisticsPublishedBean.getLinkmanContacts());
                    mTransportType.setText(myLogisticsPublishedBean.getCargoType());
                    mStartAddress.setText(myLogisticsPublishedBean.getLoadingSite());
                    mEndAddress.setText(myLogisticsPublishedBean.getUnloadingSite());
                    // Formats the cycle as the loading day, a separator, then the unloading day,
                    // each passed through DateUtil.getDay.
                    mCycle.setText(DateUtil.getDay(myLogisticsPublishedBean.getLoadingDate()) + "至" + DateUtil.getDay(myLogisticsPublishedBean.getUnloadingDate()));
                    // Appends the ton unit to the raw weight, so 30 becomes "30吨".
                    mTransportNumbet.setText(myLogisticsPublishedBean.getCargoWeight() + "吨");
                    mPhone.setText(myLogisticsPublishedBean.getPhone());
                    vPhone = myLogisticsPublishedBean.getPhone();


                }


            } else if (code.equals("-1")) {
                ToastUtil.makeText(message);
            } else if (!code.equals("-100")) {
                ToastUtil.makeText(message);
            }

        } catch (Exception e) {
            // Any failure while handling the reply ends here with a generic toast, including a
            // missing "code" or "message" key or a null bean in the setText calls.
            e.printStackTrace();
            ToastUtil.makeText("数据加载失败");
        }
    }

    @Override
    protected void initDataOnFailure(String url, int statusCode, String errorMsg) {
        super.initDataOnFailure(url, statusCode, errorMsg);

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
     * Passes the two listener fields below; they are set when the activity is constructed, so they
     * exist before any click can get here.
     */
    private void showDailog() {
        DialogUtil.showDialog(this, "", "确定拨打电话？", -1, "确认", "取消", myOkOnClickListener, myCancelOnClickListener);
    }

    View.OnClickListener myOkOnClickListener = new View.OnClickListener() {
        // Lint is silenced because this listener is only reached through showDailog, which runs
        // only after the permission check passes.
        @SuppressLint("MissingPermission")
        @Override
        public void onClick(View v) {
            // Rejects null, empty and whitespace-only numbers before the tel: URI is built.
            if (vPhone == null || vPhone.trim().isEmpty()) {
                ToastUtil.makeText("暂无电话号码");
                return;
            }
            // ACTION_CALL places the call at once instead of opening the dialer with the number
            // filled in.
            Intent intent = new Intent(Intent.ACTION_CALL);
            Uri data = Uri.parse("tel:" + vPhone);
            intent.setData(data);
           startActivity(intent);
        }
    };

    View.OnClickListener myCancelOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };


    @Override
    public int getLayoutId() {
        return R.layout.activity_published_order_detail;
    }


    /**
     * Request code passed to requestPermissions; it only marks which request a permission result
     * belongs to.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
}
