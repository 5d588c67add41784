/*
 * Loads one purchase plan by the int extra "id" and fills the labels and the coal list; the
 * request goes out after a delay that starts in onCreate. Once the plan is loaded and has not
 * expired, a logged-in user's submit tap sends the whole raw response to PurchasePartakeActivity.
 * The phone label checks CALL_PHONE and asks for confirmation before placing a call. The activity
 * registers with EventBus in onCreate and unregisters in onDestroy, and any MessageEvent closes
 * it.
 */
package com.ixraria.mpp.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.entity.CoalDetailBean;
import com.ixraria.mpp.entity.MessageEvent;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.ui.adapter.PurchaseDetailAdapter;
import com.ixraria.mpp.utils.AppUtils;
import com.ixraria.mpp.utils.DateUtil;
import com.ixraria.mpp.utils.DialogUtil;
import com.ixraria.mpp.utils.ParseUtil;
import com.ixraria.mpp.utils.PreferenceUtil;
import com.ixraria.mpp.utils.ToastUtil;
import com.xiaochao.lcrapiddeveloplibrary.viewtype.ProgressActivity;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

/*
* 集采详情
* */
public class PurchaseDetailActivity extends BaseActivity {

    private static final String TAG = PurchaseDetailActivity.class.getSimpleName();
    private String userId;
    /**
     * Plan id sent to the server; stays 0 unless the intent carries a positive int extra "id".
     */
    private int purchaseId;
    private TextView mSubmit;
    /**
     * Last parsed response; its text goes unchanged to PurchasePartakeActivity.
     */
    private JSONObject jsonObject;
    private ProgressActivity progress;
    private TextView mCompareTitle;
    private TextView mBianhao;
    private TextView mPrice;
    private TextView mType;
    private TextView mPurchaseCycle;
    private TextView mAddress;
    private TextView mPurchaseNumber;
    private TextView mTime;
    private TextView mLinkManName;
    private TextView mNumber;
    private TextView mPhone;
    private TextView mLinkMan;
    private ListView mListView;
    /**
     * Parsed plan, set only by a successful load; the phone and submit handlers read it.
     */
    private CoalDetailBean coalDetailBean;
    private PurchaseDetailAdapter purchaseDetailAdapter;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("集采详情");
        // Paired with the unregister in onDestroy, so onEventMainThread can receive events for as
        // long as this screen lives.
        EventBus.getDefault().register(this);
        setToolBarLeftBack();
        // Bundle.getInt returns 0 when the key is absent or holds another type, so such extras
        // leave purchaseId at 0.
        if (null != getIntent().getExtras() && getIntent().getExtras().getInt("id") > 0) {
            purchaseId = getIntent().getExtras().getInt("id");
        }
        // progress must already be bound by findViews when super.onCreate returns.
        progress.showLoading();

        //这里设置个延迟2秒，解决跳转页面卡顿问题
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getApiData();
            }
        }, 2000);
    }

    private void getApiData() {
        // Read each time a request is built, so a retry sends the current stored member id; an
        // empty string is sent if none is stored.
        userId = PreferenceUtil.getString("memberId", "");
        // Keys sort as id, userId for the signature, and the same two values are posted in params.
        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        parameters.put("id", purchaseId);
        parameters.put("userId", userId);
        String sign = createSign("utf-8", parameters);
        RequestParams params = new RequestParams();
        params.put("id", purchaseId);
        params.put("userId", userId);
        getData("http://203.0.113.10/api/purch/plan", params, sign, Verb.POST, 8);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_purchase_details;
    }

    @Override
    protected void findViews() {
        super.findViews();
        mSubmit = (TextView) findViewById(R.id.activity_purchase_detail_tv_submit);
        mCompareTitle = (TextView) findViewById(R.id.activity_purchase_detail_tv_compare);
        mBianhao = (TextView) findViewById(R.id.activity_purchase_detail_tv_compare_Number);
        mType = (TextView) findViewById(R.id.activity_purchase_detail_tv_compare_type);
        mPrice = (TextView) findViewById(R.id.activity_purchase_detail_tv_compare_price);
        mPurchaseCycle = (TextView) findViewById(R.id.activity_purchase_detail_tv_purchase_cycle);
        mAddress = (TextView) findViewById(R.id.activity_purchase_detail_tv_purchase_address);
        mPurchaseNumber = (TextView) findViewById(R.id.activity_purchase_detail_tv_purchase_number);
        mTime = (TextView) findViewById(R.id.activity_purchase_detail_tv_purchase_time);
        mLinkManName = (TextView) findViewById(R.id.activity_purchase_detail_tv_linkmanname);
        mLinkMan = (TextView) findViewById(R.id.activity_purchase_detail_tv_linkman);
        mPhone = (TextView) findViewById(R.id.activity_purchase_detail_tv_phone);
        mListView = (ListView) findViewById(R.id.activity_purchase_detail_listview);
        progress = (ProgressActivity) findViewById(R.id.progress);
    }

    @Override
    public void setListener() {
        super.setListener();

        mPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty phone stops here; otherwise checkPermission decides whether the
                // confirmation dialog appears.
                if (coalDetailBean.getLinkmanPhone() == null || coalDetailBean.getLinkmanPhone().length() == 0) {
                    ToastUtil.makeText("对方电话为空，暂时不能拨打");
                } else {
                    checkPermission();
                }
            }
        });
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isClickAllowed()) {
                    // Taps do nothing once the expiration instant is reached. Before it, a user
                    // who is not logged in is sent to LoginActivity. Otherwise the full response
                    // JSON is passed under the key TAG, the simple class name.
                    if (DateUtil.getTimeLong() < coalDetailBean.getExpirationDate()) {
                        if (!getUserinfo()) {
                            ToastUtil.makeText("您还未登录，请先去登录");
                            readyGo(LoginActivity.class);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString(TAG, jsonObject.toString());
                            readyGo(PurchasePartakeActivity.class, bundle);
                        }
                    }
                }
            }
        });
    }

/***********************拨打电话******************************/
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
    private void checkPermission() {  //判断是否有拨打电话权限
        // Three outcomes. If CALL_PHONE is granted, the call confirmation is shown. If it is
        // denied with a rationale due, the user is sent to this app's system settings page.
        // Otherwise the system prompt is shown with request code 1, and this method shows no
        // dialog.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.CALL_PHONE)) {
                Toast.makeText(this, "请授权！", Toast.LENGTH_LONG).show();
                // 启动应用的设置
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
            } else {
                // 申请授权。
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
            }
        } else {
            showDailog();
        }
    }

    @Override
    protected void initDataOnSucess(String tag, String msg, Header[] headers) {
        super.initDataOnSucess(tag, msg, headers);
        // Code "200" fills the screen. Every other code, and any exception, ends in the error
        // view, whose retry calls getApiData again.
        try {
            jsonObject = new JSONObject(msg);
            String code = jsonObject.getString("code");
            String message = jsonObject.getString("message");
            if (code.equals("200")) {
                progress.showContent();
                if (tag.equals("http://203.0.113.10/api/purch/plan")) {
                    coalDetailBean = ParseUtil.parseDataToEntity(jsonObject.getJSONObject("data"), CoalDetailBean.class);
                    // A null bean shows the empty view; no labels or list are filled.
                    if (coalDetailBean == null) {
                        progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "" , "暂无数据");
                        return;
                    }
                    mCompareTitle.setText(coalDetailBean.getPlanName());
                    mPrice.setText(coalDetailBean.getEstimatedPurchasePrice() + "元/吨");
                    mType.setText(coalDetailBean.getCoalTypeName());
                    mPurchaseNumber.setText(coalDetailBean.getPlanPurchaseAmount() + "吨");
                    // Once the expiration instant has passed the remaining time reads "0天"; before
                    // that DateUtil formats what is left.
                    if (DateUtil.getTimeLong() > coalDetailBean.getExpirationDate()) {
                        mTime.setText("0天");
                    } else {
                        mTime.setText(DateUtil.getRemainingTime(coalDetailBean.getExpirationDate()));
                    }
                    mLinkManName.setText(coalDetailBean.getLinkmanName());
                    mBianhao.setText(coalDetailBean.getCode());

                    // The purchase cycle reads as start day, "至", end day, from periodMin and
                    // periodMax.
                    mPurchaseCycle.setText(DateUtil.getDay(coalDetailBean.getPeriodMin()) + "至" + DateUtil.getDay(coalDetailBean.getPeriodMax()));

                    // Button state follows expiration: active before it, greyed after it. At the
                    // exact instant neither branch runs, and the layout's own text and colour
                    // remain.
                    if (DateUtil.getTimeLong() < coalDetailBean.getExpirationDate()) {
                        mSubmit.setText("立即参与");
                        mSubmit.setBackgroundColor(getResources().getColor(R.color.app_color));
                    } else if (DateUtil.getTimeLong() > coalDetailBean.getExpirationDate()) {
                        mSubmit.setText("已结束");
                        mSubmit.setBackgroundColor(getResources().getColor(R.color.app_contentcolor1));
                    }


                    // coalList is read from the raw data object, not from the parsed bean.
                    List<CoalDetailBean.CoalListBean> data = ParseUtil.parseDataToCollection(jsonObject.getJSONObject("data").getJSONArray("coalList"), CoalDetailBean.CoalListBean.class);

                    // An existing adapter with new rows gets them appended, not replaced;
                    // otherwise a new adapter is set on the list.
                    if (purchaseDetailAdapter != null && data.size() > 0) {
                        purchaseDetailAdapter.addAll(data);
                        purchaseDetailAdapter.notifyDataSetChanged();
                    } else {
                        purchaseDetailAdapter = new PurchaseDetailAdapter(this, R.layout.activity_purchase_details_item, data);
                        mListView.setAdapter(purchaseDetailAdapter);
                    }
                }
            }else if (code.equals("-1")) {
                ToastUtil.makeText(message);
            } else if (code.equals("-100")) {

            } else {
                ToastUtil.makeText(message);
            }
            if (!code.equals("200")) {
                progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getApiData();
                            }
                        });
            }
        } catch (Exception e) {
            progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getApiData();
                        }
                    });
        }
    }

    @Override
    protected void initDataOnFailure(String tag, int statusCode, String msg) {
        super.initDataOnFailure(tag, statusCode, msg);
        progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getApiData();
                    }
                });
    }

    @Override
    protected void initDataOnFinish() {
        super.initDataOnFinish();
    }

    /**
     * Places the call directly with ACTION_CALL. It is reached only through showDailog, which
     * checkPermission calls once CALL_PHONE is granted, hence the lint suppression.
     */
    View.OnClickListener    myOkOnClickListener = new View.OnClickListener() {
       @SuppressLint("MissingPermission")
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(Intent.ACTION_CALL);
            Uri data = Uri.parse("tel:" + coalDetailBean.getLinkmanPhone());
            intent.setData(data);
            startActivity(intent);
        }
    };
    /**
     * Does nothing itself; cancelling only dismisses the choice.
     */
    View.OnClickListener    myCancelOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }

    };

    private void showDailog() {

        DialogUtil.showDialog(this, "", "确定拨打电话？",
                -1, "确认", "取消", myOkOnClickListener,
                myCancelOnClickListener);

    }


    /**
     * EventBus calls methods named onEventMainThread on the main thread. Any posted MessageEvent
     * closes this screen, whatever it contains.
     */
    public void onEventMainThread(MessageEvent event) {
        if (event != null) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
