/*
 * Shows a paged list of agent-sale plans and opens the participation page for a tapped row.
 * getApiData records the page and sends a signed POST; initDataOnSucess then replaces or appends
 * to allItems, the list the adapter shows and the click handler indexes, and initDataOnFinish
 * closes whichever refresh or load-more indicator the page number implies. Pull-to-refresh always
 * requests page 1, and load-more requests currentPage + 1.
 */
package com.ixraria.mpp.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.entity.AgentSaleBean;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.ui.adapter.AgentSaleAdapter;
import com.ixraria.mpp.utils.AppUtils;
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
 * 代理销售：平台发布的代销计划列表，点击一条进入代销详情参与委托代销
 */
public class AgentSaleActivity extends BaseActivity {

    private static final String TAG = AgentSaleActivity.class.getSimpleName();
    /**
     * Page of the latest request, set when the request is sent; page 1 means a refresh to both the
     * success and finish handlers.
     */
    private int currentPage = 1;
    private int pageSize = 20;
    private ListView mListView;
    private RefreshLayout refreshLayout;
    private ProgressActivity progress;
    private AgentSaleAdapter mAdapter;
    private List<AgentSaleBean> agentSaleBeans;
    /**
     * Every item loaded so far across pages; the adapter is built over this same list, so click
     * positions map straight onto it.
     */
    private List<AgentSaleBean> allItems = new ArrayList<AgentSaleBean>();
    /**
     * Time value from the latest response, passed to the adapter only when it is first created.
     */
    private Long serverTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getApiData uses progress, so this must run after findViews has assigned it.
        getApiData(1);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_agent_sale;
    }

    @Override
    public void findViews() {
        super.findViews();
        mListView = (ListView) findViewById(R.id.activity_agent_sale_listview);
        refreshLayout = (RefreshLayout) findViewById(R.id.activity_agent_sale_refreshLayout);
        progress = (ProgressActivity) findViewById(R.id.progress);
    }

    @Override
    public void setListener() {
        super.setListener();
        refreshLayout.setEnableAutoLoadmore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Both refresh and load-more wait one second before sending their request.
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getApiData(1);
                    }
                }, 1000);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getApiData(currentPage + 1);
                    }
                }, 1000);
            }
        });

        //代销详情
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (AppUtils.isClickAllowed()) {
                    Bundle bundle = new Bundle();
                    // The id goes into the bundle as a string.
                    bundle.putString("id", "" + allItems.get(position).getId());
                    readyGo(PartakeConsignmentActivity.class, bundle);
                }
            }
        });
    }

    /**
     * 获取代销列表
     *
     * @param page 页码
     */
    private void getApiData(final int page) {
        currentPage = page;
        // The TreeMap keeps its keys sorted, so the parameters reach createSign in a fixed order,
        // page before pageSize; the request parameters carry the same values.
        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        parameters.put("page", page);
        parameters.put("pageSize", pageSize);
        String sign = createSign("utf-8", parameters);

        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("pageSize", pageSize);
        getData("http://203.0.113.10/api/agentSales/selectDetail", params, sign, Verb.POST, 8);
        progress.showLoading();
    }

    @Override
    protected void initDataOnSucess(String url, String response, Header[] headers) {
        super.initDataOnSucess(url, response, headers);
        try {
            JSONObject result = new JSONObject(response);
            String code = result.getString("code");
            String msg = result.getString("msg");
            // Only the code "200" counts as success; any other code just shows the server message.
            if (code.equals("200")) {
                progress.showContent();
                if (url.equals("http://203.0.113.10/api/agentSales/selectDetail")) {
                    // total is read as a string and parsed; a missing or non-numeric value throws
                    // and lands in the error view below.
                    int total = Integer.parseInt(result.getString("total"));
                    agentSaleBeans = ParseUtil.parseDataToCollection(result, "data", AgentSaleBean.class);
                    serverTime = result.getLong("serverTime");
                    // A null batch shows the empty view and stops, even on later pages.
                    if (agentSaleBeans == null) {
                        progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "暂无数据", "");
                        return;
                    }
                    if (currentPage == 1) {
                        allItems.clear();
                    }
                    // Example with total 45 and page size 20: pages 1 to 3 fill 20, 40, then 45
                    // items, and if a fourth response still returns a non-null batch, 45 equals
                    // total and load-more stops.
                    if (allItems.size() == total) {
                        ToastUtil.makeText("数据已全部加载完");
                        refreshLayout.finishLoadmoreWithNoMoreData();
                        return;
                    }
                    // Appends to the existing adapter; when no adapter exists yet, or the batch is
                    // empty, a new adapter is built over allItems instead.
                    if (mAdapter != null && agentSaleBeans.size() > 0) {
                        if (currentPage == 1) {
                            allItems.clear();
                            mAdapter.replaceAll(allItems);
                        }
                        allItems.addAll(agentSaleBeans);
                        mAdapter.setData(allItems);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        allItems.addAll(agentSaleBeans);
                        mAdapter = new AgentSaleAdapter(this, R.layout.activity_agent_sale_listview_item, allItems, serverTime);
                        mListView.setAdapter(mAdapter);
                    }
                }
            } else {
                ToastUtil.makeText(msg);
            }
        } catch (Exception e) {
            // Any parse failure shows the error view, whose button reloads from page 1.
            progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getApiData(1);
                        }
                    });
            e.printStackTrace();
        }
    }

    @Override
    protected void initDataOnFailure(String url, int statusCode, String msg) {
        super.initDataOnFailure(url, statusCode, msg);
        progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getApiData(1);
                    }
                });
    }

    @Override
    protected void initDataOnFinish() {
        super.initDataOnFinish();
        // Uses the page of the latest request to pick which indicator to close; a finished refresh
        // also clears the no-more-data state set by finishLoadmoreWithNoMoreData.
        if (currentPage == 1) {
            refreshLayout.finishRefresh();
            refreshLayout.resetNoMoreData();
        } else {
            refreshLayout.finishLoadmore();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on every resume, not just once at creation.
        setCenterTitle("代理销售");
        setToolBarLeftBack();
    }
}
