/*
 * Shows a paged article list for one fixed category, with pull to refresh and pull to load more,
 * and opens a detail screen for a tapped row. getListDataApi records the requested page, signs the
 * sorted parameters and posts them through the base class's getData. The reply reaches
 * initDataOnSucess, which appends the page to allItems and to the adapter, or switches the
 * ProgressActivity to its empty or error view. allItems, currentPage and the adapter are shared by
 * the refresh, load-more and click listeners. The first page is requested through finishCreateView
 * and lazyLoad once the view exists and the fragment is visible.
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
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

public class ChamberNewsFragment extends BaseFragment {

    private static final String TAG = "ChamberNewsFragment";
    private Item1Adapter mAdapter;
    private Item1Adapter industryDistributeAdapter;
    private ListView mListView;
    private ProgressActivity progress;
    private SmartRefreshLayout refreshLayout;
    /**
     * Holds only the page parsed from the latest successful reply; allItems keeps every row loaded
     * so far.
     */
    private List<Item1Bean> mlistBean;
    /**
     * Rows in display order. Item clicks look up the tapped position here, so this list must hold
     * the same rows in the same order as the adapter.
     */
    private List<Item1Bean> allItems = new ArrayList<Item1Bean>();
    /**
     * Page most recently requested, not most recently received; initDataOnSucess reads it to
     * decide whether a reply starts a fresh list.
     */
    private int currentPage = 1;
    private int pageSize = 20;
    private int page;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_chamber_news;
    }

    @Override
    public void findViews(View v) {
        super.findViews(v);
        mListView = (ListView) v.findViewById(R.id.fragment_chamber_news_listview);
        refreshLayout = (SmartRefreshLayout) v.findViewById(R.id.fragment_chamber_news_refreshLayout);
        progress = (ProgressActivity) v.findViewById(R.id.progress);

    }

    @Override
    public void finishCreateView(Bundle state) {
        // Marks the view as ready before lazyLoad checks the flag; without it the first page would
        // never be requested.
        isPrepared = true;
        lazyLoad();
    }

    @Override
    protected void setListener() {
        super.setListener();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // Stops the refresh indicator after two seconds if it is still running, whether or
                // not the reply has come, and clears any no-more-data state so load-more works
                // again.
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (refreshlayout.isRefreshing()) {
                            refreshlayout.finishRefresh();
                            refreshlayout.resetNoMoreData();
                        }
                    }
                }, 2000);
                // A refresh always restarts at page 1, which makes initDataOnSucess drop the rows
                // already shown.
                getListDataApi(1);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(final RefreshLayout refreshlayout) {
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (refreshlayout.isLoading()) {
                            refreshlayout.finishLoadmore();
                        }
                    }
                }, 2000);
                // Requests the page after the last one requested; with currentPage 2 this asks for
                // page 3.
                getListDataApi(currentPage + 1);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (AppUtils.isClickAllowed()) {
                    // position indexes allItems directly, which only works while the adapter shows
                    // exactly these rows.
                    int currentId = allItems.get(position).getId();
                    Bundle bundle = new Bundle();
                    bundle.putString("id", currentId + "");
                    readyGo(IndustryDistributeDetailActivity.class, bundle);
                }
            }
        });
    }

    /**
     * Requests one page of the article list.
     *
     * @param pager page to load
     */
    private void getListDataApi(int pager) {
        progress.showLoading();
        // currentPage changes as soon as a request is sent, so a later load-more continues from
        // here even if this reply fails.
        currentPage = pager;
        String url = "http://203.0.113.10/api/article/information";
        // The TreeMap keeps the signed parameters in key order. The same values are repeated in
        // RequestParams, which is what gets posted, so both sets must be edited together.
        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        parameters.put("page", currentPage);
        parameters.put("pageSize", pageSize);
        parameters.put("categoryId", "F01003");
        String sign = createSign("utf-8", parameters);
        RequestParams params = new RequestParams();
        params.put("page", currentPage);
        params.put("pageSize", pageSize);
        params.put("categoryId", "F01003");
        getData(url, params, sign, Verb.POST, 8);

    }

    private Collection<Void> initData() {
        return Arrays.asList(new Void[]{
                null, null, null, null, null,
                null, null, null, null, null,
                null, null, null, null, null,
                null, null, null, null
        });
    }

    @Override
    protected void initDataOnSucess(String url, String response, Header[] headers) {
        super.initDataOnSucess(url, response, headers);
        try {
            // A non-JSON body, a missing key or a non-numeric total throws and ends in the catch
            // block, which shows the error view.
            JSONObject json = new JSONObject(response);
            String code = json.getString("code");
            String message = json.getString("message");
            if (code.equals("200")) {
                progress.showContent();
                if (url.equals("http://203.0.113.10/api/article/information")) {
                    int total = Integer.parseInt(json.getString("total"));
                    mlistBean = ParseUtil.parseDataToCollection(json.getJSONArray("data"), Item1Bean.class);
                    if (mlistBean == null) {
                        progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "暂无数据", "");
                        return;
                    }
                    // Page 1 starts a fresh list, so earlier rows are dropped before the total
                    // check.
                    if (currentPage == 1) {
                        allItems.clear();
                    }
                    // The count is taken before this page is added, so the end is found one
                    // request late: with total 40 and pages of 20, page 1 goes 0 to 20, page 2
                    // goes 20 to 40, and only the page 3 request sees 40 equal 40, shows the
                    // all-loaded toast and blocks further load-more. With total 0 on page 1 the
                    // toast appears instead of the empty view.
                    if (allItems.size() == total) {
                        ToastUtil.makeText("数据已全部加载完");
                        refreshLayout.finishLoadmoreWithNoMoreData();
                        return;
                    }
                    if (industryDistributeAdapter != null) {
                        if (currentPage == 1) {
                            allItems.clear();
                            industryDistributeAdapter.replaceAll(allItems);
                        }
                        industryDistributeAdapter.addAll(mlistBean);
                        industryDistributeAdapter.notifyDataSetChanged();
                    } else {
                        // The first adapter is built from this page alone; later pages are
                        // appended to it.
                        industryDistributeAdapter = new Item1Adapter(getActivity(), R.layout.layout_listview_item3, (mlistBean));
                        mListView.setAdapter(industryDistributeAdapter);
                    }
                    // allItems grows after the adapter in both branches, keeping click positions
                    // in step with the rows shown.
                    allItems.addAll(mlistBean);
                }
            } else if (code.equals("-1")) {
                progress.showContent();
                ToastUtil.makeText(message);
            } else if (!code.equals("-100")) {
                progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "",
                        "", "重新加载", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getListDataApi(1);
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
            progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "",
                    "", "重新加载", new View.OnClickListener() {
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
        progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "",
                "", "重新加载", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getListDataApi(1);
                    }
                });
    }

    @Override
    protected void initDataOnFinish() {
        super.initDataOnFinish();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void lazyLoad() {
        // Requests nothing until finishCreateView has marked the view ready and the base class
        // reports the fragment visible.
        if (!isPrepared || !isVisible) {
            return;
        }
        getListDataApi(1);
        // Clearing the flag makes this initial load run once per created view; later pages come
        // only from the pull gestures.
        isPrepared = false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
