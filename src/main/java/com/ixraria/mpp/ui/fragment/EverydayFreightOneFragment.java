/*
 * Lists daily freight prices for one fixed transport type code, filtered by start and end place,
 * with pull-to-refresh, load-more and a tap-through to a detail screen. finishCreateView loads
 * page 1 at once, setDate replaces the filters and reloads page 1, and the refresh layout requests
 * page 1 or the page after currentPage. getApi stores the page in the inherited currentPage before
 * posting. The callbacks read that value to reset or extend allItems, to decide whether an error
 * code also shows the retry view, and to end the right animation.
 */
package com.ixraria.mpp.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseFragment;
import com.ixraria.mpp.entity.EverydayFreightBean;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.ui.activity.EverydayFreightLIstDetailActivity;
import com.ixraria.mpp.ui.activity.EverydayFreightListActivity;
import com.ixraria.mpp.ui.adapter.EverydayFreightListAdapter;
import com.ixraria.mpp.utils.AppUtils;
import com.ixraria.mpp.utils.ParseUtil;
import com.ixraria.mpp.utils.ToastUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.xiaochao.lcrapiddeveloplibrary.viewtype.ProgressActivity;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 每日运价
 */
public class EverydayFreightOneFragment extends BaseFragment {
    private static final String TAG = "EverydayFreightOneFragment";
    private ListView mListView;
    private RefreshLayout refreshLayout;
    private ProgressActivity progress;
    private List<EverydayFreightBean> mEverydayFreightBean;
    private EverydayFreightListAdapter mEverydayFreightListAdapter;
    private List<EverydayFreightBean> allItems = new ArrayList<>();
    /**
     * Filters sent as startPlace and endPlace on every request. The empty string is the default,
     * and setDate stores it when a key is absent.
     */
    private String startPlace = "";
    private String endPlace = "";

    @Override
    public void finishCreateView(Bundle state) {
        // Page 1 is requested as soon as the view is created, using whatever filters are set at
        // that moment.
        getApi(1);
    }

    @Override
    public void findViews(View v) {
        super.findViews(v);
        mListView = (ListView) v.findViewById(R.id.listview);
        refreshLayout = (RefreshLayout) v.findViewById(R.id.refreshLayout);
        progress = (ProgressActivity) v.findViewById(R.id.progress);
    }

    @Override
    protected void setListener() {
        super.setListener();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                getApi(1);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout layout) {
                // The next page is requested with no delay, using the page last stored by getApi.
                getApi(currentPage + 1);
            }
        });
        //跳转详情
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // These locals hold the tapped item's start and end place, which go to the detail
                // screen under those two keys.
                String businessLinkMan = allItems.get(position).getStartPlace();
                String carOwnerId = allItems.get(position).getEndPlace();
                // Navigation happens only when isClickAllowed returns true.
                if (AppUtils.isClickAllowed()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("startPlace", businessLinkMan);
                    bundle.putString("endPlace", carOwnerId);
                    // The whole bean also travels in the bundle, keyed by
                    // EverydayFreightListActivity's simple name. The cast throws
                    // ClassCastException if the bean is not Serializable.
                    bundle.putSerializable(EverydayFreightListActivity.class.getSimpleName(), (Serializable) allItems.get(position));
                    readyGo(EverydayFreightLIstDetailActivity.class, bundle);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.listview_noline;
    }

    /**
     * 数据拉取
     */
    private void getApi(int pages) {
        // Stored before the request because the callbacks take no page argument and read this
        // value instead.
        currentPage = pages;
        // All five values are sent as strings, both to createSign in key-sorted order and in the
        // request body.
        SortedMap<Object, Object> pamars = new TreeMap<Object, Object>();
        pamars.put("page", currentPage + "");
        pamars.put("pageSize", pageSize + "");
        pamars.put("transportType", "F29001");
        pamars.put("startPlace", startPlace);
        pamars.put("endPlace", endPlace);
        createSign("utf-8", pamars);
        RequestParams params = new RequestParams();
        params.put("page", currentPage + "");
        params.put("pageSize", pageSize + "");
        params.put("transportType", "F29001");
        params.put("startPlace", startPlace);
        params.put("endPlace", endPlace);
        getData("http://203.0.113.10/api/logistics/selectLineNewsPriceList", params, "noverify", Verb.POST, 8);
        // Only page 1 shows the full-screen loading view. Load-more pages rely on the footer
        // alone.
        if (currentPage == 1) {
            progress.showLoading();
        }
    }

    /**
     * 数据回调拉取
     */
    @Override
    protected void initDataOnSucess(String url, String responseBody, Header[] headers) {
        super.initDataOnSucess(url, responseBody, headers);
        try {
            JSONObject jsonObject = new JSONObject(responseBody);
            String code = jsonObject.getString("code");
            String msg = jsonObject.getString("msg");
            if (code.equals("200")) {
                // Only a 200 reply switches back to content. For error codes, the retry view or a
                // toast is what the user sees.
                progress.showContent();
                if (url.equals("http://203.0.113.10/api/logistics/selectLineNewsPriceList")) {
                    // The list and total sit inside a nested data object. A null parse result
                    // shows the empty view before total is read.
                    mEverydayFreightBean = ParseUtil.parseDataToCollection(jsonObject.getJSONObject("data"), "data", EverydayFreightBean.class);
                    if (mEverydayFreightBean == null) {
                        progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "暂无数据", "");
                        return;
                    }
                    int total = Integer.parseInt(jsonObject.getJSONObject("data").getString("total"));
                    // Page 1 starts the list over and tells any existing adapter, so a refresh or
                    // a new filter does not keep older rows in allItems.
                    if (currentPage == 1) {
                        allItems.clear();
                        if (mEverydayFreightListAdapter != null) {
                            mEverydayFreightListAdapter.notifyDataSetChanged();
                        }
                    }
                    // The check runs before this page is appended. Once allItems already holds
                    // total items, the reply is dropped and load-more is turned off. With a page
                    // size of 10 and total 25, the fourth request is the one that stops. On page 1
                    // the list is empty here, so a total of 0 ends here with the cleared list
                    // shown.
                    if (allItems.size() == total) {
                        ToastUtil.makeText("数据已全部加载完");
                        refreshLayout.finishLoadmoreWithNoMoreData();
                        return;
                    }
                    // When an adapter exists, a non-empty page is appended and pushed through
                    // setData, and page 1 first hands the adapter the emptied list. The first
                    // reply, or any empty page, attaches a new adapter built over allItems
                    // instead.
                    if (mEverydayFreightListAdapter != null && mEverydayFreightBean.size() > 0) {
                        if (currentPage == 1) {
                            allItems.clear();
                            mEverydayFreightListAdapter.replaceAll(allItems);
                        }
                        allItems.addAll(mEverydayFreightBean);
                        mEverydayFreightListAdapter.setData(allItems);
                        mEverydayFreightListAdapter.notifyDataSetChanged();
                    } else {
                        allItems.addAll(mEverydayFreightBean);
                        mEverydayFreightListAdapter = new EverydayFreightListAdapter(getActivity(), R.layout.activity_everyday_freight_listview_item, allItems);
                        mListView.setAdapter(mEverydayFreightListAdapter);
                    }

                }
            } else if (code.equals("-1")) {
                ToastUtil.makeText(msg);
                // On page 1 the loading view is still showing, so it is swapped for the retry
                // view. On later pages the toast alone reports the code.
                if (currentPage == 1) {
                    showRetry();
                }
            } else if (code.equals("-3")) {
                // Code -3 skips the toast and shows the retry view on any page, including a
                // load-more page.
                progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "获取数据失败！", "重新加载", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getApi(1);
                    }
                });
            } else {
                ToastUtil.makeText(msg);
                if (currentPage == 1) {
                    showRetry();
                }
            }
        } catch (Exception e) {
            // A JSON or number-format error in the reply lands here and shows the same retry view,
            // which restarts from page 1.
            progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "获取数据失败！", "重新加载", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getApi(1);
                }
            });
        }
    }

    /**
     * 数据回调拉取
     */
    @Override
    protected void initDataOnFailure(String url, int statusCode, String responseBody) {
        super.initDataOnFailure(url, statusCode, responseBody);
        progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "获取数据失败！", "重新加载", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getApi(1);
            }
        });
    }

    /**
     * 数据回调拉取
     */
    @Override
    protected void initDataOnFinish() {
        super.initDataOnFinish();
        // On page 1, resetNoMoreData lets a refresh or a new search re-enable load-more after the
        // no-more-data state.
        if (currentPage == 1) {
            refreshLayout.finishRefresh();
            refreshLayout.resetNoMoreData();
        } else {
            refreshLayout.finishLoadmore();
        }
    }

    /**
     * Retry view shared by the error codes. Its button reloads page 1 with the current filters.
     */
    private void showRetry() {
        progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "获取数据失败！", "重新加载", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getApi(1);
            }
        });
    }

    /**
     * 搜索
     */
    public void setDate(Bundle bundle) {
        // A missing key clears that filter instead of keeping the old one. The reload starts from
        // page 1, and its reply empties allItems.
        startPlace = bundle.getString("startPlace") == null ? "" : bundle.getString("startPlace");
        endPlace = bundle.getString("endPlace") == null ? "" : bundle.getString("endPlace");
        getApi(1);
    }

}
