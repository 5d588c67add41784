/*
 * Shows a fixed list of logistics companies taken from SelectLogisticsBean.SELFSUPPORT with
 * single-choice check marks, and lets the user call a company after a confirmation dialog. Nothing
 * in this class sends a request. The refresh and load-more gestures only stop their indicators
 * after 2000 ms, and the network callbacks just toast based on the response code. The adapter
 * drives doCheck, doPhone and doDelete. doCheck changes marks on the static datas list, which is
 * the list the adapter was built on. doPhone stores the number that the dialog's confirm listener
 * later dials.
 */
package com.ixraria.mpp.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.entity.SelectLogisticsBean;
import com.ixraria.mpp.ui.adapter.SelectLogisticsAdapter;
import com.ixraria.mpp.utils.DialogUtil;
import com.ixraria.mpp.utils.ToastUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SelectLogisticsActivity extends BaseActivity implements SelectLogisticsAdapter.SelectLogisticsCallBack {

    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
    /**
     * Position of the checked row, or -1 when no row is checked.
     */
    private int currentNum = -1;
    private Bundle bundle;
    private SelectLogisticsAdapter mAdapter;
    private ListView mListView;
    private RefreshLayout refreshLayout;
    private TextView mSubmit;
    /**
     * Static and assigned the SELFSUPPORT list itself, not a copy. Check marks set through datas
     * change the beans the adapter shows, and they are cleared when this activity is created.
     */
    public static List<SelectLogisticsBean> datas = new ArrayList<>();
    private String phone;

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_logistics;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("选择物流");
        setToolBarLeftBack();
        // datas and SELFSUPPORT are one static list, so marks left from an earlier visit stay
        // until this loop clears them.
        datas = SelectLogisticsBean.SELFSUPPORT;
        for (SelectLogisticsBean bean : datas) {
            bean.setCheck(false);
        }
    }

    @Override
    protected void findViews() {
        super.findViews();
        mListView = (ListView) findViewById(R.id.activity_select_logistics_listview);
        refreshLayout = (RefreshLayout) findViewById(R.id.activity_select_logistics_refreshLayout);
        mSubmit = (TextView) findViewById(R.id.activity_select_logistics_tv_next);
        // The adapter is built on SELFSUPPORT itself. That makes marks set through datas show up
        // after notifyDataSetChanged.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter = new SelectLogisticsAdapter(this, R.layout.activity_select_logistics_list_item,
                    SelectLogisticsBean.SELFSUPPORT);
            mListView.setAdapter(mAdapter);
        }
        // The callback is registered in both branches, so doCheck, doPhone and doDelete always
        // reach this activity.
        mAdapter.setDeleteCallback(this);
    }

    @Override
    public void setListener() {
        super.setListener();
        refreshLayout.setEnableAutoLoadmore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshlayout.finishRefresh();
                        refreshlayout.resetNoMoreData();
                    }
                }, 2000);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // No rows are loaded here. The spinner just stops, and load-more is closed
                        // only once the adapter holds more than 60 rows.
                        if (mAdapter.getCount() > 60) {
                            ToastUtil.makeText("数据全部加载完毕");
                            refreshlayout.finishLoadmoreWithNoMoreData();//没有更多数据了
                        } else {
                            refreshlayout.finishLoadmore();
                        }
                    }
                }, 2000);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                readyGo(PurchaseDetailActivity.class);
            }
        });
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the next screen without passing any extras.
                readyGo(LogisticsOrderActivity.class);
            }
        });

        mAddAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readyGo(AddAddressActivity.class);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    private void getApiDefault() {
        ToastUtil.makeText("获取默认数据");
    }

    @Override
    protected void initDataOnSucess(String url, String response, Header[] headers) {
        super.initDataOnSucess(url, response, headers);
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = jsonObject.getString("code");
            String message = jsonObject.getString("message");
            // Uses the same code handling as the address screen: "200" toasts success, "-100"
            // stays silent, and other codes toast the message. Parse errors are only logged.
            if (code.equals("200")) {
                ToastUtil.makeText("成功");
            } else if (code.equals("-1")) {
                ToastUtil.makeText(message);
            } else if (!code.equals("-100")) {
                ToastUtil.makeText(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initDataOnFailure(String url, int statusCode, String responseString) {
        super.initDataOnFailure(url, statusCode, responseString);
    }

    @Override
    protected void initDataOnFinish() {
        super.initDataOnFinish();

    }

    @Override
    public void doCheck(int position) {
        // Tapping the selected item again clears the selection
        for (SelectLogisticsBean bean : datas) {
            bean.setCheck(false);
        }
        // Worked sequence: with currentNum -1, tapping 2 checks row 2 and sets currentNum to 2.
        // Tapping 2 again leaves nothing checked and sets -1. Tapping 4 after that checks row 4
        // and sets 4.
        if (currentNum == -1) {
            datas.get(position).setCheck(true);
            currentNum = position;
        } else if (currentNum == position) {
            for (SelectLogisticsBean bean : datas) {
                bean.setCheck(false);
            }
            currentNum = -1;
        } else if (currentNum != position) {
            for (SelectLogisticsBean bean : datas) {
                bean.setCheck(false);
            }
            datas.get(position).setCheck(true);
            currentNum = position;
        }
        // The bundle holds the tapped row's company under "address", even when the tap cleared the
        // selection.
        bundle = new Bundle();
        bundle.putString("address", datas.get(position).getCompany());
        // datas is the same list the adapter shows, so this mainly triggers the redraw of the new
        // marks.
        mAdapter.setData(datas);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void doPhone(String phoneNo) {
        // Saved before the permission check because the confirm listener reads it later.
        phone = phoneNo;
        // Three paths: if permission is granted, the confirm dialog opens. If it is denied and a
        // rationale is due, a toast appears and the app's settings page opens. Otherwise the
        // CALL_PHONE permission is requested with code 1.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {  //没有拨号权限
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                Toast.makeText(this, "请授权！", Toast.LENGTH_LONG).show();
                //跳转到应用设置界面
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
            }
        } else {//有权限直接确认拨号
            showDailog();
        }

    }

    private void showDailog() {
        // Confirming runs myOkOnClickListener, and cancelling runs a listener that does nothing.
        DialogUtil.showDialog(SelectLogisticsActivity.this, "", "确定联系对方吗？", -1, "确认", "取消", myOkOnClickListener, myCancelOnClickListener);
    }

    View.OnClickListener myOkOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // ACTION_CALL dials at once without the dialer screen and needs CALL_PHONE, which is
            // why doPhone checks that permission first.
            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + phone));
            startActivity(intent);
        }
    };

    View.OnClickListener myCancelOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    @Override
    public void doDelete() {
        // Only shows a toast. No request is sent and the list is not changed.
        ToastUtil.makeText("删除");
    }
}
