/*
 * Lists articles of one fixed category page by page, with pull to refresh and pull to load more,
 * and opens the detail screen for a tapped row. getListDataApi stores the page, signs the
 * parameters and posts them; initDataOnSucess merges the reply into allItems and the adapter or
 * shows the empty or error view. The refresh, load-more and click listeners all read the shared
 * currentPage and allItems. The first request is made once the view is ready and visible, through
 * finishCreateView and lazyLoad.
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

import org.json.JSONObject;

public class CoalMarketFragment extends BaseFragment {
    private static final String TAG = "CoalMarketFragment";
    private Item1Adapter mAdapter;
    private ListView mListView;
    private ProgressActivity progress;
    private SmartRefreshLayout refreshLayout;
    private List<Item1Bean> mlistBean;
    /**
     * Every loaded row in display order; clicks read the tapped row from here, so it must match
     * the adapter row for row.
     */
    private List<Item1Bean> allItems = new ArrayList<Item1Bean>();
    /**
     * Set when a request is sent, so replies are judged against the page last asked for.
     */
    private int currentPage = 1;
    private int pageSize = 20;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_industry_news;
    }


    @Override
    public void findViews(View v) {
        super.findViews(v);
        mListView = (ListView) v.findViewById(R.id.fragment_industry_news_listview);
        refreshLayout = (SmartRefreshLayout) v.findViewById(R.id.fragment_industry_news_refreshLayout);
        progress = (ProgressActivity) v.findViewById(R.id.progress);

    }

    @Override
    protected void setListener() {
        super.setListener();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // Ends the refresh indicator after a fixed two seconds rather than when the reply
                // arrives, and resets the no-more-data state.
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (refreshlayout.isRefreshing()) {
                            refreshlayout.finishRefresh();
                            refreshlayout.resetNoMoreData();
                        }
                    }
                }, 2000);
                // Refresh reloads page 1, which discards the rows already held.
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
                // Load-more asks for one page past the last request.
                getListDataApi(currentPage + 1);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (AppUtils.isClickAllowed()) {
                    // The tapped position is an index into allItems.
                    int currentId = allItems.get(position).getId();
                    Bundle bundle = new Bundle();
                    bundle.putString("id", currentId + "");
                    readyGo(IndustryDistributeDetailActivity.class, bundle);
                }
            }
        });
    }

    @Override
    public void finishCreateView(Bundle state) {
        // Sets the ready flag that lazyLoad requires before requesting.
        isPrepared = true;
        lazyLoad();
    }

    /**
     * Requests one page of the article list.
     *
     * @param pager page to load
     */
    private void getListDataApi(int pager) {
        progress.showLoading();
        currentPage = pager;
        String url = "http://203.0.113.10/api/article/information";
        // These signed parameters and the posted RequestParams carry the same three values and
        // must stay identical.
        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        parameters.put("page", currentPage);
        parameters.put("pageSize", pageSize);
        parameters.put("categoryId", "F01007");
        String sign = createSign("utf-8", parameters);
        RequestParams params = new RequestParams();
        params.put("page", currentPage);
        params.put("pageSize", pageSize);
        params.put("categoryId", "F01007");
        getData(url, params, sign, Verb.POST, 8);

    }

    @Override
    protected void initDataOnSucess(String url, String response, Header[] headers) {
        super.initDataOnSucess(url, response, headers);
        try {
            JSONObject json = new JSONObject(response);
            String code = json.getString("code");
            // message is required by getString; a reply without it fails into the catch block.
            String message = json.getString("message");
            if (code.equals("200")) {
                progress.showContent();
                if (url.equals("http://203.0.113.10/api/article/information")) {
                    int total = Integer.parseInt(json.getString("total"));
                    mlistBean = ParseUtil.parseDataToCollection(json.getJSONArray("data"), Item1Bean.class);
                    // A null parse result shows the empty view and leaves the list as it was.
                    if (mlistBean == null) {
                        progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "暂无数据", "");
                        return;
                    }
                    if (currentPage == 1) {
                        allItems.clear();
                    }
                    // Checked before appending: with total 30 and pages of 20, page 1 goes 0 to
                    // 20, page 2 adds its last 10 to reach 30, and the page 3 request finds 30
                    // equal 30, shows the all-loaded toast and stops further load-more.
                    if (allItems.size() == total) {
                        ToastUtil.makeText("数据已全部加载完");
                        refreshLayout.finishLoadmoreWithNoMoreData();
                        return;
                    }
                    // The existing adapter is reused whenever it exists.
                    // Otherwise a new adapter is built over this page alone.
                    if (mAdapter != null) {
                        // On page 1 the adapter is emptied through replaceAll with the
                        // just-cleared list before the new rows are added.
                        if (currentPage == 1) {
                            allItems.clear();
                            mAdapter.replaceAll(allItems);
                        }
                        mAdapter.addAll(mlistBean);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        mAdapter = new Item1Adapter(getActivity(), R.layout.layout_listview_item3, (mlistBean));
                        mListView.setAdapter(mAdapter);
                    }
                    // Appended after the adapter in both branches, so positions in allItems match
                    // adapter rows.
                    allItems.addAll(mlistBean);
                }
            } else if (code.equals("-1")) {
                // Code -1 keeps the list visible and shows the server's message.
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
            // Parse failures show the error view only for the article list URL; for other URLs the
            // exception is only printed.
            if (url.equals("http://203.0.113.10/api/article/information")) {
                progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "",
                        "", "重新加载", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getListDataApi(1);
                            }
                        });
            }


        }
    }

    @Override
    protected void initDataOnFailure(String url, int statusCode, String responseString) {
        super.initDataOnFailure(url, statusCode, responseString);
        // Network or HTTP failures show the error view, and reload starts again from page 1.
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
    protected void lazyLoad() {
        // Waits until the view is ready and the base class marks the fragment visible.
        if (!isPrepared || !isVisible) {
            return;
        }

        getListDataApi(1);
        // Resetting the flag limits this to one initial load per created view.
        isPrepared = false;
    }


    @Override
    public void onResume() {
        super.onResume();
    }
}
