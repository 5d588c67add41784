/*
 * Loads a paged list of Item1Bean articles for one fixed category from a server and shows it in a
 * list view with pull-to-refresh and load-more. finishCreateView and lazyLoad start the first
 * request for page 1 once the fragment is both prepared and visible. Refresh then asks for page 1
 * again and load-more for currentPage + 1. getListDataApi records the page in currentPage before
 * sending, and initDataOnSucess uses it to decide whether to reset allItems. allItems mirrors the
 * adapter rows so item clicks can map positions to items, and failures or unexpected codes show an
 * error view whose button reloads page 1.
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

/**
 * 钢材价格
 */
public class SteelFragment extends BaseFragment {
    private static final String TAG = "SteelFragment";
    private SmartRefreshLayout refreshLayout;
    private ListView mListView;
    private List<Item1Bean> allItems = new ArrayList<>();
    private ProgressActivity progress;
    /**
     * Page number of the last request sent, starting at 1. The success handler reads it to tell a
     * first page from a later one.
     */
    private int currentPage = 1;
    private int pageSize = 20;
    /**
     * Rows of the latest response only; allItems holds everything loaded so far.
     */
    private List<Item1Bean> mlistBean;
    private Item1Adapter mAdapter;

    @Override
    public void findViews(View view) {
        super.findViews(view);
        mListView = (ListView) view.findViewById(R.id.fragment_industry_news_listview);
        refreshLayout= (SmartRefreshLayout) view.findViewById(R.id.fragment_industry_news_refreshLayout);
        progress=(ProgressActivity)view.findViewById(R.id.progress);
    }
    protected void setListener() {
        super.setListener();
        //刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // This delayed check stops the refresh indicator after 2000 ms if it is still
                // spinning, whatever the request does. It also clears the no-more-data state set
                // when the last page was reached.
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
        //加载更多
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(final RefreshLayout refreshlayout) {
                // Same 2000 ms timeout for the load-more indicator; the no-more-data state is not
                // reset here.
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (refreshlayout.isLoading()) {
                            refreshlayout.finishLoadmore();
                        }
                    }
                }, 2000);
                // Asks for the page after the last one requested.
                getListDataApi(currentPage + 1);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the detail only when isClickAllowed returns true. position indexes
                // allItems, so allItems must keep the adapter's order.
                if (AppUtils.isClickAllowed()) {
                        Item1Bean item1Bean = allItems.get(position);
                        int id1 = item1Bean.getId();
                        Bundle bundle = new Bundle();
                        bundle.putString("id", id1+"");
                        readyGo(IndustryDistributeDetailActivity.class, bundle);
                    }
                }

        });
    }

    @Override
    public void finishCreateView(Bundle state) {
        // Marks the view ready. lazyLoad still checks isVisible, so a hidden fragment sends no
        // request here.
        isPrepared = true;
        lazyLoad();
    }
    private void getListDataApi(int p) {
        // Each request covers the list with the loading view until a response handler switches it.
        progress.showLoading();
        // Set before the request so the response handler knows which page the rows belong to. For
        // a load-more after page 2, this becomes 3.
        currentPage = p;
        // Carries the same three parameters as the request, ordered by key, and createSign builds
        // the signature from it using UTF-8.
        SortedMap<Object, Object> urlParams = new TreeMap<>();
        urlParams.put("page", p);
        urlParams.put("pageSize", pageSize);
        urlParams.put("categoryId", "F0100901");
        String mSign = createSign("utf-8", urlParams);
        RequestParams params = new RequestParams();
        params.put("page", p);
        params.put("pageSize", pageSize);
        params.put("categoryId", "F0100901");
        // The URL doubles as the tag that initDataOnSucess and its catch block compare against.
        getData("http://203.0.113.10/api/article/information", params,mSign, Verb.POST, 8);
    }
    protected void initDataOnSucess(String tag, String result, Header[] headers) {
        super.initDataOnSucess(tag, result, headers);
        try {
            JSONObject json = new JSONObject(result);
            String code = json.getString("code");
            // Both code and message must be present. getString throws otherwise, and the catch
            // shows the error view.
            String message = json.getString("message");


            if (code.equals("200")) {
                progress.showContent();

                if (tag.equals("http://203.0.113.10/api/article/information")) {
                    // total arrives as a string and is parsed; a non-numeric value throws and ends
                    // in the error view.
                    int total = Integer.parseInt(json.getString("total"));
                    mlistBean = ParseUtil.parseDataToCollection(json.getJSONArray("data"), Item1Bean.class);
                    // A null parse result shows the empty view, and allItems and the adapter keep
                    // their rows.
                    if (this.mlistBean == null) {
                        progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "暂无数据", "");
                        return;
                    }
                    // A refresh or first load drops the old rows before the count check below.
                    if (currentPage == 1) {
                        allItems.clear();
                        if (mAdapter != null) {
                            mAdapter.replaceAll(allItems);
                        }
                    }
                    // This check runs before the page is added. With total 45 and pageSize 20,
                    // pages 1 to 3 bring 20, 20 and 5, and a fourth load finds 45 items and stops
                    // with the all-loaded toast. A total of 0 stops page 1 here, the adapter
                    // emptied above.
                    if (allItems.size() == total) {
                        ToastUtil.makeText("数据已全部加载完");
                        refreshLayout.finishLoadmoreWithNoMoreData();
                        return;
                    }
                    if (mAdapter != null) {
                        if (currentPage == 1) {
                            allItems.clear();
                            mAdapter.replaceAll(allItems);
                        }
                        // The page is appended to the adapter's own list here, while allItems is
                        // appended after this branch.
                        mAdapter.addAll(mlistBean);
                        mAdapter.notifyDataSetChanged();
                    }else {
                        // Taken on the first load; this
                        // replaces the adapter with one over that page's list.
                        mAdapter=new Item1Adapter(getActivity(), R.layout.layout_listview_item3, mlistBean);
                        mListView.setAdapter(mAdapter);
                    }
                    // Kept in step with the adapter so that click positions and the total check
                    // agree with what is shown.
                    allItems.addAll(mlistBean);
                }
            } else if (code.equals("-1")) {
                progress.showContent();
                ToastUtil.makeText(message);
            } else if (code.equals("-100")) {
                progress.showContent();
            } else {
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
            // Only responses tagged with the list URL get the error view here; an exception for
            // another tag is just printed.
            if (tag.equals("http://203.0.113.10/api/article/information")) {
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
    protected void initDataOnFailure(String tag, int stateCode, String content) {
        super.initDataOnFailure(tag, stateCode, content);
        // Every failed request shows the error view, whatever its tag. Reloading restarts at page
        // 1, which clears the list when it succeeds.
        progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "",
                "", "重新加载", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getListDataApi(1);
                    }
                });
    }
    protected void initDataOnFinish() {
        super.initDataOnFinish();
    }
    @Override
    protected void lazyLoad() {
        // Loads once per preparation. isPrepared is reset after the request, so later calls send
        // nothing until finishCreateView sets it again.
        if (!isPrepared || !isVisible) {
            return;
        }else {
            getListDataApi(1);
            isPrepared = false;
        }
    }

    @Override
    public void onResume() {
        // Nothing is loaded on resume; loading is driven by lazyLoad and the refresh listeners.
        super.onResume();

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_industry_news;
    }
}
