/*
 * Shows the signed-in member's own sale listings in a paged list with two tabs, on sale and sale
 * complete, and `flag` records which tab is active. Tab clicks, pull-to-refresh, load-more and the
 * retry button all call `getApiSaleing` or `getApiComplete`, each of which signs and posts a
 * request for one page. The `initDataOn` callbacks handle the result: they merge each page into
 * `allItems`, show the content, empty or error view, and end the refresh or load-more animation.
 * `allItems` backs the adapter, and item clicks index into it. `currentPage` records the page last
 * requested and `loadedPage` the last page that arrived.
 */
package com.ixraria.mpp.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseFragment;
import com.ixraria.mpp.entity.MyReleaseSaleBean;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.ui.activity.MyReleaseSaleDetailActivity;
import com.ixraria.mpp.ui.adapter.MyReleaseSaleAdapter;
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

/**
 * 我的发布——售
 */
public class MyReleaseSaleFragmt extends BaseFragment {
    private static final String TAG = "MyReleaseSaleFragmt";
    /**
     * Page of the most recent request. It is set before the request goes out, and
     * `initDataOnFinish` reads it to choose between ending a refresh (page 1) and ending a
     * load-more.
     */
    private int currentPage = 1;
    /**
     * Last page whose data was accepted. Only `initDataOnSucess` updates it, after the list has
     * parsed, so a failed request leaves load-more asking for the same next page again.
     */
    private int loadedPage = 1;
    /**
     * Sent as `pageSize` in both the signed map and the request parameters of every call.
     */
    private int pageSize = 20;
    private TextView mComplete;
    private TextView mSaleing;
    private TextView mWaitExamine;
    private ListView mListView;

    private RefreshLayout refreshLayout;
    private ProgressActivity progress;

    private MyReleaseSaleAdapter mAdapter;
    private List<MyReleaseSaleBean> allItems = new ArrayList<>();
    /**
     * Latest page as parsed from the response; `allItems` holds the accumulated rows.
     */
    private List<MyReleaseSaleBean> myReleaseSaleBean;

    /**
     * Besides picking which request refresh, load-more and retry send, this value goes to the
     * detail screen under "type".
     */
    private String flag = "2";//2 销售中,3 销售完成
    private String userId;

    @Override
    public void findViews(View view) {
        super.findViews(view);
        mComplete = (TextView) view.findViewById(R.id.fragment_myrelease_sale_tv_complete);
        mSaleing = (TextView) view.findViewById(R.id.fragment_myrelease_sale_tv_saleing);
        mWaitExamine = (TextView) view.findViewById(R.id.fragment_myrelease_sale_tv_wait_examine);
        mListView = (ListView) view.findViewById(R.id.fragment_myrelease_sale_listview);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.fragment_myrelease_sale_refreshLayout);
        progress = (ProgressActivity) view.findViewById(R.id.progress);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_myrelease_sale;
    }

    @Override
    public void finishCreateView(Bundle state) {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load always shows the on-sale tab, matching the default flag of "2".
        getApiSaleing(1);
    }

    @Override
    protected void setListener() {
        super.setListener();
        // The refresh and load-more listeners below post their work on the layout's view with a
        // 2000 ms delay, so each request starts on the main thread after that pause.
        refreshLayout.setEnableAutoLoadmore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Only "2" and "3" are handled; any other flag value lets the refresh go
                        // without a request.
                        if (flag.equals("2")) {
                            getApiSaleing(1);
                        } else if (flag.equals("3")) {
                            getApiComplete(1);
                        }
                    }
                },2000);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (flag.equals("2")) {
                            // The next page follows the last page received: after page 2 arrived,
                            // load-more asks for page 3.
                            getApiSaleing(loadedPage+1);
                        } else if (flag.equals("3")) {
                            getApiComplete(loadedPage+1);
                        }
                    }
                },2000);
            }
        });
        mSaleing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // `flag` must change before the delayed request so that later refreshes and
                // load-mores target this tab. Only text colours change: the tapped tab is
                // highlighted and `mWaitExamine` is greyed.
                flag = "2";
                mWaitExamine.setTextColor(getResources().getColor(R.color.app_titlecolor1));
                mSaleing.setTextColor(getResources().getColor(R.color.app_color));
                mComplete.setTextColor(getResources().getColor(R.color.app_titlecolor1));
                // The loading view stays until the response handler calls `showContent`,
                // `showEmpty` or `showError`. The fetch runs 1000 ms later through a `Handler`
                // bound to the click's (main) thread.
                progress.showLoading();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getApiSaleing(1);
                    }
                }, 1000);
            }
        });
        mComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = "3";
                mWaitExamine.setTextColor(getResources().getColor(R.color.app_titlecolor1));
                mSaleing.setTextColor(getResources().getColor(R.color.app_titlecolor1));
                mComplete.setTextColor(getResources().getColor(R.color.app_color));
                progress.showLoading();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getApiComplete(1);
                    }
                }, 1000);

            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Details open only when AppUtils.isClickAllowed() returns true. Position i
                // indexes allItems directly, so the list must not gain header rows.
                if (AppUtils.isClickAllowed()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", flag);
                    // `getId()` of the tapped row is sent as "saleid", and the current tab as
                    // "type".
                    bundle.putInt("saleid", (allItems.get(i)).getId());
                    readyGo(MyReleaseSaleDetailActivity.class, bundle);
                }
            }
        });

    }
    /**
     * Requests one page of completed sales. The same page, `pageSize`, `userId` and status go into
     * the sorted map passed to `createSign` and into the request params, so a change to one set
     * must be made to the other.
     */
    private void getApiComplete(int pagee) {
        // Read on every call rather than once, so the value is always the one currently stored.
        userId = PreferenceUtil.getString("memberId", "");
        currentPage = pagee;
        // `TreeMap` keeps its String keys in natural order, so `createSign` receives page,
        // pageSize, status, userId whatever the put order.
        SortedMap<Object, Object> map = new TreeMap<Object, Object>();
        map.put("page", pagee);
        map.put("pageSize", pageSize);
        map.put("userId", userId);
        map.put("status", "F08002"); //F08001 销售中，F08002 销售完成
        String sign = createSign("utf-8", map);

        RequestParams params = new RequestParams();
        params.put("page", pagee);
        params.put("pageSize", pageSize);
        params.put("userId", userId);
        params.put("status", "F08002"); //F08001 销售中，F08002 销售完成
        getData("http://203.0.113.10/api/user/getMyAgentSales", params, sign, Verb.POST, 8);
    }

    /**
     * Same as `getApiComplete` except for the status code sent. Page 1 is used for the first load,
     * tab switch, refresh and retry.
     */
    private void getApiSaleing(int pagee) {
        userId = PreferenceUtil.getString("memberId", "");
        currentPage = pagee;

        SortedMap<Object, Object> map = new TreeMap<Object, Object>();
        map.put("page", pagee);
        map.put("pageSize", pageSize);
        map.put("userId", userId);
        map.put("status", "F08001"); //F08001 销售中，F08002 销售完成
        String sign = createSign("utf-8", map);
        RequestParams params = new RequestParams();
        params.put("page", pagee);
        params.put("pageSize", pageSize);
        params.put("userId", userId);
        params.put("status", "F08001"); //F08001 销售中，F08002 销售完成
        getData("http://203.0.113.10/api/user/getMyAgentSales", params, sign, Verb.POST, 8);
    }

    private void getApiWaitExamine(int page) {
        ToastUtil.makeText("获取待审核数据");
    }

    @Override
    protected void initDataOnSucess(String url, String statusCode, Header[] headers) {
        super.initDataOnSucess(url, statusCode, headers);
        try {
            // The second argument holds the response body text, parsed here as JSON. A missing
            // code, message or total field throws and lands in the catch below.
            JSONObject jsonObject = new JSONObject(statusCode);
            String code = jsonObject.getString("code");
            String message = jsonObject.getString("message");
            if (code.equals("200")) {
                progress.showContent();
                switch (url) {
                    case "http://203.0.113.10/api/user/getMyAgentSales":
                        // `total` is the server's full row count for this status and drives the
                        // end-of-list check. A non-numeric value throws `NumberFormatException`,
                        // which is also caught below.
                        int total = Integer.parseInt(jsonObject.getString("total"));

                        myReleaseSaleBean = ParseUtil.parseDataToCollection(jsonObject, "data", MyReleaseSaleBean.class);
                        // A null result shows the empty view and returns before `loadedPage`
                        // moves, leaving `allItems` as it was.
                        if (myReleaseSaleBean == null) {
                            progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "", "暂无数据");
                            return;
                        }
                        // Recorded only once a page has parsed: after page 2 arrives, `loadedPage`
                        // is 2.
                        loadedPage = currentPage;
                        // A page-1 response replaces the list, so the old rows are dropped before
                        // the end check compares `allItems.size()` with `total`.
                        if (currentPage == 1) {
                            allItems.clear();
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                        // The end is checked before this page is appended, so it is reported on
                        // the request after the last page. With total 40 and pageSize 20, pages 1
                        // and 2 fill 40 items and the page 3 request stops here. With total 0,
                        // page 1 also ends here and shows the empty view.
                        if (allItems.size() == total) {
                            if (total == 0) {
                                progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "", "暂无数据");
                            }
                            ToastUtil.makeText("数据已全部加载完");
                            refreshLayout.finishLoadmoreWithNoMoreData();
                            return;
                        }
                        // When an adapter is already set and this page has rows, the rows are
                        // appended and the adapter is refreshed in place. On page 1, `replaceAll`
                        // first hands it the just-cleared list.
                        if (mAdapter != null && myReleaseSaleBean.size() > 0) {
                            if (currentPage == 1) {
                                allItems.clear();
                                mAdapter.replaceAll(allItems);
                            }
                            allItems.addAll(myReleaseSaleBean);
                            mAdapter.setData(allItems);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // Reached on the first response, and also when a page comes back
                            // empty. `allItems` gets the page's rows, and a new adapter is built
                            // over it and attached to the list.
                            allItems.addAll(myReleaseSaleBean);
                            mAdapter = new MyReleaseSaleAdapter(getActivity(), R.layout.fragment_myrelease_sale_listview_item, allItems);
                            mListView.setAdapter(mAdapter);
                        }
                        break;
                }

            } else if (code.equals("-1")) {
                // Code -1 and other non-200 codes toast the server message, while -100 stays
                // silent; none of these paths changes the loading view.
                ToastUtil.makeText(message);
            } else if (code.equals("-100")) {
            } else {
                ToastUtil.makeText(message);
            }
        } catch (Exception e) {
            // Any exception while handling the response replaces the list with an error view. Its
            // reload button restarts the current tab at page 1.
            progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (flag.equals("2")) {
                        getApiSaleing(1);
                    } else if (flag.equals("3")) {
                        getApiComplete(1);
                    }
                }
            });
        }
    }

    @Override
    protected void initDataOnFailure(String url, int stateCode, String ResultMsg) {
        super.initDataOnFailure(url, stateCode, ResultMsg);
        // A network failure gets the same error view and page-1 retry as the exception path.
        progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flag.equals("2")) {
                    getApiSaleing(1);
                } else if (flag.equals("3")) {
                    getApiComplete(1);
                }
            }
        });
    }

    @Override
    protected void initDataOnFinish() {
        super.initDataOnFinish();
        // Chooses which animation to end from the page just requested. Page 1 ends the refresh,
        // and `resetNoMoreData` re-enables load-more after an earlier no-more-data state. Later
        // pages end the load-more.
        if (currentPage == 1) {
            refreshLayout.finishRefresh();
            refreshLayout.resetNoMoreData();
        } else {
            refreshLayout.finishLoadmore();
        }
    }
}
