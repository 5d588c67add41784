/*
 * Shows a paged list of industry news articles from one fixed category, and opens an article's
 * detail screen when a row is tapped. The first page loads lazily once the view is ready and
 * visible. Pull-to-refresh asks for page 1 again, and load-more asks for currentPage + 1. Every
 * request goes through getListDataApi, which records the page in currentPage before calling
 * getData. The reply comes back through initDataOnSucess or initDataOnFailure, which merge the
 * page into allItems and the adapter, or show an error view whose retry restarts at page 1.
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

import org.json.JSONObject;

/**
 * 相关产业动态
 */
public class RelatedIndustriesFragment extends BaseFragment {

    private final static String TAG = "RelatedIndustriesFragment";
    private ListView mListView;
    private ProgressActivity progress;
    private SmartRefreshLayout refreshLayout;
    private Item1Adapter mAdapter;
    /**
     * Holds every item appended so far, in display order. Row clicks index into it, so it must
     * stay parallel to the adapter's contents.
     */
    private List<Item1Bean> allItems = new ArrayList<>();
    private List<Item1Bean> mlistBean;
    /**
     * The page of the request in flight or last sent. getListDataApi sets it before the request,
     * and initDataOnFailure steps it back by one.
     */
    private int currentPage = 1;
    /**
     * Sent as pageSize with each request and never changed here.
     */
    private int pageSize = 20;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_industry_news;
    }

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
                // The two-second timer ends the refresh animation and clears the no-more-data
                // state whether or not the response has arrived, so the spinner stops after at
                // most two seconds.
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (refreshlayout.isRefreshing()) {
                            refreshlayout.finishRefresh();
                            refreshlayout.resetNoMoreData();
                        }
                    }
                }, 2000);
                // Page 1 makes initDataOnSucess clear allItems before it appends the new page.
                getListDataApi(1);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(final RefreshLayout refreshlayout) {
                // Puts the same two-second cap on the load-more footer, but leaves the
                // no-more-data state alone.
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (refreshlayout.isLoading()) {
                            refreshlayout.finishLoadmore();
                        }
                    }
                }, 2000);
                // Asks for the page after the last one requested. If that request fails,
                // initDataOnFailure rolls currentPage back, so the next attempt repeats the same
                // page.
                getListDataApi(currentPage + 1);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes allItems directly, which works because allItems and the adapter
                // receive the same pages in the same order. The id is sent as a string under the
                // key "id".
                int nid = allItems.get(position).getId();
                Bundle bundle = new Bundle();
                bundle.putString("id", "" + nid);
                readyGo(IndustryDistributeDetailActivity.class, bundle);
            }
        });
    }

    @Override
    public void finishCreateView(Bundle state) {
        // isPrepared lets lazyLoad run its first fetch, and lazyLoad clears it again once the
        // request has started.
        isPrepared = true;
        lazyLoad();
    }

    /**
     * 获取动态列表数据
     */
    private void getListDataApi(int page) {

        // Stored before the request so the response handlers can tell a first page from a
        // continuation.
        currentPage = page;
        // The sorted map repeats the request's keys and values for createSign, whose result goes
        // to getData together with the params, so a parameter changed in one place has to change
        // in the other too.
        SortedMap<Object, Object> paramTags = new TreeMap<>();
        paramTags.put("page", page);
        paramTags.put("pageSize", pageSize);
        paramTags.put("categoryId", "F01009");

        String verify = createSign("utf-8", paramTags);
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("pageSize", pageSize);
        params.put("categoryId", "F01009");

        String url = "http://203.0.113.1/api/article/information";
        getData(url, params, verify, Verb.POST, 8);
    }

    @Override
    protected void initDataOnSucess(String TAG, String response, Header[] headers) {
        // The TAG parameter shadows the class's TAG field. Responses are told apart by comparing
        // it with the endpoint URL.
        super.initDataOnSucess(TAG, response, headers);
        try {
            JSONObject mJSJONObject = new JSONObject(response);
            String code = mJSJONObject.getString("code");
            String message = mJSJONObject.getString("message");
            if (code.equals("200")) {
                progress.showContent();
                // Inside this branch, a missing or non-numeric total or a missing data array
                // throws and ends in the catch block, which shows the network-error view.
                if (TAG.equals("http://203.0.113.1/api/article/information")) {
                    //数据获取成功，解析
                    int total = Integer.parseInt(mJSJONObject.getString("total"));
                    mlistBean = ParseUtil.parseDataToCollection(
                            mJSJONObject.getJSONArray("data"), Item1Bean.class);
                    // A null parse result shows the empty view and returns before allItems is
                    // touched, so earlier pages stay in the list.
                    if (mlistBean == null) {
                        progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "暂无数据", "");
                        return;
                    }
                    // A page-1 response, from the first load or a refresh, empties the list and
                    // the adapter before anything is added.
                    if (currentPage == 1) {
                        allItems.clear();
                        if (mAdapter != null) {
                            mAdapter.replaceAll(allItems);
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    // The check runs before the new page is added, so paging ends only on a
                    // response that arrives after allItems already holds total items. For example,
                    // with total 45 and 20 per page, pages 1 to 3 fill 20, 40 and 45 items, and
                    // the page-4 response brings the toast and the no-more-data footer without
                    // being appended. On page 1 with total 0, the cleared list matches at once.
                    if (allItems.size() == total) {
                        ToastUtil.makeText("数据已全部加载完");
                        refreshLayout.finishLoadmoreWithNoMoreData();
                    } else {
                        if (mAdapter != null) {
                            if (currentPage == 1) {
                                allItems.clear();
                                mAdapter.replaceAll(allItems);
                            }
                            mAdapter.addAll(mlistBean);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // The first successful page creates the adapter around that page's
                            // list and attaches it. Later pages are added through addAll.
                            mAdapter = new Item1Adapter(getActivity(), R.layout.layout_listview_item3, mlistBean);
                            mListView.setAdapter(mAdapter);
                        }
                        // Appended after the adapter so that allItems mirrors what the list shows,
                        // which keeps row positions in step for the click handler.
                        allItems.addAll(mlistBean);
                    }
                }
            } else if (code.equals("-1")) {
                // Code "-1" only shows the server's message. "-100" is ignored, and any other code
                // shows the error view with a retry from page 1.
                ToastUtil.makeText(message);
            } else if (code.equals("-100")) {
            } else {
                progress.showError(getResources().getDrawable(R.mipmap.order_empty), "", "", "重新加载", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getListDataApi(1);
                    }
                });
            }
        } catch (Exception e) {
            // A parse failure for the list endpoint replaces the list with the network-error view,
            // with a retry that reloads page 1.
            e.printStackTrace();
            //页面重加载，给与提示
            if (TAG.equals("http://203.0.113.1/api/article/information")) {
                progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getListDataApi(1);
                    }
                });
            }
        }
    }

    @Override
    protected void initDataOnFailure(String TAG, int statusCode, String responseString) {
        super.initDataOnFailure(TAG, statusCode, responseString);
        // Undoes the advance made by getListDataApi. After a failed load of page 3, currentPage is
        // 2, so the next load-more asks for page 3 again. Page 1 is never stepped below 1.
        if (currentPage > 1) {
            currentPage--;
        }

        progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载", new View.OnClickListener() {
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
    protected void lazyLoad() {
        // Fetches only when both flags are set. Clearing isPrepared afterwards keeps later calls
        // from loading again.
        if (!isPrepared || !isVisible) {
            return;
        }
        progress.showLoading();
        getListDataApi(1);
        isPrepared = false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
