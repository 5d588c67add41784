/*
 * Lists articles of the fixed category F01006 in pages of 20 in a pull-to-refresh ListView, and
 * opens a detail screen for a tapped row. Refresh and load-more call getListDataApi, as does
 * lazyLoad once the view is ready and visible. getListDataApi signs the parameters and sends them
 * through getData. initDataOnSucess merges each reply into allItems and the adapter, then records
 * it in page. Load-more counts from page, the last merged page, rather than from currentPage, the
 * last requested one, so a failed request does not skip a page.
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 政策新闻fragment
 */

public class PolicyNewsFragment extends BaseFragment {
    private static final String TAG = "PolicyNewsFragment";
    private ListView mListView;
    private List<Item1Bean> mlistBean;
    private Item1Adapter mAdapter;
    private Item1Adapter industryDistributeAdapter;
    private ProgressActivity progress;
    private SmartRefreshLayout refreshLayout;
    private List<Item1Bean> allItems = new ArrayList<Item1Bean>();
    /**
     * Starts at 0 and is set only after a reply's rows are merged. Failed, empty-result and
     * all-loaded replies leave it unchanged.
     */
    private int page;
    /**
     * Set when a request is sent. The response handler checks it for page 1, and load-more
     * requests the last page that was shown plus one.
     */
    private int currentPage = 1;
    private int pageSize = 20;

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
                // The spinner closes on a 2000 ms timer rather than on the reply. Resetting
                // no-more-data lets load-more work again after the list had reached its end.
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
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (refreshlayout.isLoading()) {
                            refreshlayout.finishLoadmore();
                        }
                    }
                }, 2000);
                // If page 2 was merged and the request for page 3 fails, page is still 2, so the
                // next load-more asks for page 3 again.
                getListDataApi(page + 1);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Navigation happens only when isClickAllowed returns true. The id goes to the
                // detail screen as a string.
                if (AppUtils.isClickAllowed()) {
                    // Relies on allItems keeping the adapter's rows in the same order, since the
                    // tapped position indexes it directly.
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
        // lazyLoad fetches only when the fragment is also visible; otherwise isPrepared stays true
        // until a later lazyLoad call.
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
        // createSign receives the keys in sorted order: categoryId, page, pageSize. The same
        // values are repeated in the RequestParams below and must stay in step with these.
        SortedMap<Object, Object> parameters = new TreeMap<>();
        parameters.put("page", currentPage);
        parameters.put("pageSize", pageSize);
        parameters.put("categoryId", "F01006");
        String sign = createSign("utf-8", parameters);

        RequestParams params = new RequestParams();
        params.put("page", currentPage);
        params.put("pageSize", pageSize);
        params.put("categoryId", "F01006");
        // initDataOnSucess compares against this exact URL string before parsing a list.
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
            // Malformed JSON, a missing key or a non-numeric total throws into the catch, which
            // shows the retry view.
            JSONObject object = new JSONObject(jsonResult);
            String code = object.getString("code");
            String message = object.getString("message");
            if (code.equals("200")) {
                progress.showContent();
                if (url.equals("http://203.0.113.10/api/article/information")) {
                    int total = Integer.parseInt(object.getString("total"));
                    JSONArray data = object.getJSONArray("data");
                    mlistBean = ParseUtil.parseDataToCollection(data, Item1Bean.class);
                    // A null parse result shows the empty view and keeps the current rows.
                    if (mlistBean == null) {
                        progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "暂无数据", "");
                        return;
                    }
                    if (currentPage == 1) allItems.clear();
                    // The count excludes this reply's rows. With total 30, pages 1 and 2 reach 20
                    // and 30, and only the page-3 reply meets 30 == 30, shows the toast and turns
                    // off load-more. On page 1 it holds only when total is 0.
                    if (allItems.size() == total) {
                        if (currentPage == 1 && industryDistributeAdapter != null) {
                            industryDistributeAdapter.replaceAll(allItems);
                            industryDistributeAdapter.notifyDataSetChanged();
                        }
                        ToastUtil.makeText("数据已全部加载完");
                        refreshLayout.finishLoadmoreWithNoMoreData();
                        return;
                    }

                    // Existing rows are extended only for a non-empty page. The first response or
                    // an empty page 1 gets a fresh adapter; an empty later page keeps the shown rows.
                    if (industryDistributeAdapter != null && mlistBean.size() > 0) {
                        if (currentPage == 1) {
                            allItems.clear();
                            // With allItems just cleared, this empties the adapter before page 1's
                            // rows are added.
                            industryDistributeAdapter.replaceAll(allItems);
                        }
                        industryDistributeAdapter.addAll(mlistBean);
                        industryDistributeAdapter.notifyDataSetChanged();
                    } else if (industryDistributeAdapter == null || currentPage == 1) {
                        industryDistributeAdapter = new Item1Adapter(getActivity(), R.layout.layout_listview_item3, mlistBean);
                        mListView.setAdapter(industryDistributeAdapter);
                    }
                    // Added after the adapter so that the next reply's total check counts earlier
                    // pages only.
                    allItems.addAll(mlistBean);
                    page = currentPage;
                }

            } else if (code.equals("-1")) {
                ToastUtil.makeText(message);
            } else if (code.equals("-100")) {
            } else {
                // Any other code shows the error view, and its retry always reloads page 1.
                progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getListDataApi(1);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();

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
        // The same retry view is shown on HTTP failure. The rows already shown stay as they were.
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
        // Clearing isPrepared after the fetch limits this to one load per preparation of the view.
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
