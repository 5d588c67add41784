/*
 * Shows the member's purchase list in pages of 20, with three tabs that pick the server-side
 * ordering: default, by time or by price. Every load goes through one of the three getApi methods.
 * Each records the requested page in currentPage, signs the parameters and posts them.
 * initDataOnSucess then merges the returned page into allItems and the adapter, and
 * initDataOnFinish ends the pull-to-refresh or load-more animation based on that same currentPage.
 * The flag field holds the active tab; refresh, load-more and retry read it so they reload in the
 * current order, and tapping a row opens the detail screen with that row's id.
 */
package com.ixraria.mpp.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.entity.MyPurchaseListBean;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.ui.adapter.MyPurchaseAdapter;
import com.ixraria.mpp.utils.AppUtils;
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

public class MyPurchaseActivity extends BaseActivity {

    private static final String TAG = "MyPurchaseActivity";

    private ListView mListView;

    private TextView mDefault, mTime, mPrice;

    private RefreshLayout refreshLayout;

    private MyPurchaseAdapter mAdapter;

    /**
     * 1-based page of the most recent request. It is set before the request is sent, so
     * initDataOnFinish and the next load-more (currentPage + 1) both act on the page last asked
     * for, even if its response has not arrived yet.
     */
    private int currentPage = 1;

    private int pageSize = 20;

    private ProgressActivity progress;

    /**
     * Rows parsed from the latest response only. allItems holds every row loaded so far for the
     * current tab and backs the adapter, so list positions index into it.
     */
    private List<MyPurchaseListBean> myPurchaseListBean;

    private List<MyPurchaseListBean> allItems = new ArrayList<>();

    /**
     * Active tab: "1" is default order, "2" time order, "3" price order. The refresh and load-more
     * listeners ignore any other value, while reloadFirstPage treats it as default order.
     */
    private String flag = "1";

    private String userId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCenterTitle("集采管理");

        setToolBarLeftBack();

        // Initial load of page 1 in default order, matching the initial flag value.
        getApiDefault(1);
    }

    @Override
    protected void findViews() {
        super.findViews();

        mDefault = findViewById(R.id.activity_mypurchase_tv_default);

        mTime = findViewById(R.id.activity_mypurchase_tv_time);

        mPrice = findViewById(R.id.activity_mypurchase_tv_type);

        mListView = findViewById(R.id.activity_mypurchase_listview);

        refreshLayout = findViewById(R.id.activity_mypurchase_refreshLayout);

        progress = findViewById(R.id.progress);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_purchase;
    }

    @Override
    public void setListener() {
        super.setListener();

        refreshLayout.setEnableAutoLoadmore(true);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // Waits 2000 ms, then reloads page 1 in the current tab's order; initDataOnFinish
                // later ends the refresh because currentPage is 1 by then.
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (flag.equals("1")) {
                            getApiDefault(1);
                        } else if (flag.equals("2")) {
                            getApiTime(1);
                        } else if (flag.equals("3")) {
                            getApiPrice(1);
                        }
                    }
                }, 2000);
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(final RefreshLayout refreshlayout) {
                // Asks for the page after the last requested one; the getApi call raises
                // currentPage, so initDataOnFinish ends the load-more animation rather than the
                // refresh.
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (flag.equals("1")) {
                            getApiDefault(currentPage + 1);
                        } else if (flag.equals("2")) {
                            getApiTime(currentPage + 1);
                        } else if (flag.equals("3")) {
                            getApiPrice(currentPage + 1);
                        }
                    }
                }, 2000);
            }
        });

        mDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Switching tabs first discards the rows of the previous order and empties the
                // adapter, so the next response starts from a clean list.
                flag = "1";

                allItems.clear();

                if (mAdapter != null) {
                    mAdapter.replaceAll(allItems);
                }

                mTime.setTextColor(getResources().getColor(R.color.app_titlecolor1));

                mPrice.setTextColor(getResources().getColor(R.color.app_titlecolor1));

                mDefault.setTextColor(getResources().getColor(R.color.app_color));

                // The loading view stays up until initDataOnSucess calls showContent; page 1 is
                // fetched after a 1000 ms delay.
                progress.showLoading();

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        //execute the task
                        getApiDefault(1);
                    }
                }, 1 * 1000);
            }
        });

        mTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same sequence as the default tab, with flag "2" selecting time order.
                flag = "2";

                allItems.clear();

                if (mAdapter != null) {
                    mAdapter.replaceAll(allItems);
                }

                mDefault.setTextColor(getResources().getColor(R.color.app_titlecolor1));

                mPrice.setTextColor(getResources().getColor(R.color.app_titlecolor1));

                mTime.setTextColor(getResources().getColor(R.color.app_color));

                progress.showLoading();

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        //execute the task
                        getApiTime(1);
                    }
                }, 1 * 1000);

            }
        });

        mPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same sequence again, with flag "3" selecting price order.
                flag = "3";

                allItems.clear();

                if (mAdapter != null) {
                    mAdapter.replaceAll(allItems);
                }

                mTime.setTextColor(getResources().getColor(R.color.app_titlecolor1));

                mDefault.setTextColor(getResources().getColor(R.color.app_titlecolor1));

                mPrice.setTextColor(getResources().getColor(R.color.app_color));

                progress.showLoading();

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        //execute the task
                        getApiPrice(1);
                    }
                }, 1 * 1000);

            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (AppUtils.isClickAllowed()) {
                    Bundle bundle = new Bundle();
                    // Position i indexes allItems directly because the adapter is built on, or
                    // handed, that same list; the id goes under the "id" key that the detail
                    // screen reads.
                    bundle.putInt("id", allItems.get(i).getId());
                    readyGo(MyPurchaseDetailActivity.class, bundle);
                }
            }
        });
    }

    /**
     * Price-ordered load. The same four values go into the sorted map for createSign and into the
     * request params, so the two must be kept in step when a parameter changes.
     */
    private void getApiPrice(int page) {

        userId = PreferenceUtil.getString("memberId", "");

        currentPage = page;

        // TreeMap orders the String keys naturally (orderFlag, page, pageSize, userId), giving
        // createSign a fixed parameter order regardless of insertion order.
        SortedMap<Object, Object> params = new TreeMap<>();

        params.put("page", page);

        params.put("pageSize", pageSize);

        params.put("userId", userId);

        params.put("orderFlag", "price");

        String sign = createSign("utf-8", params);

        RequestParams parmas = new RequestParams();

        parmas.put("page", page);

        parmas.put("pageSize", pageSize);

        parmas.put("userId", userId);

        parmas.put("orderFlag", "price");

        // The response comes back through initDataOnSucess or initDataOnFailure with this same URL
        // string, which initDataOnSucess compares to recognise a list response.
        getData("http://203.0.113.10", parmas, sign, Verb.POST, 8);
    }

    private void getApiTime(int page) {

        userId = PreferenceUtil.getString("memberId", "");

        currentPage = page;

        SortedMap<Object, Object> params = new TreeMap<>();

        params.put("page", page);

        params.put("pageSize", pageSize);

        params.put("userId", userId);

        params.put("orderFlag", "time");

        String sign = createSign("utf-8", params);

        RequestParams parmas = new RequestParams();

        parmas.put("page", page);

        parmas.put("pageSize", pageSize);

        parmas.put("userId", userId);

        parmas.put("orderFlag", "time");

        getData("http://203.0.113.10", parmas, sign, Verb.POST, 8);
    }

    /**
     * Default order: identical to the other two loads, but it sends no orderFlag at all.
     */
    private void getApiDefault(int page) {

        userId = PreferenceUtil.getString("memberId", "");

        currentPage = page;

        SortedMap<Object, Object> params = new TreeMap<>();

        params.put("page", page);

        params.put("pageSize", pageSize);

        params.put("userId", userId);

        String sign = createSign("utf-8", params);

        RequestParams parmas = new RequestParams();

        parmas.put("page", page);

        parmas.put("pageSize", pageSize);

        parmas.put("userId", userId);

        getData("http://203.0.113.10", parmas, sign, Verb.POST, 8);
    }

    /**
     * Used by the retry button of the error view; any flag other than "2" or "3" falls through to
     * default order.
     */
    private void reloadFirstPage() {
        if (flag.equals("2")) {
            getApiTime(1);
        } else if (flag.equals("3")) {
            getApiPrice(1);
        } else {
            getApiDefault(1);
        }
    }

    @Override
    protected void initDataOnSucess(String url, String response, Header[] headers) {
        super.initDataOnSucess(url, response, headers);

        try {

            // A missing code, message or total, or a non-numeric total, throws into the catch,
            // which shows the retry view.
            JSONObject jsonObject = new JSONObject(response);

            String code = jsonObject.getString("code");

            String message = jsonObject.getString("message");

            if (code.equals("200")) {

                progress.showContent();

                if (url.equals("http://203.0.113.10")) {

                    // total is the server's count of all rows for this query; it is compared
                    // against how many rows are already held.
                    int total = Integer.parseInt(jsonObject.getString("total"));

                    myPurchaseListBean = ParseUtil.parseDataToCollection(jsonObject, "data", MyPurchaseListBean.class);

                    // When no data collection can be parsed, the empty view is shown and the rows
                    // already held are kept.
                    if (myPurchaseListBean == null) {
                        progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "", "暂无数据");
                        return;
                    }

                    if (currentPage == 1) {
                        allItems.clear();
                    }

                    // The end check runs before this page's rows are added. With total 25 and page
                    // size 20, page 1 leaves 20 rows held and page 2 brings that to 25. Only the
                    // request for page 3 finds 25 == 25, shows the all-loaded toast and stops
                    // further load-more. On page 1 with total 0, the cleared list matches at once
                    // and the empty view is shown instead.
                    if (allItems.size() == total) {
                        if (mAdapter != null && currentPage == 1) {
                            mAdapter.replaceAll(allItems);
                        }
                        if (total == 0) {
                            progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "", "暂无数据");
                            return;
                        }
                        ToastUtil.makeText("数据已全部加载完");
                        refreshLayout.finishLoadmoreWithNoMoreData();
                        return;
                    }

                    // An existing adapter receives the accumulated list and is refreshed. The else
                    // branch covers the first response and also any empty page, building a new
                    // adapter over allItems.
                    if (mAdapter != null && myPurchaseListBean.size() > 0) {

                        if (currentPage == 1) {
                            allItems.clear();
                            mAdapter.replaceAll(allItems);
                        }

                        allItems.addAll(myPurchaseListBean);

                        mAdapter.setData(allItems);

                        mAdapter.notifyDataSetChanged();
                    } else {
                        allItems.addAll(myPurchaseListBean);
                        mAdapter = new MyPurchaseAdapter(MyPurchaseActivity.this, R.layout.activity_mypurchase_listview_item, allItems);
                        mListView.setAdapter(mAdapter);
                    }
                }

            } else if (code.equals("-1")) {
                // Non-200 codes leave allItems untouched and show the server's message.
                progress.showContent();
                ToastUtil.makeText(message);
            } else if (code.equals("-100")) {
                // Code -100 restores the content view without any message.
                progress.showContent();
            } else {
                progress.showContent();
                ToastUtil.makeText(message);
            }

        } catch (Exception e) {
            // A response that cannot be parsed shows the error view. Retry reloads page 1
            // in the order of the current tab.
            progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            reloadFirstPage();
                        }
                    });
            e.printStackTrace();
        }
    }


    @Override
    protected void initDataOnFailure(String url, int statusCode, String error_msg) {
        super.initDataOnFailure(url, statusCode, error_msg);

        // A transport failure shows the same retry view as a response that cannot be parsed.
        progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reloadFirstPage();
                    }
                });
    }

    @Override
    protected void initDataOnFinish() {
        super.initDataOnFinish();

        // currentPage tells which gesture to end. Page 1 ends a refresh and clears an earlier
        // no-more-data state so load-more works again; any later page ends a load-more.
        if (currentPage == 1) {
            refreshLayout.finishRefresh();
            //更新数据之后调用
            refreshLayout.resetNoMoreData();
        } else {
            refreshLayout.finishLoadmore();
        }
    }
}
