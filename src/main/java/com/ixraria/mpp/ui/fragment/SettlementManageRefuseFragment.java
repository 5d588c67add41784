/*
 * Lists settlement records for another fixed backStatus code. It uses the same flow: lazyLoad or
 * setDate fetch page 1, refresh and load-more fetch after two seconds, and initDataOnSucess merges
 * each page into allItems behind one adapter. Two counters drive paging: currentPage is set as
 * each request is sent, while loadedPage advances only when a response's page is parsed. Load-more
 * counts from loadedPage. initDataOnFinish closes whichever gesture currentPage implies, and a row
 * tap opens the detail screen with type 4.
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

/**
 * 功能：结算管理-已拒绝
 */
public class SettlementManageRefuseFragment extends BaseFragment implements SettlementManageAdapter.CallBackSettleManageListener {

    /**
     * Provides the layout whose list, refresh and progress views findViews binds.
     */
    @Override
    public int getLayoutId() {
        return R.layout.listview_noline;
    }
    private static final String TAG = "SettlementManageRefuseFragment";
    private ListView mListView;
    /**
     * Holds the last parsed page only; the rows on screen are in allItems.
     */
    private List<SettlementManageBean> mSettlementManageBean;
    private SettlementManageAdapter mSettlementManageAdapter;
    private RefreshLayout refreshLayout;
    /**
     * Holds all rows shown since the last page-1 response; comparing its size with the server
     * total ends paging.
     */
    private List<SettlementManageBean> allItems = new ArrayList<SettlementManageBean>();
    private ProgressActivity progress;
    /**
     * Filters sent with every request, empty until setDate supplies one; they stay in force for
     * later refreshes.
     */
    private String  month="";
    private String  orderDesc="";
    /**
     * Page number of the last response whose data parsed to a non-null list. It starts at 1, so
     * the first load-more asks for page 2.
     */
    private int loadedPage = 1;

    @Override
    public void finishCreateView(Bundle state) {
        // Marks the views as ready, but the fetch itself also needs isVisible.
        isPrepared = true;
        lazyLoad();
    }

    @Override
    public void findViews(View view) {
        super.findViews(view);
        mListView = (ListView) view.findViewById(R.id.listview);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        progress = (ProgressActivity)view.findViewById(R.id.progress);
    }

    @Override
    protected void setListener() {
        super.setListener();
        refreshLayout.setEnableAutoLoadmore(true);//开启自动加载功能（非必须）
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                // Refresh always restarts from page 1 after a two-second delay.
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
            public void onLoadmore(final RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // loadedPage+1 is the page after the last one that was received.
                        // Both gestures wait two seconds before fetching.
                        getListDataApi(loadedPage+1);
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

    private void getListDataApi(int page) {
        progress. showLoading();
        // Recorded at send time so initDataOnSucess and initDataOnFinish can tell a page-1 reload
        // from a load-more.
        currentPage = page;
        // The TreeMap sorts the string keys, giving backStatus, month, orderDesc, page, pageSize
        // as the signing order.
        SortedMap<Object, Object> params = new TreeMap<Object, Object>();
        params.put("page", page);
        params.put("pageSize", pageSize);
        params.put("backStatus", "F28004");
        params.put("month", month);
        params.put("orderDesc", orderDesc);
        // The same five pairs go into requestParams next; both must stay in step for the signed
        // values to equal the sent ones.
        String sign = createSign("utf-8",params);
        RequestParams requestParams = new RequestParams();
        requestParams.put("page", page);
        requestParams.put("pageSize", pageSize);
        requestParams.put("backStatus", "F28004");
        requestParams.put("month", month);
        requestParams.put("orderDesc", orderDesc);
        getData("http://203.0.113.10/api/back/list", requestParams, sign, Verb.POST, 8);
    }

    @Override
    protected void initDataOnSucess(String urlType, String result, Header[] headers) {
        super.initDataOnSucess(urlType, result, headers);
        try {
            JSONObject json = new JSONObject(result);
            String resultCode = json.getString("code");
            String msg = json.getString("message");
            // Any parsed response, whatever its code, replaces the loading view first.
            progress.showContent();
            if (resultCode.equals("200")) {
                progress.showContent();
                if (urlType.equals("http://203.0.113.10/api/back/list")) {
                    // A total that is absent or not a number throws into the catch below.
                    int total = Integer.parseInt(json.getString("total"));
                    mSettlementManageBean = ParseUtil.parseDataToCollection(
                            json.getJSONArray("data"), SettlementManageBean.class);
                    // Null data shows the empty view and returns before loadedPage or allItems
                    // change.
                    if(mSettlementManageBean==null){
                        progress. showEmpty(getResources().getDrawable(R.mipmap.order_empty), "", "暂无数据");
                        return;
                    }
                    // Set before the total check, so a page that arrives when everything is
                    // already loaded still counts. Example: if the request for page 3 fails,
                    // currentPage is 3 but loadedPage stays 2, so the next load-more asks for page
                    // 3 again.
                    loadedPage = currentPage;
                    if (currentPage == 1) {
                        allItems.clear();
                    }
                    // Checked against the count before this page is added. With total 0, page 1
                    // clears the list, matches, empties the adapter and shows the empty view. With
                    // total 20 and pages of 10, a load-more after two pages matches and marks no
                    // more data.
                    if (allItems.size() == total) {
                        if (total == 0) {
                            if (mSettlementManageAdapter != null) {
                                mSettlementManageAdapter.replaceAll(allItems);
                            }
                            progress. showEmpty(getResources().getDrawable(R.mipmap.order_empty), "", "暂无数据");
                        }
                        ToastUtil.makeText("数据已全部加载完");
                        refreshLayout.finishLoadmoreWithNoMoreData();//设置之后，将不会再触发加载事件
                        return;
                    }
                    // An existing adapter with a non-empty page is updated in place, and page 1
                    // empties it first. Otherwise, including the first load and any empty page, a
                    // new adapter is built over allItems and set on the list.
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
                        mSettlementManageAdapter = new SettlementManageAdapter(getActivity(),
                                R.layout.fragment_settlement_manage_checking, allItems, this);
                        mListView.setAdapter(mSettlementManageAdapter);
                    }
                }
            } else if (resultCode.equals("-1")) {
                // Code -1 and unknown codes show the server message, while -100 shows nothing.
                ToastUtil.makeText(msg);
            } else if (resultCode.equals("-100")) {
            } else {
                ToastUtil.makeText(msg);
            }
        } catch (Exception e) {
            // Errors while reading the response show the network error view, whose button reloads
            // page 1.
            progress. showError(getResources().getDrawable(R.mipmap .network_anomaly), "", "","重新加载", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getListDataApi(1);
                }
            });
        }
    }

    @Override
    protected void initDataOnFailure(String urlType, int errorNo, String strMsg) {
        super.initDataOnFailure(urlType, errorNo, strMsg);
        // A failed request for any page shows the retry view, which reloads from page 1 rather
        // than from the page that failed.
        progress. showError(getResources().getDrawable(R.mipmap .network_anomaly), "", "","重新加载", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getListDataApi(1);
            }
        });
        if (urlType
                .equals("http://203.0.113.10/api/back/list")) {
            ToastUtil.makeText("获取结算管理列表失败！");
        }
    }

    @Override
    protected void initDataOnFinish() {
        super.initDataOnFinish();
        // Page 1 ends the refresh animation and calls resetNoMoreData so paging works again after
        // finishLoadmoreWithNoMoreData; later pages end only the load-more animation.
        if (currentPage == 1) {
            refreshLayout.finishRefresh();
            refreshLayout.resetNoMoreData();
        } else {
            refreshLayout.finishLoadmore();
        }
    }

    @Override
    protected void lazyLoad() {
        // Fetches only when the views are ready and the fragment is visible. Clearing isPrepared
        // afterwards prevents a refetch on the next visibility change.
        if (!isPrepared || !isVisible) {
            return;
        }
        getListDataApi(1);
        isPrepared = false;
    }
    /**
     * time takes precedence over amount, and only one is applied per call. A null bundle throws,
     * and a bundle with neither value does nothing.
     */
    public void setDate(Bundle bundle) {
        if(bundle.getString("time")!=null&&!bundle.getString("time").isEmpty()){
            month=bundle.getString("time");
            isPrepared = true;
            lazyLoad();
        }else if(bundle.getString("amount")!=null&&!bundle.getString("amount").isEmpty()){
            orderDesc=bundle.getString("amount");
            isPrepared = true;
            lazyLoad();
        }

    }

    @Override
    public void onClick(int position, SettlementManageBean mSettlementManageBean) {
        // The detail screen receives the record id as a string with type 4; a null id throws.
        Bundle bundle=new Bundle();
        bundle.putString("id",mSettlementManageBean.getId().toString());
        bundle.putString("type","4");
        readyGo(SettlementManageDetialActivity.class,bundle);
    }
}
