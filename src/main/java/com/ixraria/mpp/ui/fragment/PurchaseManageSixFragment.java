/*
 * Shows a paged list of purchase orders filtered by the fixed pay status F20017 and by optional
 * plan name, code, period and coal type values, and opens a detail screen when a row's check
 * button is tapped. getApi sends a signed POST for one page and stores that page number in
 * currentPage. The overridden success, failure and finish handlers read currentPage to tell a
 * pull-to-refresh load from a load-more. Every loaded row collects in allItems, which the adapter
 * shows and onClick reads by position. The first load waits until lazyLoad sees the fragment both
 * prepared and visible, and setDate reloads page one with new filters.
 */
package com.ixraria.mpp.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseFragment;
import com.ixraria.mpp.entity.PurchaseOrderBean;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.ui.activity.CompletedDetailActivity;
import com.ixraria.mpp.ui.adapter.PurchaseManageAdapter;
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
 * 采购管理内部Fragment 已完成
 */
public class PurchaseManageSixFragment extends BaseFragment implements
        PurchaseManageAdapter.CallBackPurchaseManage {
    private static final String TAG = "PurchaseManageSixFragment";
    /**
     * Holds only the page parsed from the latest list response; the rows built up across pages
     * live in allItems.
     */
    private List<PurchaseOrderBean> mPurchaseManageBean;
    private ListView mListView;
    private RefreshLayout refreshLayout;
    private PurchaseManageAdapter mPurchaseManageAdapter;
    private ProgressActivity progress;
    /**
     * Every row loaded since the last page-one load, in page order. The adapter is built on this
     * list and onClick reads rows from it by position, so it must stay in step with what the list
     * view shows.
     */
    private List<PurchaseOrderBean> allItems = new ArrayList<>();
    /**
     * Filter values set by setDate; until that runs they stay null, and they are still put into
     * both the signed map and the request params.
     */
    private String planName;
    private String planCode;
    private String startTime;
    private String endTime;
    private String coalTypes;

    @Override
    public void finishCreateView(Bundle state) {
        // Marks the views as ready, so lazyLoad may send the first request once the fragment is
        // also visible.
        isPrepared = true;
        // 请求数据
        lazyLoad();
    }

    @Override
    public void findViews(View view) {
        super.findViews(view);
        mListView = (ListView) view.findViewById(R.id.listview);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        progress = (ProgressActivity) view.findViewById(R.id.progress);
    }

    @Override
    protected void setListener() {
        super.setListener();
        refreshLayout.setEnableAutoLoadmore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Waits 1000 ms on the layout's view and then reloads page one, which replaces the
                // list; initDataOnFinish closes the refresh animation.
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getApi(1);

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
                        // currentPage holds the last page requested, so with currentPage 2 this
                        // fetches page 3.
                        getApi(currentPage + 1);
                    }
                }, 1000);

            }
        });
        mListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void getApi(int page) {
        // Set before the request is sent, because the response handlers use currentPage to decide
        // between replacing and appending rows.
        this.currentPage = page;
        // The same eight values go into this TreeMap, which keeps its keys sorted for createSign,
        // and into the params that are actually sent, so a parameter that is added or renamed has
        // to change in both places.
        SortedMap<Object, Object> args = new TreeMap<>();
        args.put("page", page + "");
        args.put("pageSize", pageSize + "");
        // Fixed status filter; onClick only acts on rows with this same status.
        args.put("payStatus", "F20017");
        args.put("planName", planName);
        args.put("code", planCode);
        args.put("periodMin", startTime);
        args.put("periodMax", endTime);
        args.put("coalTypes", coalTypes);
        String sign = createSign("utf-8", args);

        RequestParams params = new RequestParams();
        params.put("page", page + "");
        params.put("pageSize", pageSize + "");
        params.put("payStatus", "F20017");
        params.put("planName", planName);
        params.put("code", planCode);
        params.put("periodMin", startTime);
        params.put("periodMax", endTime);
        params.put("coalTypes", coalTypes);
        getData("http://203.0.113.10/api/purch/order_list", params, sign, Verb.POST, 8);

        // Only a page-one load swaps the content for the loading view; a later page keeps the list
        // visible under the load-more footer.
        if (currentPage == 1) {
            progress.showLoading();
        }
    }

    /**
     * The body must carry code and message, and a list response also carries data and total. Code
     * 200 updates the list, -1 only shows the message, -3 shows the error page with a page-one
     * retry, and any other code shows the content and the message. Any exception, such as a
     * missing key or a non-numeric total, shows the same error page.
     */
    @Override
    protected void initDataOnSucess(String url, String response, Header[] headers) {
        super.initDataOnSucess(url, response, headers);
        try {
            JSONObject object = new JSONObject(response);
            String code = object.getString("code");
            String message = object.getString("message");
            if (code.equals("200")) {
                progress.showContent();
                if (url.equals("http://203.0.113.10/api/purch/order_list")) {
                    mPurchaseManageBean = ParseUtil.parseDataToCollection(object, "data", PurchaseOrderBean.class);
                    // A null parse result, not an empty list, is what switches to the empty view.
                    if (mPurchaseManageBean == null) {
                        progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "暂无数据", "");
                        return;
                    }
                    int dataTotal = Integer.parseInt(object.getString("total"));
                    if (currentPage == 1) {
                        // On page one, allItems is cleared before the total check, so the check
                        // below stops paging there only when total is 0.
                        allItems.clear();
                    }

                    // Once the rows already held equal the total, nothing is appended and
                    // load-more is turned off. Example: with total 25 and 25 rows held after three
                    // pages of 10, 10 and 5, a request for page 4 stops here.
                    if (allItems.size() == dataTotal) {
                        ToastUtil.makeText("数据已全部加载完");
                        refreshLayout.finishLoadmoreWithNoMoreData();
                        return;
                    }

                    // An existing adapter gets the new rows appended through allItems; if no
                    // adapter exists yet, or the page came back empty, a new adapter is built over
                    // allItems and set on the list view.
                    if (mPurchaseManageAdapter != null && mPurchaseManageBean.size() > 0) {
                        if (currentPage == 1) {
                            allItems.clear();
                            mPurchaseManageAdapter.replaceAll(allItems);
                        }
                        allItems.addAll(mPurchaseManageBean);
                        mPurchaseManageAdapter.setData(allItems);
                        mPurchaseManageAdapter.notifyDataSetChanged();
                    } else {
                        allItems.addAll(mPurchaseManageBean);
                        // This fragment is passed as the callback, so the adapter's button taps
                        // arrive in onClick.
                        mPurchaseManageAdapter = new PurchaseManageAdapter(getActivity(), R.layout.fragment_purchase_manage_listview_item, allItems, "1", this);
                        mListView.setAdapter(mPurchaseManageAdapter);
                    }
                }
            } else if (code.equals("-1")) {
                ToastUtil.makeText(message);
            } else if (code.equals("-3")) {
                progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "获取数据失败！", "重新加载", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getApi(1);
                    }
                });
            } else {
                progress.showContent();
                ToastUtil.makeText(message);
            }
        } catch (Exception e) {
            progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "获取数据失败！", "重新加载", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getApi(1);
                }
            });

        }
    }

    @Override
    protected void initDataOnFailure(String url, int statusCode, String error_msg) {
        super.initDataOnFailure(url, statusCode, error_msg);
        progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "获取数据失败！", "重新加载", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getApi(1);
            }
        });
    }

    @Override
    protected void initDataOnFinish() {
        super.initDataOnFinish();
        // Page one ends the pull-to-refresh and turns load-more back on after an earlier
        // finishLoadmoreWithNoMoreData; a later page only ends the load-more animation.
        if (currentPage == 1) {
            refreshLayout.finishRefresh();
            refreshLayout.resetNoMoreData();
        } else {
            refreshLayout.finishLoadmore();
        }
    }

    @Override
    public void onClick(View v, int position, String buttonStatus, String orderStatus) {
        // Only a check tap on a row with status F20017 opens CompletedDetailActivity, passing the
        // row's id as the string extra orderId; position indexes allItems, the list the adapter
        // was built on.
        switch (orderStatus) {
            //已完成
            case "F20017":
                if (buttonStatus.equals("check")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", allItems.get(position).getId() + "");
                    readyGo(CompletedDetailActivity.class, bundle);
                }

                break;
            default:
                break;
        }

    }


    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // Sends the first page-one request only when the views are ready and the fragment is
        // visible; clearing isPrepared afterwards keeps later calls from loading again.
        if (!isPrepared || !isVisible) {
            return;
        } else {
            getApi(1);
            isPrepared = false;
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.listview;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Reads the filters from the keys planName, code, startTime, endTime and type, then reloads
     * from page one; the views must already be found, because getApi uses progress.
     */
    public void setDate(Bundle bundle) {
        planName = bundle.getString("planName");
        planCode = bundle.getString("code");
        startTime = bundle.getString("startTime");
        endTime = bundle.getString("endTime");
        coalTypes = bundle.getString("type");
        getApi(1);
    }
}
