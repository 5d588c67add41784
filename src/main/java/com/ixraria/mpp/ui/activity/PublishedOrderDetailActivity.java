/*
 * Shows the detail of one published logistics order. onCreate reads its integer id from the intent
 * extras. onResume requests the detail each time the screen comes to the foreground, and the
 * success callback fills the contact, route, loading period, cargo type and weight views from the
 * reply's data object. Errors are handled through server message toasts or stack traces only.
 */
package com.ixraria.mpp.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.entity.MyLogisticsPublishedBean;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.utils.DateUtil;
import com.ixraria.mpp.utils.ParseUtil;
import com.ixraria.mpp.utils.ToastUtil;

import cz.msebera.android.httpclient.Header;

import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

public class PublishedOrderDetailActivity extends BaseActivity {

    private static final String TAG = "PublishedOrderDetailActivity";
    /**
     * Stays 0 when the intent carries no extras, and 0 is then sent as the id.
     */
    private int logisticsId;
    private TextView mOwner;
    private TextView mLinkMan;
    private TextView mPhone;
    private TextView mStartAddress;
    private TextView mEndAddress;
    private TextView mCycle;
    private TextView mTransportType;
    private TextView mTransportNumbet;
    private JSONObject jsonObject;
    private MyLogisticsPublishedBean myLogisticsPublishedBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("受理中");
        setToolBarLeftBack();
        if (getIntent().getExtras() != null) {
            // Bundle.getInt returns 0 when the key is missing or was stored as a different type,
            // so the caller must put "id" as an int.
            logisticsId = getIntent().getExtras().getInt("id");
        }
    }

    @Override
    protected void findViews() {
        super.findViews();
        mOwner = (TextView) findViewById(R.id.activity_published_order_detail_tv_owner);
        mLinkMan = (TextView) findViewById(R.id.activity_published_order_detail_tv_linkman);
        mPhone = (TextView) findViewById(R.id.activity_published_order_detail_tv_phone);
        mStartAddress = (TextView) findViewById(R.id.activity_published_order_detail_tv_start_address);
        mEndAddress = (TextView) findViewById(R.id.activity_published_order_detail_tv_end_address);
        mCycle = (TextView) findViewById(R.id.activity_published_order_detail_tv_transport_cycle);
        mTransportType = (TextView) findViewById(R.id.activity_published_order_detail_tv_transport_type);
        mTransportNumbet = (TextView) findViewById(R.id.activity_published_order_detail_tv_transport_number);
    }

    @Override
    public void setListener() {
        super.setListener();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_published_order_detail;
    }


    /**
     * The parameter key is spelled "logisticId" in both the signed map and the request body. The
     * two must match for the signature to cover what is sent.
     */
    public void getApiData() {
        SortedMap<Object, Object> params = new TreeMap<>();
        params.put("logisticId", logisticsId);
        String sign = createSign("utf-8", params);
        RequestParams requestParams = new RequestParams();
        requestParams.put("logisticId", logisticsId);
        getData("http://203.0.113.10/api/user/logisticDetail", requestParams, sign,
                Verb.POST, 8);
    }

    @Override
    protected void initDataOnSucess(String requestUrl, String responseBody, Header[] headers) {
        super.initDataOnSucess(requestUrl, responseBody, headers);
        try {
            jsonObject = new JSONObject(responseBody);
            String code = jsonObject.getString("code");
            String message = jsonObject.getString("message");
            if (code.equals("200")) {
                if (requestUrl.equals("http://203.0.113.10/api/user/logisticDetail")) {
                    // The whole detail is read from the reply's "data" object.
                    myLogisticsPublishedBean = ParseUtil.parseDataToEntity(jsonObject, "data", MyLogisticsPublishedBean.class);
                    mLinkMan.setText(myLogisticsPublishedBean.getLinkmanContacts());
                    mPhone.setText(myLogisticsPublishedBean.getPhone());
                    mStartAddress.setText(myLogisticsPublishedBean.getLoadingSite());
                    mEndAddress.setText(myLogisticsPublishedBean.getUnloadingSite());
                    // The cycle reads as loading day, "至" (to), unloading day, with both dates
                    // formatted by DateUtil.getDay.
                    mCycle.setText(DateUtil.getDay(myLogisticsPublishedBean.getLoadingDate())+"至"+DateUtil.getDay(myLogisticsPublishedBean.getUnloadingDate()));
                    mTransportType.setText(myLogisticsPublishedBean.getCargoType());
                    // Cargo weight is shown raw with "吨" (tons) appended.
                    mTransportNumbet.setText(myLogisticsPublishedBean.getCargoWeight()+"吨");
                }
            } else if (code.equals("-1")) {
                ToastUtil.makeText(message);
            } else if (!code.equals("-100")) {
                ToastUtil.makeText(message);
            }
        } catch (Exception e) {
            // Parse failures are only printed to the stack trace, so the user sees no message and
            // the views keep their previous text.
            e.printStackTrace();
        }
    }

    @Override
    protected void initDataOnFailure(String requestUrl, int statusCode, String error_msg) {
        // No user-facing message is shown for transport failures on this screen.
        super.initDataOnFailure(requestUrl, statusCode, error_msg);
    }

    @Override
    protected void initDataOnFinish() {
        super.initDataOnFinish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The only place the detail is requested. It runs on first display and again every time
        // the user returns to this screen, which refreshes the views.
        getApiData();
    }
}
