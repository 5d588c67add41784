/*
 * Lists articles of the fixed category F0100902 in pages of 20 in a pull-to-refresh ListView, and
 * opens a detail screen for a tapped row. A first load, refresh and load-more all go through
 * getListDataApi, which records the page in currentPage and sends signed parameters through
 * getData. initDataOnSucess merges replies into allItems and mAdapter, and initDataOnFailure shows
 * a retry view. Load-more asks for currentPage + 1, which is set when a request is sent, so a
 * failed page is not asked for again.
 */
package com.ixraria.mpp.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseFragment;
import com.ixraria.mpp.entity.Item1Bean;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.ui.activity.IndustryDistributeDetailActivity;
import com.ixraria.mpp.ui.adapter.Item1Adapter;
import com.ixraria.mpp.utils.AppUtils;
import com.ixraria.mpp.utils.ParseUtil;
import com.ixraria.mpp.utils.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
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
 * 电力fragment
 */

public class PowerFragment extends BaseFragment {
    private static final String TAG = "PowerFragment";
    private ListView mListView;
    private List<Item1Bean> mlistBean;
    private Item1Adapter mAdapter;
    private ProgressActivity progress;
    private SmartRefreshLayout refreshLayout;
    /**
     * Rows shown so far, in adapter order. Row taps index it by position, and its size is compared
     * with the server's total to stop paging.
     */
    private List<Item1Bean> allItems = new ArrayList<Item1Bean>();
    /**
     * Updated on every send, so if page 2 fails, the next load-more asks for page 3.
     */
    private int currentPage = 1;
    private int pageSize = 20;

    @Override
    public void findViews(View view) {
        super.findViews(view);

        mListView = (ListView) view.findViewById(R.id.fragment_industry_news_listview);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.fragment_industry_news_refreshLayout);
        progress = (ProgressActivity) view.findViewById(R.id.progress);
    }

    @Override
    protected void setListener() {
        super.setListener();

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // A 2000 ms timer, not the reply, ends the refresh. It also clears no-more-data so
                // load-more works again.
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (refreshlayout.isRefreshing()) {
                            refreshlayout.finishRefresh();
                            refreshlayout.resetNoMoreData();
                        }
                    }
                }, 2000);
                getListDataApi(1);
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(final RefreshLayout refreshlayout) {
                // The load-more indicator likewise ends on a timer whether or not the reply has
                // arrived.
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (refreshlayout.isLoading()) {
                            refreshlayout.finishLoadmore();
                        }
                    }
                }, 2000);
                getListDataApi(currentPage + 1);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the detail only when isClickAllowed returns true, passing the id as a
                // string.
                if (AppUtils.isClickAllowed()) {
                    // The position goes straight into allItems, so allItems must match the
                    // adapter's rows.
                    int articleId = allItems.get(position).getId();
                    Bundle bundle = new Bundle();
                    bundle.putString("id", "" + articleId);
                    readyGo(IndustryDistributeDetailActivity.class, bundle);
                }
            }
        });
    }

    @Override
    public void finishCreateView(Bundle savedInstanceState) {
        // A fetch starts only if the fragment is also visible; otherwise isPrepared stays true for
        // a later lazyLoad call.
        isPrepared = true;
        lazyLoad();
    }

    /**
     * 获取新闻列表
     *
     * @param currentPage 页码
     */
    private void getListDataApi(int currentPage) {
        progress.showLoading();
        this.currentPage = currentPage;
        // The sorted map gives createSign the keys in the order categoryId, page, pageSize. The
        // RequestParams below repeat the same values and must stay in step with them.
        SortedMap<Object, Object> parameters = new TreeMap<>();
        parameters.put("page", currentPage);
        parameters.put("pageSize", pageSize);
        parameters.put("categoryId", "F0100902");
        String sign = createSign("utf-8", parameters);

        RequestParams params = new RequestParams();
        params.put("page", currentPage);
        params.put("pageSize", pageSize);
        params.put("categoryId", "F0100902");
        // The reply handler parses a list only when the URL equals this exact string.
        getData("http://203.0.113.10/api/article/information", params, sign, Verb.POST, 8);
    }

    @Override
    protected void initDataOnSucess(String url, String jsonResult, Header[] headers) {
        super.initDataOnSucess(url, jsonResult, headers);
        try {
            JSONObject object = new JSONObject(jsonResult);
            String code = object.getString("code");
            String message = object.getString("message");
            if (code.equals("200")) {
                progress.showContent();
                if (url.equals("http://203.0.113.10/api/article/information")) {
                    // A missing key or a non-numeric total throws into the catch.
                    int total = Integer.parseInt(object.getString("total"));
                    JSONArray data = object.getJSONArray("data");
                    mlistBean = ParseUtil.parseDataToCollection(data, Item1Bean.class);
                    // A null parse result shows the empty view and keeps the existing rows.
                    if (mlistBean == null) {
                        progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "暂无数据", "");
                        return;
                    }
                    if (currentPage == 1) allItems.clear();
                    // The count excludes this reply's rows, so with total 45, page 4 is the first
                    // reply to meet 45 == 45 and turn off load-more. On page 1 it holds only when
                    // total is 0.
                    if (allItems.size() == total) {
                        if (currentPage == 1 && mAdapter != null) {
                            mAdapter.replaceAll(allItems);
                            mAdapter.notifyDataSetChanged();
                        }
                        ToastUtil.makeText("数据已全部加载完");
                        refreshLayout.finishLoadmoreWithNoMoreData();
                        return;
                    }

                    // Extends the list with an existing adapter unless page 1 is empty.
                    // Otherwise a new adapter over just this page replaces the rows.
                    if (mAdapter != null && (mlistBean.size() > 0 || currentPage > 1)) {
                        if (currentPage == 1) {
                            allItems.clear();
                            // allItems was just cleared, so this empties the adapter before page 1
                            // is added.
                            mAdapter.replaceAll(allItems);
                        }
                        mAdapter.addAll(mlistBean);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        mAdapter = new Item1Adapter(getActivity(), R.layout.layout_listview_item3, mlistBean);
                        mListView.setAdapter(mAdapter);
                    }
                    // Added after the adapter update so the next total check counts only earlier
                    // pages.
                    allItems.addAll(mlistBean);
                }

            } else if (code.equals("-1")) {
                // Only a toast is shown, so the progress view stays in its loading state.
                ToastUtil.makeText(message);
            } else if (code.equals("-100")) {
                progress.showContent();
            } else {
                // Any other code shows the error view, and its retry reloads page 1.
                progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getListDataApi(1);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An exception from a reply to any other URL is only logged, and the progress view is
            // left as it is.
            if (url.equals("http://203.0.113.10/api/article/information")) {
                progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getListDataApi(1);
                    }
                });
            }
        }
    }

    @Override
    protected void initDataOnFailure(String url, int statusCode, String rawJsonData) {
        super.initDataOnFailure(url, statusCode, rawJsonData);
        // HTTP failure shows the retry view and leaves the shown rows alone.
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
    }

    @Override
    protected void lazyLoad() {
        // After one fetch isPrepared is cleared, so this loads at most once per preparation of the
        // view.
        if (isPrepared && isVisible) {
            getListDataApi(1);
            isPrepared = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_industry_news;
    }
}
