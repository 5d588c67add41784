/*
 * Lists settlement records with a fixed backStatus filter, optionally narrowed by month and
 * ordered by orderDesc, in a pull-to-refresh ListView with a ProgressActivity for the loading,
 * empty and error states. Loading is lazy: finishCreateView marks the view prepared, and lazyLoad
 * fetches page 1 only if the fragment is also visible, then clears isPrepared. setDate changes a
 * filter and goes through the same path. getListDataApi records the requested page in the
 * inherited currentPage, and the callbacks use it to choose between replacing and appending and
 * which indicator to close. Row taps come back through onClick.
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
import com.ixraria.mpp.entity.SettlementManageBean;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.ui.activity.SettlementManageDetialActivity;
import com.ixraria.mpp.ui.adapter.SettlementManageAdapter;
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

public class SettlementManageAlreadyRefundFragment extends BaseFragment implements SettlementManageAdapter.CallBackSettleManageListener {
    private static final String TAG = "SettlementManageAlreadyRefundFragment";
    private List<SettlementManageBean> allItems = new ArrayList<>();
    private ListView mListView;
    private RefreshLayout refreshLayout;
    private List<SettlementManageBean> mSettlementManageBean;
    private SettlementManageAdapter mSettlementManageAdapter;
    private ProgressActivity progress;
    /**
     * Empty until setDate supplies a value; the empty string is still sent and signed.
     */
    private String month = "";
    private String orderDesc = "";

    @Override
    public void finishCreateView(Bundle state) {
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
        refreshLayout.setEnableAutoLoadmore(true);
        // Refresh and load-more both wait two seconds before requesting.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        getListDataApi(1);
                    }
                }, 2000);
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
                }, 2000);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.listview_noline;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void getListDataApi(int i) {
        // Switches to the loading state on every request, refresh and load-more alike; the success
        // and failure callbacks switch it back.
        progress.showLoading();
        currentPage = i;
        // The TreeMap sorts the keys for createSign and holds the same five pairs as params below,
        // so the signature covers what is sent.
        SortedMap<Object, Object> sortedMap = new TreeMap<>();
        sortedMap.put("page", i);
        sortedMap.put("pageSize", pageSize);
        sortedMap.put("backStatus", "F28003");
        sortedMap.put("month", month);
        sortedMap.put("orderDesc", orderDesc);
        String signT = createSign("utf-8", sortedMap);
        RequestParams params = new RequestParams();
        params.put("page", i);
        params.put("pageSize", pageSize);
        params.put("backStatus", "F28003");//已退佣
        params.put("month", month);
        params.put("orderDesc", orderDesc);
        getData("http://203.0.113.10/api/back/list", params, signT, Verb.POST, 8);
    }


    @Override
    protected void initDataOnSucess(String url, String responseString, Header[] headers) {
        super.initDataOnSucess(url, responseString, headers);
        try {
            JSONObject object = new JSONObject(responseString);
            String code = object.getString("code");
            String message = object.getString("message");
            // Content is shown for any parsed response, whatever its code, so a "-100" or error
            // code never leaves the loading state on screen.
            progress.showContent();
            if (code.equals("200")) {
                progress.showContent();
                if (url.equals("http://203.0.113.10/api/back/list")) {
                    int total = Integer.parseInt(object.getString("total"));
                    mSettlementManageBean = ParseUtil.parseDataToCollection(object.getJSONArray("data"), SettlementManageBean.class);
                    if (mSettlementManageBean == null) {
                        progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "", "暂无数据");
                        return;
                    }

                    if (currentPage == 1) {
                        allItems.clear();
                    }
                    // Checked before the new page is counted. On a refresh with total 0, allItems
                    // has just been cleared and 0 equals 0, so the adapter is emptied and the
                    // empty state shown. With total 30 and 30 already held, a load-more only ends
                    // paging.
                    if (allItems.size() == total) {
                        if (total == 0) {
                            if (mSettlementManageAdapter != null) {
                                mSettlementManageAdapter.replaceAll(allItems);
                            }
                            progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "", "暂无数据");
                        }
                        ToastUtil.makeText("数据已全部加载完");
                        // Further load-more stays blocked until a page-1 request reaches the
                        // resetNoMoreData call in initDataOnFinish.
                        refreshLayout.finishLoadmoreWithNoMoreData();
                        return;
                    }
                    // With an adapter and a non-empty page, the page is appended to allItems and
                    // the whole list is handed to the adapter through setData.
                    if (mSettlementManageAdapter != null && mSettlementManageBean.size() > 0) {
                        if (currentPage == 1) {
                            allItems.clear();
                            mSettlementManageAdapter.replaceAll(allItems);
                        }
                        allItems.addAll(mSettlementManageBean);
                        mSettlementManageAdapter.setData(allItems);
                        mSettlementManageAdapter.notifyDataSetChanged();

                    } else {
                        allItems.addAll(mSettlementManageBean);
                        mSettlementManageAdapter = new SettlementManageAdapter(getActivity(), R.layout.fragment_settlement_manage_checking, allItems, this);
                        mListView.setAdapter(mSettlementManageAdapter);
                    }
                }
            } else if (code.equals("-1")) {
                // Code "-1" and any unlisted code toast the server message; "-100" does nothing.
                ToastUtil.makeText(message);
            } else if (code.equals("-100")) {
            } else {
                ToastUtil.makeText(message);
            }

        } catch (Exception e) {
            // JSON or number-format errors show the error state, whose button reloads from page 1
            // and not from the page that failed.
            progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getListDataApi(1);
                }
            });
        }
    }

    @Override
    protected void initDataOnFailure(String url, int statusCode, String responseString) {
        super.initDataOnFailure(url, statusCode, responseString);
        // The same error state with a page-1 reload, plus a toast only when the failed request is
        // the list request.
        progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getListDataApi(1);
            }
        });
        if (url.equals("http://203.0.113.10/api/back/list")) {
            ToastUtil.makeText("获取结算管理列表失败！");
        }
    }

    @Override
    protected void initDataOnFinish() {
        super.initDataOnFinish();
        // Page 1 closes the refresh and resets the no-more-data state so load-more can run again;
        // other pages close load-more.
        if (currentPage == 1) {
            refreshLayout.finishRefresh();//刷新完成
            refreshLayout.resetNoMoreData();//重置没有更多数据的状态
        } else {
            refreshLayout.finishLoadmore();//加载完成
        }
    }

    @Override
    protected void lazyLoad() {
        // Fetches only when the view exists and the fragment is visible; otherwise nothing happens
        // and isPrepared stays set for a later call.
        if (!isPrepared || !isVisible) {
            return;
        }
        getListDataApi(1);
        // Cleared after the request is sent, so further lazyLoad calls do nothing until
        // finishCreateView or setDate sets it again.
        isPrepared = false;
    }


    public void setDate(Bundle state) {
        // Each call changes one filter, and "time" is checked first: a bundle holding both keys
        // updates month and leaves orderDesc as it was. The reload runs at once if the fragment is
        // visible, otherwise on the next lazyLoad while visible.
        if (state.getString("time") != null && !state.getString("time").isEmpty()) {
            month = state.getString("time");
            isPrepared = true;
            lazyLoad();
        } else if (state.getString("amount") != null && !state.getString("amount").isEmpty()) {
            orderDesc = state.getString("amount");
            isPrepared = true;
            lazyLoad();
        }
    }

    @Override
    public void onClick(int position, SettlementManageBean bean) {
        Bundle bundle = new Bundle();
        // getId() must be non-null; the id is passed as a string, with type "3", to the detail
        // screen.
        bundle.putString("id", bean.getId().toString());
        bundle.putString("type", "3");
        readyGo(SettlementManageDetialActivity.class, bundle);
    }
}
