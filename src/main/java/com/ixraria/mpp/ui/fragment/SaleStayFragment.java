/*
 * Shows a paged list of entries from the server in a pull-to-refresh ListView. finishCreateView
 * requests page 1 at once, pull-down asks for page 1 again, and pull-up asks for currentPage + 1;
 * the last two wait one second first. getListDataApi stores the requested page in currentPage
 * before the call. The success, failure and finish callbacks all read that field to decide whether
 * to reset or extend the list and which indicator to close. allItems counts the items received
 * since the last page-1 load, and that count is compared with the server total to stop paging.
 */
package com.ixraria.mpp.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseFragment;
import com.ixraria.mpp.entity.SaleStayBean;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.ui.activity.SaleStayDetailActivity;
import com.ixraria.mpp.ui.adapter.SaleStayAdapter;
import com.ixraria.mpp.utils.ParseUtil;
import com.ixraria.mpp.utils.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

public class SaleStayFragment extends BaseFragment {

    private static final String TAG = SupplyGoodsFragment.class.getSimpleName();
    private ListView mListView;
    private SaleStayAdapter mAdapter;
    private SmartRefreshLayout refreshLayout;
    private List<SaleStayBean> mlistBean;
    private List<SaleStayBean> allItems = new ArrayList<>();
    private int page;
    /**
     * Overwritten by every request, so it holds the last page asked for, not the last page
     * received.
     */
    private int currentPage = 1; // 第几页
    private int pageSize = 20; // 每页显示的数量
    @Override
    public int getLayoutId() {
        return R.layout.fragment_salestay;
    }

    @Override
    public void finishCreateView(Bundle state) {
        getListDataApi(1);
    }

    @Override
    public void findViews(View view) {
        super.findViews(view);
        mListView = (ListView) view.findViewById(R.id.fragment_salestay_listview);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.fragment_salestay_refreshLayout);
        // An adapter is installed up front so that the first non-empty page is appended to it in
        // initDataOnSucess.
        mAdapter = new SaleStayAdapter(getActivity(), R.layout.fragment_mysale_item, SaleStayBean.SELFSUPPORT);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void setListener() {
        super.setListener();
        refreshLayout.setEnableAutoLoadmore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The one-second delay runs before the request is sent; initDataOnFinish later
                // closes the refresh indicator.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getListDataApi(1);
                    }
                }, 1000);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getListDataApi(currentPage + 1);
                    }
                }, 1000);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the detail screen without passing the tapped item or its position.
                readyGo(SaleStayDetailActivity.class);
            }
        });
    }


    private void getListDataApi(int i) {
        currentPage = i;
        // The TreeMap sorts the keys for createSign and mirrors the pairs put into params below,
        // so a parameter added to one belongs in the other.
        SortedMap<Object, Object> sortedMap = new TreeMap<>();
        sortedMap.put("page", i);
        sortedMap.put("pageSize", pageSize);
        String signT = createSign("utf-8", sortedMap);
        RequestParams params = new RequestParams();
        params.put("page", i);
        params.put("pageSize", pageSize);

        // The callbacks below recognise this request by comparing their url argument with this
        // exact string.
        getData("http://203.0.113.10/api/logistics/getLogisticsPrice", params, signT, Verb.POST, 8);
    }

    private Collection<Void> initData() {
        return Arrays.asList(new Void[19]);

    }

    @Override
    protected void initDataOnSucess(String url, String responseString, Header[] headers) {
        super.initDataOnSucess(url, responseString, headers);
        try {
            JSONObject object = new JSONObject(responseString);
            String code = object.getString("code");
            String message = object.getString("message");
            // Only code "200" is processed; "-1" and any unlisted code show the server message,
            // and "-100" is ignored without a toast.
            if (code.equals("200")) {
                if (url.equals("http://203.0.113.10/api/logistics/getLogisticsPrice")) {
                    int total = Integer.parseInt(object.getString("total"));
                    mlistBean = ParseUtil.parseDataToCollection(object.getJSONArray("data"), SaleStayBean.class);
                    if (mlistBean == null) {
                        return;
                    }

                    // A page-1 response restarts the count, so a refresh discards what earlier
                    // pages added.
                    if (currentPage == 1) {
                        allItems.clear();
                    }
                    // The check runs before this page is counted: with a total of 40 and 40 items
                    // already held, the next load-more stops here, marks no more data and leaves
                    // the list unchanged.
                    if (allItems.size() == total) {
                        ToastUtil.makeText("数据已全部加载完");
                        refreshLayout.finishLoadmoreWithNoMoreData();

                        return;
                    }
                    if (mAdapter != null && mlistBean.size() > 0) {
                        // Emptying the adapter with the cleared list before adding page 1 keeps
                        // old rows from staying above the refreshed ones.
                        if (currentPage == 1) {
                            allItems.clear();
                            mAdapter.replaceAll(allItems);
                        }
                        mAdapter.addAll(mlistBean);
                        mAdapter.notifyDataSetChanged();

                    } else if (mAdapter == null || currentPage == 1) {
                        mAdapter = new SaleStayAdapter(getActivity(), R.layout.fragment_mysale_item, mlistBean);
                        mListView.setAdapter(mAdapter);
                    }
                    // Runs for every parsed page, an empty one included, so allItems.size() tracks
                    // the items received since the last page 1.
                    allItems.addAll(mlistBean);

                }
            } else if (code.equals("-1")) {
                ToastUtil.makeText(message);
            } else if (code.equals("-100")) {

            } else {
                ToastUtil.makeText(message);
            }

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.makeText("获取数据失败");
        }
    }

    @Override
    protected void initDataOnFailure(String url, int statusCode, String responseString) {
        super.initDataOnFailure(url, statusCode, responseString);
        if (url.equals("http://203.0.113.10/api/logistics/getLogisticsPrice")) {
            ToastUtil.makeText("获取数据失败");
        }
    }

    @Override
    protected void initDataOnFinish() {
        super.initDataOnFinish();
        // Page 1 means a refresh: closing it and resetting the no-more-data state lets load-more
        // run again after an earlier end was reached.
        if (currentPage == 1) {
            refreshLayout.finishRefresh();//刷新完成
            refreshLayout.resetNoMoreData();//重置没有更多数据的状态
        } else {
            refreshLayout.finishLoadmore();//加载完成

        }
    }
}
