/*
 * Shows a paged, refreshable list of coal price rows for one price origin taken from the fragment
 * arguments, and opens a detail screen with the tapped row. getApi records the page, signs the
 * parameters and posts them; initDataOnSucess merges the reply into allItems and the adapter, and
 * initDataOnFinish then stops the pull indicator that matches the requested page. currentPage and
 * pageSize come from the base class. isPrepared and isFirstLoad gate the single initial load made
 * through finishCreateView and lazyLoad.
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
import com.ixraria.mpp.entity.CoalPriceListBean;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.ui.activity.CoalPriceListDetailActivity;
import com.ixraria.mpp.ui.adapter.CoalPriceListAdapter;
import com.ixraria.mpp.utils.AppUtils;
import com.ixraria.mpp.utils.ParseUtil;
import com.ixraria.mpp.utils.ToastUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.xiaochao.lcrapiddeveloplibrary.viewtype.ProgressActivity;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

public class CoalPriceInfoFragment extends BaseFragment {

    private static final String TAG = "CoalPriceInfoFragment";
    private ListView mListView;
    private List<CoalPriceListBean> mCoalPriceListBean;
    private RefreshLayout refreshLayout;
    private ProgressActivity progress;
    private CoalPriceListAdapter mAdapter;
    /**
     * Rows loaded so far; clicks read from it, and a new adapter is built over this same list.
     */
    private List<CoalPriceListBean> allItems = new ArrayList<CoalPriceListBean>();

    /**
     * Set by finishCreateView and never cleared here; repeat loads are held back by isFirstLoad
     * instead.
     */
    private boolean isPrepared;
    private int coalid;
    /**
     * Read from the coalId argument, sent as priceOrigin and passed on to the detail screen; stays
     * null when there are no arguments.
     */
    private String coalOrigin;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_coalprice_info;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            coalOrigin = getArguments().getString("coalId");
        }

    }

    @Override
    public void findViews(View v) {
        super.findViews(v);
        mListView = (ListView) v.findViewById(R.id.activity_coalprice_listview);
        progress = (ProgressActivity) v.findViewById(R.id.progress);
        refreshLayout = (RefreshLayout) v.findViewById(R.id.refreshLayout);
    }

    @Override
    protected void setListener() {
        super.setListener();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // No timer here: initDataOnFinish stops the refresh indicator.
                getApi(1);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                getApi(currentPage + 1);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's coal type goes to the detail screen as coalId, with the origin and the
                // whole row stored under this class's simple name.
                String coalId = allItems.get(position).getCoalType();
                if (AppUtils.isClickAllowed()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("coalId", coalId);
                    bundle.putString("coalOrigin", coalOrigin);
                    bundle.putSerializable(CoalPriceInfoFragment.class.getSimpleName(), (Serializable) allItems.get(position));
                    readyGo(CoalPriceListDetailActivity.class, bundle);
                }
            }
        });
    }

    @Override
    public void finishCreateView(Bundle state) {
        isPrepared = true;
        lazyLoad();
    }

    private void getApi(int currentPage) {
        // Assigns the inherited currentPage before sending, so initDataOnSucess and
        // initDataOnFinish see the page last requested.
        this.currentPage = currentPage;
        String url = "http://203.0.113.10/api/coalPrice/selectCoalTypeNewsPriceList";
        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        parameters.put("page", currentPage);
        parameters.put("pageSize", pageSize);
        parameters.put("priceOrigin", coalOrigin);
        String sign = createSign("utf-8", parameters);
        RequestParams params = new RequestParams();
        params.put("page", currentPage);
        params.put("pageSize", pageSize);
        params.put("priceOrigin", coalOrigin);
        getData(url, params, sign, Verb.POST, 8);
        progress.showLoading();
    }


    @Override
    protected void initDataOnSucess(String url, String response, Header[] headers) {
        super.initDataOnSucess(url, response, headers);
        try {
            JSONObject json = new JSONObject(response);
            String code = json.getString("code");
            // This endpoint's text is under msg; a reply lacking it fails into the catch block.
            String message = json.getString("msg");
            if (code.equals("200")) {
                progress.showContent();
                if (url.equals("http://203.0.113.10/api/coalPrice/selectCoalTypeNewsPriceList")) {
                    // Rows sit under data.data and the count under data.total.
                    mCoalPriceListBean = ParseUtil.parseDataToCollection(json.getJSONObject("data"), "data", CoalPriceListBean.class);
                    if (mCoalPriceListBean == null) {
                        progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "暂无数据", "");
                        return;
                    }
                    // Read only after the null check, so an empty-view reply does not need a
                    // total.
                    int total = Integer.parseInt(json.getJSONObject("data").getString("total"));
                    if (currentPage == 1) {
                        allItems.clear();
                    }
                    // Compared before appending: with pages of 10 and total 25, pages 1 to 3 bring
                    // 0 to 25, and the page 4 request finds 25 equal 25 and blocks further
                    // load-more.
                    if (allItems.size() == total) {
                        ToastUtil.makeText("数据已全部加载完");
                        refreshLayout.finishLoadmoreWithNoMoreData();
                        return;
                    }
                    // An existing adapter is reused only for a page with rows; an empty page, or
                    // the first reply, builds a new adapter over allItems.
                    if (mAdapter != null && mCoalPriceListBean.size() > 0) {
                        if (currentPage == 1) {
                            allItems.clear();
                            mAdapter.replaceAll(allItems);
                        }
                        allItems.addAll(mCoalPriceListBean);
                        // setData receives the whole accumulated list, not just the new page.
                        mAdapter.setData(allItems);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        allItems.addAll(mCoalPriceListBean);
                        mAdapter = new CoalPriceListAdapter(getActivity(), R.layout.activity_coalprice_listview_item, allItems);
                        mListView.setAdapter(mAdapter);
                    }

                }

            } else if (code.equals("-1")) {
                // Code -1 only shows the message and leaves the current view.
                ToastUtil.makeText(message);
            } else if (code.equals("-3")) {
                progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "",
                        "", "重新加载", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getApi(1);
                            }
                        });
            } else {
                ToastUtil.makeText(message);
            }
        } catch (Exception e) {
            progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "",
                    "", "重新加载", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getApi(1);
                        }
                    });
            e.printStackTrace();
        }
    }


    @Override
    protected void initDataOnFailure(String url, int statusCode, String responseString) {
        super.initDataOnFailure(url, statusCode, responseString);
        progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "",
                "", "重新加载", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getApi(1);
                    }
                });
    }

    @Override
    protected void initDataOnFinish() {
        super.initDataOnFinish();
        // Page 1 means a refresh, so its indicator stops and no-more-data is cleared; any later
        // page stops load-more.
        if (currentPage == 1) {
            refreshLayout.finishRefresh();
            refreshLayout.resetNoMoreData();
        } else {
            refreshLayout.finishLoadmore();
        }
    }

    private boolean isFirstLoad = true;//是否第一次加载，只在第一次分离出加载数据

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // isFirstLoad is never set back to true, so lazyLoad requests at most once per fragment
        // instance; later loads come from the pull gestures.
        if (!isPrepared || !isVisible || !isFirstLoad) {
            return;
        }
        isFirstLoad = false;
        getApi(1);
    }
}
