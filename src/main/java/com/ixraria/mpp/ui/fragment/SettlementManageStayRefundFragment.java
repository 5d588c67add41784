/*
 * Shows a paged, pull-to-refresh list of settlement records for a fixed back status, with optional
 * month and amount-order filters, and opens a detail screen when the adapter reports a tap.
 * Loading starts from lazyLoad once the view is created and visible, or again when setDate changes
 * a filter. Refresh and load-more gestures wait two seconds and then call getListDataApi, which
 * records the page in the inherited currentPage, signs the parameters and posts them.
 * initDataOnSucess appends each page to allItems, which backs the adapter, and initDataOnFinish
 * closes whichever refresh indicator matches currentPage.
 */
package com.ixraria.mpp.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseFragment;
import com.ixraria.mpp.entity.SettlementManageBean;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.ui.activity.SettlementManageDetialActivity;
import com.ixraria.mpp.ui.adapter.SettlementManageAdapter;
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
 * Registers itself as the adapter's row callback, so taps on rows arrive in onClick below.
 */
public class SettlementManageStayRefundFragment extends BaseFragment implements SettlementManageAdapter.CallBackSettleManageListener {

    private static final String TAG = "SettlementManageStayRefundFragment";

    private ListView mListView;
    private RefreshLayout refreshLayout;
    private ProgressActivity progress;
    private SettlementManageAdapter mSettlementManageAdapter;
    private List<SettlementManageBean> mSettlementManageBean;
    /**
     * Holds every page loaded since the last page-1 request and is the list the adapter is built
     * on; it is cleared only when currentPage is 1.
     */
    private List<SettlementManageBean> allItems = new ArrayList<>();
    /**
     * Filter values sent with every request; both start empty and are sent as empty strings until
     * setDate replaces them.
     */
    private String month = "";
    private String orderDesc = "";

    @Override
    public void finishCreateView(Bundle state) {
        // Marks the view ready so lazyLoad may fetch page 1 as soon as the fragment is also
        // visible.
        isPrepared = true;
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
        refreshLayout.setEnableAutoLoadmore(true);//开启自动加载功能
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // The request itself is delayed two seconds; the spinner is stopped later by
                // initDataOnFinish, not here.
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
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
                        // currentPage holds the page of the most recent request, set before its
                        // response arrives, so this asks for the page after the last one
                        // requested.
                        getListDataApi(currentPage + 1);

                    }
                }, 2000);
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

    private void getListDataApi(int page) {
        progress.showLoading();
        // Set before the response arrives, so the success and finish handlers read this number to
        // tell a refresh (page 1) from a load-more.
        currentPage = page;
        // The sorted map holds the same five values as the RequestParams below and is used only to
        // build the signature; TreeMap keeps the keys in sorted order, and both maps must be kept
        // identical when a parameter is added or changed.
        SortedMap<Object, Object> params2 = new TreeMap<>();
        params2.put("page", page);
        params2.put("pageSize", pageSize);
        params2.put("backStatus", "F28002");
        params2.put("month", month);
        params2.put("orderDesc", orderDesc);
        //获取签名
        String sign = createSign("utf-8", params2);
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("pageSize", pageSize);
        params.put("backStatus", "F28002");
        params.put("month", month);
        params.put("orderDesc", orderDesc);
        //获取列表数据
        getData("http://203.0.113.10/api/back/list", params, sign, Verb.POST, 8);
    }

    @Override
    protected void initDataOnSucess(String url, String string, Header[] headers) {
        super.initDataOnSucess(url, string, headers);
        try {
            JSONObject json = new JSONObject(string);
            String code = json.getString("code");
            String message = json.getString("message");
            // The loading view is replaced by content for any response code, not only 200.
            progress.showContent();
            if (code.equals("200")) {
                progress.showContent();
                if (url.equals("http://203.0.113.10/api/back/list")) {
                    // total is the server's count of all matching records and decides below when
                    // no more pages remain.
                    int totalSize = Integer.parseInt(json.getString("total"));
                    mSettlementManageBean = ParseUtil.parseDataToCollection(json.getJSONArray("data"), SettlementManageBean.class);
                    // A null parse result shows the empty view and returns before allItems or the
                    // adapter change.
                    if (mSettlementManageBean == null) {
                        progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "", "暂无数据");
                        return;
                    }

                    if (currentPage == 1) {
                        allItems.clear();
                    }
                    // The check runs before this page is added, so it triggers on the request
                    // after the last page. With total 45 and 20 per page, pages 1 to 3 bring
                    // allItems to 45, and the page-4 request finds 45 == 45 and stops. On a page-1
                    // request with total 0, the cleared list matches at once, so the adapter is
                    // emptied and the empty view is shown.
                    if (allItems.size() == totalSize) {
                        if (totalSize == 0) {
                            if (mSettlementManageAdapter != null) {
                                mSettlementManageAdapter.replaceAll(allItems);
                            }
                            progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "", "暂无数据");
                        }
                        ToastUtil.makeText("数据已全部加载完");
                        refreshLayout.finishLoadmoreWithNoMoreData();// 完成加载并标记没有更多数据
                        return;
                    }
                    // With an adapter already attached, the page is appended to allItems and
                    // handed to the adapter again; on page 1 the adapter is first emptied so a
                    // refresh does not leave old rows.
                    if (mSettlementManageAdapter != null && mSettlementManageBean.size() > 0) {
                        if (currentPage == 1) {
                            allItems.clear();
                            mSettlementManageAdapter.replaceAll(allItems);
                        }
                        allItems.addAll(mSettlementManageBean);
                        mSettlementManageAdapter.setData(allItems);
                        mSettlementManageAdapter.notifyDataSetChanged();
                    } else {
                        allItems.addAll(mSettlementManageBean);
                        // When no adapter exists yet, it is created over allItems itself, with
                        // this fragment as its tap callback.
                        mSettlementManageAdapter = new SettlementManageAdapter(getActivity(), R.layout.fragment_settlement_manage_checking, allItems, this);
                        mListView.setAdapter(mSettlementManageAdapter);
                    }

                }

            } else if (code.equals("-1")) {
                // -1 and any code other than 200 and -100 show the server's message; -100 leaves
                // the screen as it is.
                ToastUtil.makeText(message);
            } else if (code.equals("-100")) {

            } else {
                ToastUtil.makeText(message);
            }
        } catch (Exception e) {
            // A malformed body or a missing field lands here; the retry button restarts from page
            // 1 rather than from the page that failed.
            progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getListDataApi(1);
                }
            });

        }
    }

    @Override
    protected void initDataOnFailure(String url, int statusCode, String string) {
        super.initDataOnFailure(url, statusCode, string);
        // Transport failures show the same retryable error view, plus a toast when the list
        // request was the one that failed.
        progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getListDataApi(1);
            }
        });
        if (url.equals("http://203.0.113.10/api/back/list")) {
            ToastUtil.makeText("获取结算管理列表失败！");
        }
    }

    @Override
    protected void initDataOnFinish() {
        super.initDataOnFinish();
        // Uses the page of the last request to pick which indicator to close; a page-1 finish also
        // clears any no-more-data mark, so load-more works again after a refresh.
        if (currentPage == 1) {
            refreshLayout.finishRefresh();
            refreshLayout.resetNoMoreData();
        } else {
            refreshLayout.finishLoadmore();
        }
    }

    @Override
    protected void lazyLoad() {
        // Fetches only when both flags allow it, and clears isPrepared afterwards, so later calls
        // do nothing until finishCreateView or setDate set it again.
        if (!isPrepared || !isVisible) return;
        getListDataApi(1);
        isPrepared = false;
    }


    /**
     * 筛选
     */
    public void setDate(Bundle bundle) {
        // time takes priority: when both keys hold values, only month changes. Empty or missing
        // values are ignored, so neither filter can be cleared through this method, and each
        // accepted value stays in use for all later requests. If the fragment is not visible,
        // isPrepared stays true and the reload waits for the next lazyLoad call.
        if (bundle.getString("time") != null && !bundle.getString("time").isEmpty()) {
            month = bundle.getString("time");
            isPrepared = true;
            lazyLoad();
        } else if (bundle.getString("amount") != null && !bundle.getString("amount").isEmpty()) {
            orderDesc = bundle.getString("amount");
            isPrepared = true;
            lazyLoad();
        }
    }


    @Override
    public void onClick(int position, SettlementManageBean settlementManageBean) {
        Bundle bundle = new Bundle();
        // Passes the record id as a string and type 2 to the detail screen; the id must be
        // non-null, since toString is called on it.
        bundle.putString("id", settlementManageBean.getId().toString());
        bundle.putString("type", "2");
        readyGo(SettlementManageDetialActivity.class, bundle);
    }

    @Override
    public int getLayoutId() {
        return R.layout.listview_noline;
    }
}
