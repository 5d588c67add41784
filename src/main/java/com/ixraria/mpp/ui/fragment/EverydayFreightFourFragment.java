/*
 * Shows a paged list of freight prices for the fixed condition "工业区", loaded from
 * transPortPriceJson with pull-to-refresh and load-more. getApi stores the requested page in the
 * inherited currentPage before posting. initDataOnSucess uses that page to reset or extend
 * allItems, the list the adapter shows. initDataOnFinish closes the refresh or load-more gesture
 * that started the request, again based on currentPage.
 */
package com.ixraria.mpp.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseFragment;
import com.ixraria.mpp.entity.EverydayFreightBean;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.ui.adapter.EverydayFreightAdapter;
import com.ixraria.mpp.utils.ParseUtil;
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

public class EverydayFreightFourFragment extends BaseFragment {
    private static final String TAG = "EverydayFreightFourFragment";
    private ListView mListView;
    private EverydayFreightAdapter mEverydayFreightAdapter;
    private List<EverydayFreightBean> mEverydayFreightBean;
    private ProgressActivity progress;
    private RefreshLayout refreshLayout;
    /**
     * Collects the rows of every page loaded so far; the adapter is created over this same list.
     */
    private List<EverydayFreightBean> allItems = new ArrayList<>();


    @Override
    public int getLayoutId() {
        return R.layout.listview_noline;
    }

    @Override
    public void finishCreateView(Bundle state) {
        // The first page is requested as soon as the view exists, with no wait for visibility.
        getApi(1);
    }

    @Override
    public void findViews(View view) {
        super.findViews(view);
        mListView = (ListView) view.findViewById(R.id.listview);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                getApi(1);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout layout) {
                // Pages are 1-based, so load-more asks for the page after the last one requested.
                getApi(currentPage + 1);
            }
        });
        progress = (ProgressActivity) view.findViewById(R.id.progress);
    }


    private void getApi(int currentPage) {
        // Stored before the request is sent, so the success and finish handlers know which page
        // the reply belongs to; a newer request overwrites it.
        this.currentPage = currentPage;
        SortedMap<Object, Object> parameterSortMap = new TreeMap<>();
        parameterSortMap.put("page", "" + currentPage);
        parameterSortMap.put("pageSize", "" + pageSize);
        parameterSortMap.put("condition", "工业区");
        String signContent = createSign("utf-8", parameterSortMap);
        RequestParams params = new RequestParams();
        params.put("page", "" + currentPage);
        params.put("pageSize", "" + pageSize);
        params.put("condition", "工业区");
        getData("http://203.0.113.10/api/transPortPriceJson", params, "noverify", Verb.POST, 8);

        // The full-screen loading view is shown only for page 1; later pages use the refresh
        // layout's footer.
        if (this.currentPage == 1) {
            progress.showLoading();
        }
    }

    @Override
    protected void initDataOnSucess(String url, String json, Header[] headers) {
        super.initDataOnSucess(url, json, headers);

        try {
            JSONObject jsonObject = new JSONObject(json);
            String code = jsonObject.getString("code");
            String message = jsonObject.getString("message");
            if (code.equals("200")) {
                progress.showContent();
                if (url.equals("http://203.0.113.10/api/transPortPriceJson")) {
                    mEverydayFreightBean = ParseUtil.parseDataToCollection(jsonObject, "data", EverydayFreightBean.class);
                    // A null parse result shows the empty view and returns before allItems or the
                    // adapter are touched.
                    if (mEverydayFreightBean == null) {
                        progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "暂无数据", "");
                        return;
                    }
                    // total is the server's count of all rows and is compared with the rows held
                    // so far to detect the end.
                    int total=Integer.parseInt(jsonObject.getString("total"));
                    // A refresh (page 1) drops the old rows before the new ones are added.
                    if (currentPage==1){
                        allItems.clear();
                        if (mEverydayFreightAdapter != null) {
                            mEverydayFreightAdapter.notifyDataSetChanged();
                        }
                    }
                    // With total 25 and pageSize 10, pages 1 to 3 bring the list to 10, 20 and 25
                    // rows. The page 4 reply then finds 25 == 25, and load-more is shut off with
                    // the "all data loaded" toast.
                    if(allItems.size() == total){
                        ToastUtil.makeText("数据已全部加载完");
                        refreshLayout.finishLoadmoreWithNoMoreData();
                        return;
                    }
                    // Rows are appended to the existing adapter only when it exists and the batch
                    // is non-empty. Otherwise a new adapter is built over allItems, which covers
                    // the first load and an empty batch.
                    if (mEverydayFreightAdapter != null&&mEverydayFreightBean.size()>0) {
                        if (currentPage==1){
                            allItems.clear();
                            mEverydayFreightAdapter.replaceAll(allItems);
                        }
                        allItems.addAll(mEverydayFreightBean);
                        mEverydayFreightAdapter.setData(allItems);
                        mEverydayFreightAdapter.notifyDataSetChanged();
                    } else {
                        allItems.addAll(mEverydayFreightBean);
                        mEverydayFreightAdapter = new EverydayFreightAdapter(getActivity(), R.layout.activity_everydayfreight_listview_item, allItems);
                        mListView.setAdapter(mEverydayFreightAdapter);
                    }
                }
            } else if ((code != null && code.equals("-1"))) {
                ToastUtil.makeText(message);
            } else if ((code != null && code.equals("-3"))) {
                // Code "-3" gets a retry view that restarts from page 1.
                progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "获取数据失败！", "重新加载", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getApi(1);
                    }
                });
            } else {
                ToastUtil.makeText(message);
            }
        } catch (Exception e) {
            // Any exception while parsing the reply, including a non-numeric total, shows the same
            // retry view.
            progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "获取数据失败！", "重新加载", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getApi(1);
                }
            });
        }
    }

    @Override
    protected void initDataOnFailure(String url, int statusCode, String errMsg) {
        super.initDataOnFailure(url, statusCode, errMsg);
        progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "获取数据失败！", "重新加载", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getApi(1);
            }
        });
    }

    @Override
    protected void initDataOnFinish() {
        super.initDataOnFinish();
        // After a page-1 request the pull-to-refresh is closed and load-more is re-enabled with
        // resetNoMoreData; after a later page only the load-more footer is closed.
        if (currentPage == 1) {
            refreshLayout.finishRefresh();
            refreshLayout.resetNoMoreData();
        } else {
            refreshLayout.finishLoadmore();
        }
    }
}
