/*
 * Lists the user's frozen-fund records page by page, with pull-to-refresh, load-more on scroll and
 * a filter screen. Every load goes through getScreenApi, which sends the current filter fields and
 * page, and the shared success callback merges the returned page into allItems behind the list
 * adapter, comparing its size with the server's total to detect the end. currentPage records the
 * page being requested while loadedPage records the last page that parsed, and load-more asks for
 * loadedPage + 1. initDataOnFinish then closes the refresh or load-more spinner depending on
 * currentPage.
 */
package com.ixraria.mpp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.entity.FrozenRecordBean;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.ui.adapter.FrozenRecordAdapter;
import com.ixraria.mpp.utils.ParseUtil;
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 冻结记录
 */

public class FrozenRecordActivity extends BaseActivity {
    private static final String TAG = "FrozenRecordActivity";
    private ListView mListView;
    private RefreshLayout refreshLayout;
    private ProgressActivity progress;//加载异常时页面
    private FrozenRecordAdapter mFrozenRecordAdapter;
    private List<FrozenRecordBean> mFrozenRecordBean;
    private List<FrozenRecordBean> allItems = new ArrayList<>();
    //筛选参数
    private String fronzeType, startTime, endTime;
    /**
     * Advanced only after a reply's page has parsed, so it never points past data actually
     * received.
     */
    private int loadedPage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCenterTitle("冻结记录");
        setToolBarLeftBack();
        setToolBarRightScreen();

        getScreenApi(1);
    }

    @Override
    protected void findViews() {
        super.findViews();
        mListView = (ListView) findViewById(R.id.listview);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        progress = (ProgressActivity) findViewById(R.id.progress);
    }

    @Override
    public void setListener() {
        super.setListener();
        refreshLayout.setEnableAutoLoadmore(true);

        //列表下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Each listener posts its load to the layout with a one-second delay.
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getScreenApi(1);
                    }
                }, 1000);
            }
        });

        //列表上拉加载
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Uses loadedPage rather than currentPage, so a load-more after a failed
                        // request asks again for the page that failed.
                        getScreenApi(loadedPage + 1);
                    }
                }, 1000);
            }
        });

        //筛选
        mScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 is matched in onActivityResult together with result code 2.
                readyGoForResult(FrozenRecordScreenActivity.class, 1);
            }
        });
    }

    /**
     * 筛选
     */
    private void getScreenApi(int currentPage) {
        progress.showLoading();
        this.currentPage = currentPage;
        SortedMap<Object, Object> parameters = new TreeMap<>();

        parameters.put("fronzeType", fronzeType);
        parameters.put("startTime", startTime);
        parameters.put("endTime", endTime);
        parameters.put("page", currentPage);
        parameters.put("pageSize", pageSize);
        createSign("utf-8", parameters);
        RequestParams params = new RequestParams();

        params.put("fronzeType", fronzeType);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        params.put("page", currentPage);
        params.put("pageSize", pageSize);
        getData("http://203.0.113.1/api/userAccount/getAccountFronzeDetailList", params, "noverify", Verb.POST, 8);
    }

    @Override
    protected void initDataOnSucess(String url, String s, Header[] headers) {
        super.initDataOnSucess(url, s, headers);

        try {
            JSONObject jsonObj = new JSONObject(s);
            String code = jsonObj.getString("code");
            String message = jsonObj.getString("message");
            // The content view is shown before the code is checked, so an error code leaves the
            // list visible with only a toast.
            progress.showContent();

            if (code.equals("200")) {
                if (url.equals("http://203.0.113.1/api/userAccount/getAccountFronzeDetailList")) {
                    // total is the server's full record count across all pages and drives both the
                    // empty check and the end-of-data check.
                    int total = Integer.parseInt(jsonObj.getString("total"));
                    JSONArray jsonArrayGoods = jsonObj.getJSONArray("data");
                    mFrozenRecordBean = ParseUtil.parseDataToCollection(jsonArrayGoods, FrozenRecordBean.class);

                    if (mFrozenRecordBean == null) {
                        progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "", "暂无数据");
                        return;
                    }

                    loadedPage = currentPage;
                    if (currentPage == 1) {
                        allItems.clear();
                        if (mFrozenRecordAdapter != null) {
                            mFrozenRecordAdapter.replaceAll(allItems);
                        }
                        // On page 1 the list is emptied first, and a total of 0 shows the empty
                        // placeholder instead of an empty list.
                        if (total == 0) {
                            progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "", "暂无数据");
                            return;
                        }
                    }

                    // Compared before the new page is added: with pageSize 10 and total 25, pages
                    // 1 to 3 bring allItems to 10, 20 and 25, and the next load-more, for page 4,
                    // finds 25 equal to total and stops with the no-more-data footer.
                    if (allItems.size() == total) {
                        ToastUtil.makeText("数据已全部加载完");
                        refreshLayout.finishLoadmoreWithNoMoreData();
                        return;
                    }

                    // Without an adapter yet, the page is appended and a new adapter is attached
                    // over allItems; an empty page also takes this branch.
                    if (mFrozenRecordAdapter == null || mFrozenRecordBean.size() <= 0) {
                        allItems.addAll(mFrozenRecordBean);
                        mFrozenRecordAdapter = new FrozenRecordAdapter(this, R.layout.activity_frozen_record_listview_item, allItems);
                        mListView.setAdapter(mFrozenRecordAdapter);
                    } else if (mFrozenRecordAdapter != null && mFrozenRecordBean.size() > 0) {
                        if (currentPage == 1) {
                            allItems.clear();
                            mFrozenRecordAdapter.replaceAll(allItems);
                        }

                        // Later pages append to allItems, which is pushed back into the adapter
                        // before the ListView is notified.
                        allItems.addAll(mFrozenRecordBean);
                        mFrozenRecordAdapter.setData(allItems);
                        mFrozenRecordAdapter.notifyDataSetChanged();
                    }
                }
            } else if (code.equals("-1")) {
                ToastUtil.makeText(message);
            } else if (code.equals("-100")) {
            } else {
                ToastUtil.makeText(message);
            }
        } catch (Exception e) {
            // A reply that fails to parse shows the reload view, which restarts at page 1 with the
            // current filters.
            progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getScreenApi(1);
                }
            });
        }
    }

    @Override
    protected void initDataOnFailure(String url, int i, String s) {
        super.initDataOnFailure(url, i, s);
        progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getScreenApi(1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the filter screen's result is handled; its extras type, startTime and endTime
        // replace all three filters, and the list reloads from page 1.
        if (resultCode == 2 && requestCode == 1) {
            fronzeType = data.getExtras().getString("type");
            startTime = data.getExtras().getString("startTime");
            endTime = data.getExtras().getString("endTime");
            getScreenApi(1);
        }
    }

    @Override
    protected void initDataOnFinish() {
        super.initDataOnFinish();
        // Runs after every request: page 1 ends a pull-to-refresh and clears an earlier
        // no-more-data state so load-more works again, while later pages end the load-more
        // spinner.
        if (currentPage == 1) {
            refreshLayout.finishRefresh();
            refreshLayout.resetNoMoreData();//恢复上拉加载
        } else {
            refreshLayout.finishLoadmore();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.listview_noline;
    }
}
