/*
 * Loads a category's articles in pages of 20 from one endpoint and shows them in a pull-to-refresh
 * ListView. Tapping a row opens a detail screen. The category comes from the "code" argument. The
 * first load runs through finishCreateView and lazyLoad, while refresh and load-more call
 * getListDataApi directly. Each request stores its page in currentPage and sends signed parameters
 * through getData. The reply reaches initDataOnSucess or initDataOnFailure, which either merges
 * the page into allItems and the adapter or switches the progress view to an empty or error state.
 */
package com.ixraria.mpp.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 公共新闻fragment
 */

public class NewsPublicFragment extends BaseFragment {
    private static final String TAG = PolicyNewsFragment.class.getSimpleName();
    private ListView mListView;
    private List<Item1Bean> mlistBean;
    private Item1Adapter mAdapter;
    private Item1Adapter industryDistributeAdapter;
    private ProgressActivity progress;
    private SmartRefreshLayout refreshLayout;
    /**
     * Every article shown so far, in row order. Row taps index into it by position, and the
     * response handler compares its size with the server's total to decide when paging is done.
     */
    private List<Item1Bean> allItems = new ArrayList<Item1Bean>();
    private int page;
    /**
     * Set when a request is sent, not when its reply arrives, so a failed request still moves it
     * forward. If page 2 fails, the next load-more asks for page 3.
     */
    private int currentPage = 1;
    /**
     * Sent both in the signed map and in the request parameters, so both must carry the same
     * value.
     */
    private int pageSize = 20;
    /**
     * Category id sent with every request. It stays null if the fragment was created without
     * arguments.
     */
    private String newsCode;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments returns null when no Bundle was attached, so it is checked before reading.
        if (getArguments() != null) {
            newsCode = getArguments().getString("code");
        }
    }

    @Override
    public void findViews(View view) {
        super.findViews(view);

        mListView = (ListView) view.findViewById(R.id.fragment_policy_news_listview);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.fragment_policy_news_refreshLayout);
        progress = (ProgressActivity) view.findViewById(R.id.progress);
    }

    @Override
    protected void setListener() {
        super.setListener();

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // A 2000 ms timer closes the spinner, not the reply. If the layout is still
                // refreshing when the timer fires, it finishes and clears the no-more-data state
                // left by an earlier end of list, so load-more works again.
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (refreshlayout.isRefreshing()){
                            refreshlayout.finishRefresh();
                            refreshlayout.resetNoMoreData();
                        }
                    }
                }, 2000);
                // Page 1 makes the response handler clear allItems and the adapter before adding
                // rows.
                getListDataApi(1);
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(final RefreshLayout refreshlayout) {
                // As with refresh, the load-more indicator ends on a 2000 ms timer whether or not
                // the reply has come back.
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
                // The detail screen opens only when isClickAllowed returns true. The article id
                // is passed as a string under "id".
                if (AppUtils.isClickAllowed()) {
                    // The ListView position indexes allItems directly, so allItems must hold the
                    // same rows in the same order as the adapter.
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
        // Marks the view ready. lazyLoad fetches only if the fragment is also visible; otherwise
        // isPrepared stays set for a later lazyLoad call.
        isPrepared = true;
        lazyLoad();
    }

    /**
     * 获取新闻列表
     *
     * @param currentPage 页码
     */
    private void getListDataApi(int currentPage) {
        // Every request, including load-more, puts the progress view into its loading state until
        // a response handler changes it.
        progress.showLoading();
        this.currentPage = currentPage;
        // The sorted map orders its keys as categoryId, page, pageSize for createSign. The
        // RequestParams below repeat the same three values, so a change to one set needs the same
        // change to the other.
        SortedMap<Object, Object> parameters = new TreeMap<>();
        parameters.put("page", currentPage);
        parameters.put("pageSize", pageSize);
        parameters.put("categoryId",newsCode);
        String sign = createSign("utf-8", parameters);

        RequestParams params = new RequestParams();
        params.put("page", currentPage);
        params.put("pageSize", pageSize);
        params.put("categoryId", newsCode);
        // This URL must stay identical to the one compared in initDataOnSucess, which parses a
        // list only for that exact string.
        getData("http://203.0.113.10/api/article/information", params, sign, Verb.POST, 8);
    }

    private Collection<Void> initData() {
        return Arrays.asList(null, null, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null);
    }

    @Override
    protected void initDataOnSucess(String url, String jsonResult, Header[] headers) {
        super.initDataOnSucess(url, jsonResult, headers);
        try {
            // Malformed JSON, a missing key or a non-numeric total all throw, which sends control
            // to the catch and its retry view.
            JSONObject object = new JSONObject(jsonResult);
            String code = object.getString("code");
            String message = object.getString("message");
            if (code.equals("200")) {
                progress.showContent();
                if (url.equals("http://203.0.113.10/api/article/information")) {
                    int total = Integer.parseInt(object.getString("total"));
                    JSONArray data = object.getJSONArray("data");
                    mlistBean = ParseUtil.parseDataToCollection(data, Item1Bean.class);
                    // A null parse result shows the empty view and leaves allItems and the adapter
                    // unchanged.
                    if (mlistBean == null) {
                        progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "暂无数据", "");
                        return;
                    }
                    if (currentPage == 1) allItems.clear();
                    // This check runs before the new page is added, so it fires one reply after
                    // the last rows. With total 45, pages 1 to 3 bring allItems to 20, 40 and 45,
                    // and only the page-4 reply meets 45 == 45. On page 1 it holds only when total
                    // is 0, which empties any existing adapter.
                    if (allItems.size() == total) {
                        if (currentPage == 1 && industryDistributeAdapter != null) {
                            industryDistributeAdapter.replaceAll(allItems);
                            industryDistributeAdapter.notifyDataSetChanged();
                        }
                        ToastUtil.makeText("数据已全部加载完");
                        // Load-more stays off until a refresh calls resetNoMoreData.
                        refreshLayout.finishLoadmoreWithNoMoreData();
                        return;
                    }

                    // Appends whenever an adapter exists. Otherwise a new
                    // adapter is built over just this page.
                    if (industryDistributeAdapter != null) {
                        if (currentPage == 1) {
                            allItems.clear();
                            // Replacing with the just-cleared allItems empties the adapter, so
                            // page 1 is added to blank rows.
                            industryDistributeAdapter.replaceAll(allItems);
                        }
                        industryDistributeAdapter.addAll(mlistBean);
                        industryDistributeAdapter.notifyDataSetChanged();
                    } else {
                        // The first list reply builds the adapter over this page's rows and
                        // attaches it. Later replies reuse it.
                        industryDistributeAdapter = new Item1Adapter(getActivity(), R.layout.layout_listview_item3, mlistBean);
                        mListView.setAdapter(industryDistributeAdapter);
                    }
                    // Added after the adapter is updated, so at the next reply allItems.size()
                    // counts only earlier pages.
                    allItems.addAll(mlistBean);
                }

            } else if (code.equals("-1")) {
                ToastUtil.makeText(message);
            } else if (code.equals("-100")) {
                progress.showContent();
            } else {
                progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getListDataApi(1);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();

            // Parse errors and exceptions raised while updating the list both get the same retry
            // view.
            progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getListDataApi(1);
                }
            });

        }
    }

    @Override
    protected void initDataOnFailure(String url, int statusCode, String rawJsonData) {
        super.initDataOnFailure(url, statusCode, rawJsonData);
        // A failed HTTP request shows the retry view and leaves the rows already shown in
        // allItems.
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
        // isPrepared and isVisible belong to BaseFragment. Clearing isPrepared after fetching
        // means each time the view is prepared, it loads at most once.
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
        return R.layout.fragment_policy_news;
    }
}
