/*
 * Loads the signed-in member's logistics orders with status F09001 from the getMyLogistics
 * endpoint, twenty per page, into a pull-to-refresh list whose rows open the published-order
 * detail screen. The first page is requested once from onActivityCreated, and onResume does not
 * reload. getApiListData stores the requested page in currentPage. initDataOnSucess resets or
 * extends allItems, keeps the adapter bound to that list, and moves loadedPage forward only when
 * rows were accepted, so load-more asks again for a page that failed. initDataOnFinish reads
 * currentPage to close either the refresh or the load-more gesture.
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
import com.ixraria.mpp.entity.MyLogisticsPublishedBean;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.ui.activity.PublishedOrderDetailActivity;
import com.ixraria.mpp.ui.adapter.MyLogisticsTransitAdapter;
import com.ixraria.mpp.utils.AppUtils;
import com.ixraria.mpp.utils.ParseUtil;
import com.ixraria.mpp.utils.PreferenceUtil;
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

public class MyLogisticsPublishedFragment extends BaseFragment{
    private static final String TAG = "MyLogisticsPublishedFragment";
    private ListView mListView;
    private MyLogisticsTransitAdapter mAdapter;
    private RefreshLayout refreshLayout;
    private List<MyLogisticsPublishedBean> myLogisticsPublishedBean;
    private String userId;
    /**
     * Page of the most recent request, read by the success and finish handlers.
     */
    private int currentPage = 1;
    /**
     * Last page whose rows were added to allItems.
     */
    private int loadedPage = 1;
    private int pageSize = 20;
    /**
     * Rows from every accepted page, shared by the adapter and the click handler.
     */
    private List<MyLogisticsPublishedBean> allItems = new ArrayList<>();
    private ProgressActivity progress;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_logistics_published;
    }
    @Override
    public void finishCreateView(Bundle state) {

    }
    @Override
    public void findViews(View root) {
        super.findViews(root);
        mListView = (ListView)root.findViewById(R.id.fragment_my_logistics_listview);
        refreshLayout = (RefreshLayout)root.findViewById(R.id.fragment_my_logistics_refreshLayout);
        progress = (ProgressActivity)root.findViewById(R.id.progress);
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The only automatic load, so returning to this fragment keeps the list it already has.
        getApiListData(1);
    }

    @Override
    protected void setListener() {
        super.setListener();
        refreshLayout.setEnableAutoLoadmore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The request waits 2000 ms; the gesture is closed in initDataOnFinish once the
                // response is handled.
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getApiListData(1);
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
                        // Asks for the page after the last one loaded.
                        getApiListData(loadedPage + 1);
                    }
                }, 2000);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                //防止多次点击，优化
                if (AppUtils.isClickAllowed()) {
                    final Bundle bundle = new Bundle();
                    // The position indexes allItems, the list the adapter was built over, and the
                    // order id goes out under "id".
                    bundle.putInt("id", allItems.get(position).getId());
                    readyGo(PublishedOrderDetailActivity.class, bundle);
                }
            }
        });
    }
    /**
     * 查询我的物流
     */
    private void getApiListData(int index) {
        // The member id comes from preferences on every call, defaulting to an empty string.
        userId = PreferenceUtil.getString("memberId", "");
        currentPage = index;
        // Sorted keys give createSign a fixed order (page, pageSize, status, userId), and the same
        // values are sent as request parameters.
        SortedMap<Object, Object> params = new TreeMap<>();
        params.put("page", index);
        params.put("pageSize", pageSize);
        params.put("userId", userId);
        params.put("status", "F09001");
        String sign = createSign("utf-8", params);
        RequestParams requestParams = new RequestParams();
        requestParams.put("page", index);
        requestParams.put("pageSize", pageSize);
        requestParams.put("userId", userId);
        requestParams.put("status", "F09001");
        getData("http://203.0.113.10/api/user/getMyLogistics", requestParams, sign, Verb.POST, 8);
        // Loading stays visible until the response handler shows content, empty or error.
        progress.showLoading();
    }
    @Override
    protected void initDataOnSucess(String url, String content, Header[] headers) {
        super.initDataOnSucess(url, content, headers);
            try {
                JSONObject json = new JSONObject(content);
                String code = json.getString("code");
                String message = json.getString("message");
                // Content is shown before the code check, so codes "-1" and unknown ones only add
                // a toast over the current list.
                progress.showContent();
                if (code.equals("200")) {
                    if (url.equals("http://203.0.113.10/api/user/getMyLogistics")) {
                        // A missing or non-numeric total throws and ends in the catch's retry
                        // view.
                        int total = Integer.parseInt(json.getString("total"));
                        myLogisticsPublishedBean = ParseUtil.parseDataToCollection(json, "data", MyLogisticsPublishedBean.class);
                        // A null list shows the empty view and leaves allItems and loadedPage as
                        // they were.
                        if (myLogisticsPublishedBean == null){
                            progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "", "暂无数据");
                            return;
                        }
                        // Page 1 clears the collected rows so that a refresh replaces the list.
                        if (currentPage == 1) {
                            allItems.clear();
                            if (mAdapter != null) {
                                mAdapter.replaceAll(allItems);
                            }
                        }
                        // Example with pageSize 20 and total 45: pages 1 to 3 bring allItems to
                        // 20, 40 and 45, and loadedPage reaches 3. The next load-more asks for
                        // page 4, finds 45 == 45, shows the toast and disables load-more without
                        // moving loadedPage. With total 0, page 1 also stops here after the clear.
                        if (allItems.size() == total) {
                            ToastUtil.makeText("数据已全部加载完");
                            refreshLayout.finishLoadmoreWithNoMoreData();
                            return;
                        }
                        // The adapter is refreshed in place only when it exists and the page has
                        // rows. Otherwise rows are appended and a new adapter is bound over
                        // allItems, which also happens for an empty page.
                        if (mAdapter != null && myLogisticsPublishedBean.size() > 0) {
                            if (currentPage == 1) {
                                allItems.clear();
                                mAdapter.replaceAll(allItems);
                            }
                            allItems.addAll(myLogisticsPublishedBean);
                            mAdapter.setData(allItems);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            allItems.addAll(myLogisticsPublishedBean);
                            mAdapter = new MyLogisticsTransitAdapter(getActivity(), R.layout.fragment_my_logistics_complete_listview_item, allItems);
                            mListView.setAdapter(mAdapter);
                        }
                        // Set only after rows were added, so the next load-more continues from
                        // this page.
                        loadedPage = currentPage;
                    }
                } else if (code.equals("-1")) {
                    ToastUtil.makeText(message);
                } else if (code.equals("-3")) {
                    // Code "-3" shows the retry view, which reloads from page 1.
                    progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getApiListData(1);
                        }
                    });
                } else {
                    ToastUtil.makeText(message);
                }
            } catch (Exception e) {
                progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getApiListData(1);
                    }
                });
            }
    }
    @Override
    protected void initDataOnFailure(String url, int statusCode, String content) {
        super.initDataOnFailure(url, statusCode, content);
        // Only this endpoint gets the toast, but any failure shows the retry view.
        if (url.equals("http://203.0.113.10/api/user/getMyLogistics")) {
            ToastUtil.makeText("失败");
        }
        progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getApiListData(1);
            }
        });
    }

    @Override
    protected void initDataOnFinish() {
        super.initDataOnFinish();
        // Page 1 closes the refresh and re-enables load-more; later pages close load-more.
        if (currentPage == 1) {
            refreshLayout.finishRefresh();
            refreshLayout.resetNoMoreData();
        } else {
            refreshLayout.finishLoadmore();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
