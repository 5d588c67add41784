/*
 * Lists the user's account transactions page by page, with pull-to-refresh, load-more and filters
 * chosen on a separate screen. getListDataApi signs and posts one page with the current filters
 * and records it in currentPage; replies arrive in initDataOnSucess or initDataOnFailure, and
 * initDataOnFinish closes the header or footer. Pages accumulate in allItems, which backs the
 * adapter, while loadedPage advances only once a page has parsed, so load-more asks for the page
 * after the last good one. Filters chosen on the other screen come back through onActivityResult,
 * which stores them and reloads from page 1.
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
import com.ixraria.mpp.entity.TransactionRecordBean;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.ui.adapter.TransactionRecordAdapter;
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

import org.json.JSONObject;

public class TransactionRecordActivity extends BaseActivity {

    private ListView mListView;
    private static final String TAG = "TransactionRecordActivity";
    private TransactionRecordAdapter mTransactionRecordAdapter;
    private List<TransactionRecordBean> mTransactionRecordBean;
    private List<TransactionRecordBean> allItems = new ArrayList<>();
    private RefreshLayout refreshLayout;
    private ProgressActivity progress;
    /**
     * Filter values stay null until the filter screen returns them, and are sent as they are in
     * both the signature map and the params.
     */
    private String mounth;
    private String transType;
    private String transStatus;
    /**
     * Last page that parsed successfully; currentPage is the page last requested, and the two
     * differ after a failed load.
     */
    private int loadedPage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("交易记录");
        setToolBarLeftBack();
        getListDataApi(1);
        setToolBarRightScreen();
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
        mScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 1 is the code onActivityResult checks for.
                readyGoForResult(TransactionRecordScreenActivity.class, 1);
            }
        });
        // 启用自动加载
        refreshLayout.setEnableAutoLoadmore(true);
        //下拉刷新监听
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Waits two seconds before refetching page 1.
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getListDataApi(1);
                    }
                }, 2000);
            }
        });
        //上拉加载监听
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Uses loadedPage rather than currentPage, so a failed load-more asks for
                        // the same page again on the next pull.
                        getListDataApi(loadedPage + 1);
                    }
                }, 2000);
            }
        });
    }

    private void getListDataApi(int page) {
        // Every request here, load-more included, shows the full loading view.
        progress.showLoading();
        currentPage = page;
        // The sorted map fixes the key order of the signature; each value put here must also go
        // into params below with the same value.
        SortedMap<Object, Object> map = new TreeMap<Object, Object>();
        map.put("page", page);
        map.put("pageSize", pageSize);
        map.put("mounth", mounth);
        map.put("transType", transType);
        map.put("transStatus", transStatus);
        String sign = createSign("utf-8", map);
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("pageSize", pageSize);
        params.put("mounth", mounth);
        params.put("transType", transType);
        params.put("transStatus", transStatus);
        getData("http://203.0.113.1/api/userAccount/userFlowsList",
                params, sign,
                Verb.POST, 8);
    }

    @Override
    protected void initDataOnSucess(String url, String responseString, Header[] hs) {
        super.initDataOnSucess(url, responseString, hs);
        try {
            JSONObject json = new JSONObject(responseString);
            String code = json.getString("code");
            String message = json.getString("message");
            // The content view is restored before the code is checked, so an error reply also
            // clears the loading view.
            progress.showContent();
            if (code.equals("200")) {
                if (url.equals("http://203.0.113.1/api/userAccount/userFlowsList")) {
                    // "total" is the server's count of records that match the filters; it is read
                    // before the data, so a missing field fails the whole reply.
                    int total = Integer.parseInt(json.getString("total"));
                    mTransactionRecordBean = ParseUtil.parseDataToCollection
                            (json.getJSONArray("data"), TransactionRecordBean.class);
                    // A null parse result shows the empty view and leaves loadedPage unchanged.
                    if (mTransactionRecordBean == null) {
                        progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "", "暂无数据");
                        return;
                    }
                    // Set only after the page has parsed; load-more builds on this value.
                    loadedPage = currentPage;
                    // A page-1 reply clears the list and the adapter, and a total of 0 then shows
                    // the empty view and stops.
                    if (currentPage == 1) {
                        allItems.clear();
                        if (mTransactionRecordAdapter != null) {
                            mTransactionRecordAdapter.replaceAll(allItems);
                        }
                        if (total == 0) {
                            progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "", "暂无数据");
                            return;
                        }
                    }
                    // Compared before this page is appended: with total 30 and 30 items already
                    // held, the load-more ends with a toast and the footer switches to its
                    // no-more-data state.
                    if (allItems.size() == total) {
                        // 数据已全部加载完毕
                        ToastUtil.makeText("数据已全部加载完");
                        refreshLayout.finishLoadmoreWithNoMoreData();
                    } else {
                        // An existing adapter receives the grown list; otherwise, or when this
                        // page is empty, a new adapter is built over allItems.
                        if (mTransactionRecordAdapter != null && mTransactionRecordBean.size() > 0) {
                            if (currentPage == 1) {
                                allItems.clear();
                                mTransactionRecordAdapter.replaceAll(allItems);
                            }
                            allItems.addAll(mTransactionRecordBean);
                            mTransactionRecordAdapter.setData(allItems);
                            mTransactionRecordAdapter.notifyDataSetChanged();
                        } else {
                            allItems.addAll(mTransactionRecordBean);
                            mTransactionRecordAdapter = new TransactionRecordAdapter
                                    (this, R.layout.activity_transaction_record_listview_item
                                            , allItems);
                            mListView.setAdapter(mTransactionRecordAdapter);
                        }
                    }
                }
            } else if (code.equals("-1")) {
                ToastUtil.makeText(message);
            } else if (!code.equals("-100")) {
                ToastUtil.makeText(message);
            }
        } catch (Exception e) {
            // A parse failure, such as a missing field or a total that is not a number, shows an
            // error view whose button reloads page 1.
            progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getListDataApi(1);
                }
            });
        }
    }

    @Override
    protected void initDataOnFailure(String url, int statusCode, String responseString) {
        super.initDataOnFailure(url, statusCode, responseString);
        // A network failure only shows a toast; the list already on screen stays.
        if (url.equals("http://203.0.113.1/api/userAccount/userFlowsList")) {
            ToastUtil.makeText("获取数据失败");
        }
    }

    @Override
    protected void initDataOnFinish() {
        super.initDataOnFinish();
        // Page-1 requests close the refresh header and re-enable load-more after an earlier
        // no-more-data state; later pages only close the footer.
        if (currentPage == 1) {
            refreshLayout.finishRefresh();
            refreshLayout.resetNoMoreData();
        } else {
            refreshLayout.finishLoadmore();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 2 from the request-1 screen carries the three filter values, which replace
        // the current ones before page 1 is reloaded.
        if (resultCode == 2 && requestCode == 1) {
            mounth = data.getExtras().getString("mounth");
            transType = data.getExtras().getString("transType");
            transStatus = data.getExtras().getString("transStatus");
            getListDataApi(1);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_transaction_record;
    }

}
