/*
 * Loads the signed-in member's logistics orders with status F09002 from the getMyLogistics
 * endpoint, six per page, into a pull-to-refresh list. getApiListData records the requested page
 * in currentPage and sends a signed POST. initDataOnSucess then either resets allItems (page 1) or
 * appends to it, binds or refreshes the adapter over that same list, and moves loadedPage forward
 * only when rows were accepted. Because load-more asks for loadedPage + 1, a page that failed is
 * asked for again rather than skipped. initDataOnFinish reads currentPage to decide which gesture
 * to close, and every onResume starts again from page 1.
 */
package com.ixraria.mpp.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseFragment;
import com.ixraria.mpp.entity.MyLogisticsPublishedBean;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.ui.activity.CompleteOrderDetailNewActivity;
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

public class MyLogisticsCompleteFragment extends BaseFragment {

    private static final String TAG = MyLogisticsPublishedFragment.class.getSimpleName();

    private ListView mListView;
    private MyLogisticsTransitAdapter mAdapter;
    private RefreshLayout refreshLayout;
    private ProgressActivity progress;
    private List<MyLogisticsPublishedBean> myLogisticsPublishedBean;
    private String userId;
    /**
     * Last page whose rows went into allItems; only a response that adds rows moves it.
     */
    private int loadedPage = 1;
    /**
     * Page of the most recent request, set before sending and read later by the success and finish
     * handlers.
     */
    private int currentPage = 1;
    private int pageSize = 6;
    /**
     * Backing list for the adapter and for click lookups; it holds every accepted page in order.
     */
    private List<MyLogisticsPublishedBean> allItems = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_logistics_complete;
    }

    @Override
    public void findViews(View root) {
        super.findViews(root);
        mListView = (ListView) root.findViewById(R.id.fragment_my_logistics_complete_listview);
        refreshLayout = (RefreshLayout) root.findViewById(R.id.fragment_my_logistics_complete_refreshLayout);
        progress = (ProgressActivity) root.findViewById(R.id.progress);
    }

    @Override
    public void finishCreateView(Bundle state) {

    }

    @Override
    protected void setListener() {
        super.setListener();
        refreshLayout.setEnableAutoLoadmore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The 2000 ms delay only postpones the request; the spinner is closed later in
                // initDataOnFinish, not here.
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

        mListView .setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                //防止多次点击，优化
                if (AppUtils.isClickAllowed()) {
                    final Bundle bundle = new Bundle();
                    // The position indexes allItems directly, since the adapter was built over
                    // that list; the order id goes to the detail screen under the key "id".
                    bundle.putInt("id", allItems.get(position).getId());
                    readyGo(CompleteOrderDetailNewActivity.class, bundle);
                }
            }
        });
    }


    /**
     * 查询我的物流
     */
    private void getApiListData(int index) {
        // The member id is read again from preferences on every call, with an empty string when
        // none is stored.
        userId = PreferenceUtil.getString("memberId", "");
        currentPage = index;
        // A TreeMap hands createSign the keys in sorted order (page, pageSize, status, userId);
        // the same four values are then sent as the request parameters.
        SortedMap<Object, Object> params = new TreeMap<>();
        params.put("page", index);
        params.put("pageSize", pageSize);
        params.put("userId", userId);
        params.put("status", "F09002");
        String sign = createSign("utf-8", params);
        RequestParams requestParams = new RequestParams();
        requestParams.put("page", index);
        requestParams.put("pageSize", pageSize);
        requestParams.put("userId", userId);
        requestParams.put("status", "F09002");
        getData("http://203.0.113.10/api/user/getMyLogistics", requestParams, sign, Verb.POST, 8);
        progress.showLoading();
    }

    @Override
    protected void initDataOnSucess(String url, String content, Header[] headers) {
        super.initDataOnSucess(url, content, headers);
        try {
            JSONObject json = new JSONObject(content);
            String code = json.getString("code");
            String message = json.getString("message");
            // Content is shown before the code is checked, so a "-1" or unknown code leaves the
            // current list visible with only a toast.
            progress.showContent();
            if (code.equals("200")) {
                if (url.equals("http://203.0.113.10/api/user/getMyLogistics")) {
                    // A missing or non-numeric total throws into the catch below, which shows the
                    // retry view.
                    int total = Integer.parseInt(json.getString("total"));
                    myLogisticsPublishedBean = ParseUtil.parseDataToCollection(json, "data", MyLogisticsPublishedBean.class);
                    // A null list shows the empty view and returns before allItems or loadedPage
                    // change.
                    if (myLogisticsPublishedBean == null) {
                        progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "", "暂无数据");
                        return;
                    }
                    // A page-1 response wipes the rows already collected, so a refresh replaces
                    // the list instead of appending to it.
                    if (currentPage == 1) {
                        allItems.clear();
                        if (mAdapter != null) {
                            mAdapter.replaceAll(allItems);
                        }
                    }
                    // Example with pageSize 6 and total 14: pages 1 to 3 bring allItems to 6, 12
                    // and 14, and loadedPage reaches 3. The next load-more asks for page 4, finds
                    // 14 == 14, shows the toast and disables load-more. With total 0, a page-1
                    // response also stops here right after the clear.
                    if (allItems.size() == total) {
                        ToastUtil.makeText("数据已全部加载完");
                        refreshLayout.finishLoadmoreWithNoMoreData();
                        return;
                    }
                    // Rows are appended in place only when an adapter exists and the page has
                    // rows; otherwise the else branch appends and binds a new adapter over
                    // allItems. That branch also runs for an empty page once an adapter exists.
                    if (mAdapter != null && myLogisticsPublishedBean.size() > 0) {
                        if (currentPage==1){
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
                    loadedPage = currentPage;
                }
            } else if (code.equals("-1")) {
                ToastUtil.makeText(message);
            } else if (code.equals("-3")) {
                // Code "-3" gets the same retry view as a parse failure, and tapping it reloads
                // page 1.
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
        // The toast appears only for this endpoint, but the retry view appears for any failed
        // request.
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
        // Page 1 closes the refresh and clears an earlier no-more-data state; any other page
        // closes load-more.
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
        // Each resume replaces the list with fresh first-page data.
        getApiListData(1);
    }
}
