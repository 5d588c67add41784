/*
 * Pages a freight-price list from the server into a ListView inside a pull-to-refresh layout,
 * wrapped by a ProgressActivity that shows loading, content, empty or error states. getListDataApi
 * stores the requested page in the inherited currentPage, signs the page and pageSize, and posts
 * them. initDataOnSucess parses the "data" array, clears allItems on page 1, appends other pages,
 * and creates or updates the adapter. initDataOnFinish then ends either the refresh or the
 * load-more animation, depending on currentPage.
 */
package com.ixraria.mpp.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.entity.EverydayFreightBean;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.ui.adapter.EverydayFreightAdapter;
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

/**
 * 描述：开票信息
 */
public class OpenBillInfoActivity extends BaseActivity {

    private static final String TAG = "OpenBillInfoActivity";
    private ListView mListView;
    private RefreshLayout refreshLayout;
    private ProgressActivity progress;
    private List<EverydayFreightBean> mEverydayFreightBean;
    private EverydayFreightAdapter mEverydayFreightAdapter;
    //分页数据
    private List<EverydayFreightBean> allItems = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("开票信息");
        setToolBarLeftBack();
        getListDataApi(1);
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
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Refresh waits 2000 ms and then reloads from page 1. The refresh
                        // animation is ended later in initDataOnFinish, not here.
                        getListDataApi(1);
                    }
                }, 2000);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(final RefreshLayout refreshlayout) {
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // currentPage is the last page requested, so with pages 1 and 2 loaded,
                        // this asks for page 3.
                        getListDataApi(currentPage + 1);
                    }
                }, 2000);
            }
        });
    }

    private void getListDataApi(int pos) {
        progress.showLoading();
        this.currentPage = pos;
        // The signature is built over a TreeMap, so keys are taken in sorted order, with "page"
        // before "pageSize". The same two values are then sent in RequestParams, so both maps must
        // change together.
        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        parameters.put("page", pos);
        parameters.put("pageSize", pageSize);
        String sign = createSign("utf-8", parameters);
        RequestParams params = new RequestParams();
        params.put("page", pos);
        params.put("pageSize", pageSize);
        getData("http://203.0.113.10/api/transPortPriceJson", params, sign, Verb.POST, 8);
    }

    @Override
    protected void initDataOnSucess(String api, String allData, Header[] headers) {
        super.initDataOnSucess(api, allData, headers);
        try {
            JSONObject object = new JSONObject(allData);
            String code = object.getString("code");
            String msg = object.getString("message");
            progress.showContent();
            if (code.equals("200")) {
                if (api.equals("http://203.0.113.10/api/transPortPriceJson")) {
                    // "total" is read as a string and parsed. A non-numeric value throws, and the
                    // error view is shown instead.
                    int total = Integer.parseInt(object.getString("total"));
                    mEverydayFreightBean = ParseUtil.parseDataToCollection(object.getJSONArray("data"), EverydayFreightBean.class);
                    // A null result from the parser shows the empty view, and the list is left as
                    // it was.
                    if (mEverydayFreightBean == null) {
                        progress.showEmpty(getResources().getDrawable(R.mipmap.network_anomaly), "", "暂无数据");
                    } else {
                        if (currentPage == 1) {
                            allItems.clear();
                            if (mEverydayFreightAdapter != null) {
                                mEverydayFreightAdapter.notifyDataSetChanged();
                            }
                        }
                        // This compares the rows already held, before this page is added, with
                        // total. For example, with total 20 and pageSize 10, allItems holds 20
                        // after pages 1 and 2. The page-3 reply then triggers the toast, turns off
                        // load-more and is not added.
                        if (allItems.size() == total) {
                            ToastUtil.makeText("数据已全部加载完");
                            refreshLayout.finishLoadmoreWithNoMoreData();//将不会再次触发加载更多事件
                        } else {
                            // A new adapter is built for the first data that arrives, and also
                            // whenever the page came back with no rows.
                            if (mEverydayFreightAdapter == null || mEverydayFreightBean.size() <= 0) {
                                allItems.addAll(mEverydayFreightBean);
                                mEverydayFreightAdapter = new EverydayFreightAdapter(this, R.layout.activity_everydayfreight_listview_item, allItems);
                                mListView.setAdapter(mEverydayFreightAdapter);
                            } else {
                                // On a page-1 reply with an existing adapter, the list is emptied
                                // before the new rows are appended, and the adapter is then
                                // pointed at the merged list.
                                if (currentPage == 1) {
                                    allItems.clear();
                                    mEverydayFreightAdapter.replaceAll(allItems);
                                }
                                allItems.addAll(mEverydayFreightBean);
                                mEverydayFreightAdapter.setData(allItems);
                                mEverydayFreightAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            } else if (code.equals("-1")) {
                ToastUtil.makeText(msg);
            } else if (code.equals("-100")) {
            } else {
                ToastUtil.makeText(msg);
            }

        } catch (Exception e) {
            // Any exception in parsing or display, including a malformed reply, shows the error
            // view. Its reload button starts again from page 1.
            progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getListDataApi(1);
                }
            });
        }
    }

    @Override
    protected void initDataOnFailure(String api, int statusCode, String error) {
        super.initDataOnFailure(api, statusCode, error);
        progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getListDataApi(1);
            }
        });
    }

    @Override
    protected void initDataOnFinish() {
        super.initDataOnFinish();
        // currentPage is 1 after a first load or a refresh, so only then is the refresh ended and
        // load-more re-enabled. Other pages end the load-more animation.
        if (currentPage == 1) {
            refreshLayout.finishRefresh();
            refreshLayout.resetNoMoreData();//恢复上拉状态
        } else {
            refreshLayout.finishLoadmore();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_open_bill_info;
    }
}
