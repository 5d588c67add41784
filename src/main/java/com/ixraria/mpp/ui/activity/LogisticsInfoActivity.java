/*
 * Shows a paged list of logistics providers fetched with signed POST requests carrying page and
 * pageSize. getApiListData records the requested page in currentPage. initDataOnSucess then merges
 * that page into allItems, clearing it for page 1, and creates or updates LoglisticsInfoAdapter.
 * initDataOnFinish closes the refresh or load-more indicator according to currentPage. loadedPage
 * advances only on a successful response, so load-more always asks for the page after the last one
 * received. The adapter calls back doCheck to show a company profile, and a tips layout stays
 * hidden once dismissed through the "is_show_wuliu" preference.
 */
package com.ixraria.mpp.ui.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.loopj.android.http.RequestParams;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.entity.LoglisticsInfoListBean;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.interfaces.CheckCallBack;
import com.ixraria.mpp.ui.adapter.LoglisticsInfoAdapter;
import com.ixraria.mpp.utils.DialogUtil;
import com.ixraria.mpp.utils.ParseUtil;
import com.ixraria.mpp.utils.PreferenceUtil;
import com.ixraria.mpp.utils.ToastUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.xiaochao.lcrapiddeveloplibrary.viewtype.ProgressActivity;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * @Description : 物流信息列表界面
 */
public class LogisticsInfoActivity extends BaseActivity implements CheckCallBack {
    private static final String TAG = "LogisticsInfoActivity";
    private ListView mListView;
    private LoglisticsInfoAdapter mAdapter;
    /**
     * currentPage is the page of the latest request. loadedPage is the last page answered with
     * code 200. pageSize fixes each request at 20 rows.
     */
    private int currentPage = 1;
    private int loadedPage = 1;
    private int pageSize = 20;
    private RefreshLayout refreshLayout;
    /**
     * mLoglisticsInfoListBean holds only the latest page. allItems is the accumulated list shown
     * by the adapter, and doCheck indexes into it.
     */
    private List<LoglisticsInfoListBean> mLoglisticsInfoListBean;
    private List<LoglisticsInfoListBean> allItems = new ArrayList<>();
    private ProgressActivity progress;
    private RelativeLayout tipsLayout;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("物流商信息");
        setToolBarLeftBack();
        // Page 1 is requested as soon as the screen is created.
        getApiListData(1);
    }

    @Override
    protected void findViews() {
        super.findViews();
        mListView = (ListView) findViewById(R.id.listview);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        progress = (ProgressActivity) findViewById(R.id.progress);
        tipsLayout = (RelativeLayout) findViewById(R.id.dialog_tips_layout);
    }

    @Override
    public void setListener() {
        super.setListener();
        refreshLayout.setEnableAutoLoadmore(true);
        //刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // After a 1000 ms delay, a refresh requests page 1, whose successful response
                // clears allItems before the new rows are added.
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getApiListData(1);
                    }
                }, 1000);
            }
        });
        //上拉加载
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The request is built from loadedPage rather than currentPage, so a failed page
                // is asked for again. For example, with pages 1 and 2 loaded and the request for
                // page 3 failing, loadedPage stays 2 and the next pull again requests page 3.
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //加载下一页数据
                        getApiListData(loadedPage+1);
                    }
                }, 1000);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                allItems.get(position).getId();
            }
        });
        tipsLayout.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Stores false so that onResume keeps the tips hidden on later visits.
                PreferenceUtil.put("is_show_wuliu",false);
                tipsLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 请求网络数据
     */
    private void getApiListData(int page) {
        // Set before sending, because initDataOnSucess and initDataOnFinish read it to choose
        // between replacing and appending and between finishing a refresh and finishing a
        // load-more.
        currentPage = page;

        //初始化参数
        SortedMap<Object,Object> params = new TreeMap<Object,Object>();
        params.put("page", page);
        params.put("pageSize", pageSize);
        String signStr =createSign("utf-8",params);//生成签名

        RequestParams requestParams = new RequestParams();
        requestParams.put("page", page);//页数
        requestParams.put("pageSize", pageSize);//条数
        getData("http://203.0.113.10/api/vehicle/selectPage",requestParams,signStr,Verb.POST,8);//获取物流商信息
        // The loading state is shown for every request, including pull-to-refresh and load-more.
        progress.showLoading();
    }

    @Override
    protected void initDataOnSucess(String url, String response, Header[] headers) {
        super.initDataOnSucess(url, response, headers);
        try {
            JSONObject result = new JSONObject(response);
            String code = result.getString("code");
            // This endpoint returns its text under "msg". A missing key throws and lands in the
            // catch, which shows the error view.
            String message = result.getString("msg");
            if (code.equals("200")) {
                progress.showContent();
                if (url.equals("http://203.0.113.10/api/vehicle/selectPage")) {//物流商列表
                    loadedPage = currentPage;
                    // The total comes from data.total. A non-numeric value makes parseInt throw,
                    // which also ends in the error view.
                    int total = Integer.parseInt(result.getJSONObject("data").getString("total"));
                    mLoglisticsInfoListBean = ParseUtil.parseDataToCollection(result.getJSONObject("data"), "data", LoglisticsInfoListBean.class);
                    // A null parse result shows the empty view and returns, leaving allItems and
                    // the adapter untouched.
                    if (mLoglisticsInfoListBean ==null){
                        progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty),"暂无数据","");
                        return;
                    }
                    // Page 1 empties allItems before the completeness check, so a refresh is
                    // compared against a fresh count.
                    if (currentPage== 1){
                        allItems.clear();
                    }
                    // Compares the rows held before adding this page. With a total of 40, pages 1
                    // and 2 fill allItems to 40, so the response to page 3 finds 40 == 40, marks
                    // no more data and drops page 3's rows. With a total of 0, page 1 also lands
                    // here and no adapter is created.
                    if (allItems.size() == total){
                        ToastUtil.makeText("数据已全部加载完");
                        refreshLayout.finishLoadmoreWithNoMoreData();
                        return;
                    }
                    // An existing adapter plus a non-empty page appends the rows and pushes them
                    // with setData. Otherwise the rows are added and a new adapter is built over
                    // allItems, which also happens when an empty page arrives after the adapter
                    // exists.
                    if (mAdapter!=null&&mLoglisticsInfoListBean.size()>0){
                        if (currentPage== 1){
                            allItems.clear();
                            mAdapter.replaceAll(allItems);
                        }
                        //在原有的基础上添加数据
                        allItems.addAll(mLoglisticsInfoListBean);
                        mAdapter.setData(allItems);
                        mAdapter.notifyDataSetChanged();
                    }else {
                        allItems.addAll(mLoglisticsInfoListBean);
                        //实例化适配器
                        mAdapter= new LoglisticsInfoAdapter(LogisticsInfoActivity.this, R.layout.activity_loglistics_info_list_listview_item, allItems, this);
                        mListView.setAdapter(mAdapter);
                    }
                }
            } else if (code.equals("-1")) {
                progress.showContent();
                ToastUtil.makeText(message);
            } else if (code.equals("-3")) {
                progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getApiListData(1);
                    }
                });
            } else {
                progress.showContent();
                ToastUtil.makeText(message);
            }
        } catch (Exception e) {
            // Any parse failure shows the same error view, with a reload from page 1.
            progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getApiListData(1);
                }
            });
            e.printStackTrace();
        }
    }

    @Override
    protected void initDataOnFailure(String url, int statusCode, String string) {
        super.initDataOnFailure(url, statusCode, string);
        // Network failures also retry from page 1 rather than from the page that failed.
        progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getApiListData(1);
            }
        });
    }

    @Override
    protected void initDataOnFinish() {
        super.initDataOnFinish();
        // Uses the page of the latest request. Finishing page 1 also resets the no-more-data state
        // set at the total check, so load-more works again after a refresh.
        if (currentPage == 1) {
            refreshLayout.finishRefresh();
            refreshLayout.resetNoMoreData();
        } else {
            refreshLayout.finishLoadmore();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.logistics_info_listview;
    }

    @Override
    public void doCheck(int position) {
        // The position indexes allItems, so adapter positions must match allItems order. The
        // dialog shows that company's name and profile.
        DialogUtil.showDialog2(LogisticsInfoActivity.this, allItems.get(position).getCompanyName(),
                allItems.get(position).getCompanyProfile(), -1, "确定", "", null, null);
    }


    @Override
    public void onResume() {
        super.onResume();
        setToolBarLeftBack();
        // The tips show by default until the user dismisses them.
        if (PreferenceUtil.getBoolean("is_show_wuliu", true)) {
            tipsLayout.setVisibility(View.VISIBLE);
        }else {
            tipsLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setStatusBar() {
        // From Lollipop, content is laid out behind the status bar, which is colored orange or
        // made transparent depending on useThemestatusBarColor. KitKat adds the translucent-status
        // flag to the window attributes instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if (useThemestatusBarColor) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.orange));//设置状态栏颜色
            } else {
                getWindow().setStatusBarColor(Color.TRANSPARENT);//设置透明
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//19
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }
        // setSystemUiVisibility replaces the whole flag set, so on Android 6.0 and later the flags
        // become fullscreen layout plus light status bar, and the earlier LAYOUT_STABLE flag is
        // dropped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {  //android6.0以后可以对状态栏文字颜色和图标进行修改
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

}
