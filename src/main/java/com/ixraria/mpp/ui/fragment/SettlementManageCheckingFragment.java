/*
 * Shows a paged, pull-to-refresh list of settlement records requested with a fixed backStatus code
 * and optional month and orderDesc filters. A fetch of page 1 starts from lazyLoad once the views
 * exist and the fragment is visible, or from setDate when a filter arrives. The refresh and
 * load-more gestures also fetch, after a two-second delay. getListDataApi records the requested
 * page in currentPage and posts a signed request. initDataOnSucess merges each page into allItems
 * behind one adapter, initDataOnFailure shows a retry view, and initDataOnFinish closes the
 * gesture that currentPage implies.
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
 * 功能：结算管理-待审核
 */
public class SettlementManageCheckingFragment extends BaseFragment implements SettlementManageAdapter.CallBackSettleManageListener {

    /**
     * Supplies the layout in which findViews looks up the list, the refresh layout and the
     * progress view.
     */
    @Override
    public int getLayoutId() {
        return R.layout.listview_noline;
    }

    private static final String TAG = "SettlementManageCheckingFragment";
    private ListView mListView;
    /**
     * Holds only the most recently parsed page, and is null when parsing yields null; the running
     * list is allItems.
     */
    private List<SettlementManageBean> mSettlementManageBean;
    private SettlementManageAdapter mSettlementManageAdapter;
    private RefreshLayout refreshLayout;
    /**
     * Accumulates every row received since the last page-1 response; the adapter is built over it,
     * and its size is compared with the server total to decide when paging ends.
     */
    private List<SettlementManageBean> allItems = new ArrayList<SettlementManageBean>();
    private ProgressActivity progress;
    /**
     * Both filters start empty and are sent with every request; setDate replaces one of them, and
     * the value stays in force for later refreshes and pages.
     */
    private String  month="";
    private String  orderDesc="";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void finishCreateView(Bundle state) {
        // isPrepared tells lazyLoad that the views exist, but lazyLoad still waits for isVisible
        // before fetching page 1.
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
                // The fetch is posted two seconds later on the refresh layout's view, and a
                // refresh always restarts at page 1.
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
                        // currentPage holds the page of the last request sent, set in
                        // getListDataApi before any response arrives, so this asks for the page
                        // after that one.
                        getListDataApi(currentPage+1);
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
        // Set before sending so the success and finish callbacks can tell a page-1 reload from a
        // load-more.
        currentPage = page;
        // The TreeMap orders its string keys, so the signature is built over backStatus, month,
        // orderDesc, page, pageSize in that order whatever the insertion order.
        SortedMap<Object, Object> params = new TreeMap<Object, Object>();
        params.put("page", page);
        params.put("pageSize", pageSize);
        params.put("backStatus", "F28001");
        params.put("month", month);
        params.put("orderDesc", orderDesc);
        // The sign covers the same five pairs put into requestParams below; changing one set
        // without the other makes the sent values differ from the signed ones.
        String sign = createSign("utf-8",params);
        RequestParams requestParams = new RequestParams();
        requestParams.put("page", page);
        requestParams.put("pageSize", pageSize);
        requestParams.put("backStatus", "F28001");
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
            // Clears the loading view for every parsed response whatever its code, so a non-200
            // code does not leave the spinner showing.
            progress.showContent();
            if (resultCode.equals("200")) {
                progress.showContent();
                if (urlType.equals("http://203.0.113.10/api/back/list")) {
                    // A total that is missing or not a number throws and lands in the catch, which
                    // shows the retry view.
                    int total = Integer.parseInt(json.getString("total"));
                    mSettlementManageBean = ParseUtil.parseDataToCollection(
                            json.getJSONArray("data"), SettlementManageBean.class);
                    // A null page stops here with the empty view, before allItems or the adapter
                    // are touched.
                    if(mSettlementManageBean==null){
                        progress. showEmpty(getResources().getDrawable(R.mipmap.order_empty), "", "暂无数据");
                        return;
                    }
                    // A page-1 response discards earlier pages, so a refresh or a new filter
                    // starts the list afresh.
                    if (currentPage == 1) {
                        allItems.clear();
                    }
                    // Compares the count held before the new page is appended. Example: with total
                    // 25 and pages of 10, allItems holds 25 after page 3, so the next load-more
                    // response matches and stops paging without adding anything. On page 1 with
                    // total 0, the cleared list also matches and the empty view is shown.
                    if (allItems.size() == total) {
                        if (total == 0) {
                            if (mSettlementManageAdapter != null) {
                                mSettlementManageAdapter.replaceAll(allItems);
                            }
                            progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "", "暂无数据");
                        }
                        ToastUtil.makeText("数据已全部加载完");
                        refreshLayout.finishLoadmoreWithNoMoreData();//设置之后，将不会再触发加载事件
                        return;
                    }
                    // Runs only with an existing adapter and a non-empty page. Otherwise the else
                    // branch appends whatever arrived, builds a new adapter over allItems and sets
                    // it on the list; this is also what happens on the first load.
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
                // Code -1 and any unlisted code show the server message, while -100 shows nothing.
                ToastUtil.makeText(msg);
            } else if (resultCode.equals("-100")) {
            } else {
                ToastUtil.makeText(msg);
            }
        } catch (Exception e) {
            // Any exception while reading the response, such as a missing key, shows the network
            // error view, whose button reloads page 1.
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
        // A failed request for any page offers a retry that restarts from page 1.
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
        // currentPage tells which gesture is pending. Page 1 also calls resetNoMoreData so
        // load-more works again after an earlier response ended paging.
        if (currentPage == 1) {
            refreshLayout.finishRefresh();
            refreshLayout.resetNoMoreData();
        } else {
            refreshLayout.finishLoadmore();
        }
    }

    @Override
    protected void lazyLoad() {
        // Both flags must be true. Clearing isPrepared after the call stops later visibility
        // changes from refetching until finishCreateView or setDate sets it again.
        if (!isPrepared || !isVisible) {
            return;
        }
        getListDataApi(1);
        isPrepared = false;
    }
    /**
     * Applies one filter per call: a non-empty time wins and sets month, otherwise a non-empty
     * amount sets orderDesc. If neither is non-empty nothing is fetched, and a null bundle throws.
     * Either branch reloads page 1 only while the fragment is visible.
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
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(int position, SettlementManageBean mSettlementManageBean) {
        // Hands the record id as a string, with type 1, to the detail screen; a null id throws
        // here.
        Bundle bundle=new Bundle();
        bundle.putString("id",mSettlementManageBean.getId().toString());
        bundle.putString("type","1");
        readyGo(SettlementManageDetialActivity.class,bundle);
    }
}
