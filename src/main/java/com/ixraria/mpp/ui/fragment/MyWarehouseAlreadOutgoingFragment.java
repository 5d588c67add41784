/*
 * Lists already-dispatched warehouse records in a paged, pull-to-refresh list, filtered by plan
 * name, plan code and a time range that `setDate` supplies. Every fetch goes through
 * `getListDataApi`, which signs and posts one page. The `initDataOn` callbacks then merge pages
 * into `allItems`, show the empty, error or content view, and end the refresh or load-more
 * animation. The first load waits in `lazyLoad` until `finishCreateView` has run and the fragment
 * is visible.
 */
package com.ixraria.mpp.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseFragment;
import com.ixraria.mpp.entity.OutlibraryBean;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.ui.adapter.MyWarehouseOutLibraryAdapter;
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

/**
 * 我的仓库——已出库
 */
public class MyWarehouseAlreadOutgoingFragment extends BaseFragment {
    private static final String TAG = "MyWarehouseAlreadOutgoingFragment";
    private ListView mListView;
    private RefreshLayout refreshLayout;
    private ProgressActivity progress;
    private MyWarehouseOutLibraryAdapter mMyWarehouseAdapter;
    private List<OutlibraryBean> allItems = new ArrayList<>();
    private List<OutlibraryBean> mMyWarehouseBean;
    /**
     * Filter values sent with every request. `setDate` replaces `planName`, `planCode`,
     * `startTime` and `endTime`, while `coalType` keeps its initial empty value in this class.
     */
    private String planName = "";
    private String planCode = "";
   private  String status ="";
    private String coalType = "";//煤种
    private String startTime = "";//开始时间
    private String endTime = "";//结束时间


    @Override
    public int getLayoutId() {
        return R.layout.listview_noline;
    }

    @Override
    public void finishCreateView(Bundle state) {
        // Marks the view ready and tries the first load; `lazyLoad` still waits if the fragment is
        // not visible.
        isPrepared = true;
        lazyLoad();
    }

    @Override
    public void findViews(View view) {
        super.findViews(view);
        mListView = (ListView) view.findViewById(R.id.listview);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        progress = (ProgressActivity) view.findViewById(R.id.progress);

    }

    @Override
    protected void setListener() {
        super.setListener();

        // Both listeners wait 2000 ms on the layout's view before requesting.
        refreshLayout.setEnableAutoLoadmore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getListDataApi(1);
                    }
                }, 2000);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // `currentPage` holds the page last requested, not the last one received.
                        // After a page 2 request, load-more asks for page 3 whether or not page 2
                        // arrived.
                        getListDataApi(currentPage + 1);
                    }
                }, 2000);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }


    private void getListDataApi(int currpage) {
        // Shown on every call, load-more included. Each path through the callbacks replaces it
        // again with `showContent`, `showEmpty` or `showError`.
        progress.showLoading();
        currentPage = currpage;
        // The seven values go into both the sorted map for `createSign` and the request params.
        // Keep the two lists identical when adding a filter.
        SortedMap<Object, Object> map = new TreeMap<Object, Object>();
        map.put("page", currpage);// 当前页
        map.put("pageSize", pageSize);// 每页显示条数
        map.put("planName", planName);// 计划名称
        map.put("planCode", planCode);// 计划编码
        map.put("startTime", startTime);// 开始时间
        map.put("endTime", endTime);// 结束时间
        map.put("coalType", coalType);// 煤种
        String sign = createSign("utf-8", map);
        RequestParams params = new RequestParams();
        params.put("page", currpage);// 当前页
        params.put("pageSize", pageSize);// 每页显示条数
        params.put("planName", planName);// 计划名称
        params.put("planCode", planCode);// 计划编码
        params.put("startTime", startTime);// 开始时间
        params.put("endTime", endTime);// 结束时间
        params.put("coalType", coalType);// 煤种
        getData("http://203.0.113.10/api/warehouse/alreadyOutList", params, sign, Verb.POST, 8);

    }

    @Override
    protected void initDataOnSucess(String url, String statusCode, Header[] headers) {
        super.initDataOnSucess(url, statusCode, headers);
        try {
            JSONObject jsonObject = new JSONObject(statusCode);
            String code = jsonObject.getString("code");
            String message = jsonObject.getString("message");
            if (code.equals("200")) {
                progress.showContent();
                switch (url) {
                    case "http://203.0.113.10/api/warehouse/alreadyOutList":
                        int total = Integer.parseInt(jsonObject.getString("total"));
                        // Here `data` is read with `getJSONArray`, which throws when the field is
                        // missing or is not an array; that throw lands in the catch below.
                        mMyWarehouseBean = ParseUtil.parseDataToCollection(jsonObject.getJSONArray("data"), OutlibraryBean.class);
                        if (mMyWarehouseBean == null) {
                            progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "", "暂无数据");
                            return;
                        }
                        // Page 1 replaces the list before the end check, so a refresh starts from
                        // zero rows.
                        if (currentPage == 1) {
                            allItems.clear();
                            if (mMyWarehouseAdapter != null) {
                                mMyWarehouseAdapter.notifyDataSetChanged();
                            }
                        }
                        // With a total of 30 and 20 rows per page, pages 1 and 2 give 30 rows, and
                        // the page 3 request stops here. A total of 0 ends page 1 with the empty
                        // view.
                        if (allItems.size() == total) {
                            if (allItems.isEmpty()) {
                                progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "", "暂无数据");
                            }
                            ToastUtil.makeText("数据已全部加载完");
                            refreshLayout.finishLoadmoreWithNoMoreData();
                            return;
                        }
                        // An empty page with an adapter already set falls to the else branch,
                        // which rebuilds the adapter over `allItems`.
                        if (mMyWarehouseAdapter != null && mMyWarehouseBean.size() > 0) {
                            if (currentPage == 1) {
                                allItems.clear();
                                mMyWarehouseAdapter.replaceAll(allItems);
                            }
                            allItems.addAll(mMyWarehouseBean);
                            mMyWarehouseAdapter.setData(allItems);
                            mMyWarehouseAdapter.notifyDataSetChanged();
                        } else {
                            allItems.addAll(mMyWarehouseBean);
                            mMyWarehouseAdapter = new MyWarehouseOutLibraryAdapter(getActivity(), R.layout.activity_my_warehouse_outgoing_listview_item, allItems);
                            mListView.setAdapter(mMyWarehouseAdapter);
                        }
                        break;
                }

            } else if (code.equals("-1")) {
                // Non-200 codes dismiss the loading view so the existing rows stay visible; -100
                // does this without a message.
                progress.showContent();
                ToastUtil.makeText(message);
            } else if (code.equals("-100")) {
                progress.showContent();
            } else {
                progress.showContent();
                ToastUtil.makeText(message);
            }
        } catch (Exception e) {
            // Parse errors, including a non-numeric total, show an error view whose reload
            // restarts from page 1 with the current filters.
            progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getListDataApi(1);
                }
            });
        }
    }

    @Override
    protected void initDataOnFailure(String url, int stateCode, String ResultMsg) {
        super.initDataOnFailure(url, stateCode, ResultMsg);
        // Besides the retry view, a short failure toast is shown for this request.
        progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getListDataApi(1);
            }
        });
        switch (url) {
            case "http://203.0.113.10/api/warehouse/alreadyOutList":
                ToastUtil.makeText("失败");
                break;
        }
    }

    @Override
    protected void initDataOnFinish() {
        super.initDataOnFinish();
        // Page 1 ends the refresh and clears the no-more-data state so load-more works again;
        // other pages end the load-more.
        if (currentPage == 1) {
            refreshLayout.finishRefresh();
            refreshLayout.resetNoMoreData();
        } else {
            refreshLayout.finishLoadmore();
        }
    }

    @Override
    protected void lazyLoad() {
        // Loads only once the view is prepared and the fragment is visible. Clearing `isPrepared`
        // afterwards keeps later visibility changes from reloading page 1.
        if (!isPrepared || !isVisible) {
            return;
        } else {
            getListDataApi(1);
            isPrepared = false;
        }

    }

    //从bundle中取值
    public void setDate(Bundle data){
        // `Bundle.getString` returns null for an absent key, and that null is stored in the filter
        // field. `getListDataApi` then reloads from page 1, so `findViews` must already have bound
        // `progress`.
        planName = data.getString("planName");
        planCode = data.getString("planCode");
        startTime = data.getString("startTime");
        endTime = data.getString("endTime");
        getListDataApi(1);
    }

}
