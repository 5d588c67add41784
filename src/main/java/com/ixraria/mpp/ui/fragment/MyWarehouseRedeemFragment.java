/*
 * Shows a paged, pull-to-refresh list of warehouse redemption records, filtered by plan name, plan
 * code, coal type and a time range. getListDataApi sets the inherited currentPage, posts the
 * filters and a sign computed from them, and the response handlers and initDataOnFinish read
 * currentPage to treat page 1 as a refresh and later pages as load-more. Received pages build up
 * in allItems behind one adapter, and loadedPage tracks the last page answered so load-more asks
 * for the next. The first load waits for both a built view and visibility, and setDate replaces
 * the filters and reloads from page 1.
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
import com.ixraria.mpp.entity.StayBuyBean;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.ui.adapter.MyWarehouseAdapter;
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

//我的仓库-赎货
@SuppressWarnings("FieldCanBeLocal")
public class MyWarehouseRedeemFragment extends BaseFragment {
    private static final String TAG = "MyWarehouseRedeemFragment";
    /**
     * Holds only the page parsed from the latest response; allItems is what the list shows.
     */
    private List<StayBuyBean> mMyWarehouseBean;
    private ListView mListView;
    private MyWarehouseAdapter mMyWarehouseAdapter;
    private RefreshLayout refreshLayout;
    /**
     * All pages since the last page-1 load. The adapter wraps this same list, and its size is
     * compared with the server total to detect the end.
     */
    private List<StayBuyBean> allItems = new ArrayList<>();
    private ProgressActivity progress;
    /**
     * Filter values sent on every request; only setDate changes them, and coalType is never
     * assigned here.
     */
    private String planName = "";
    private String planCode = "";
    private String status = "";
    private String coalType = "";
    private String startTime = "";
    private String endTime = "" ;
    /**
     * Starts at 0, so a load-more before any answered request asks for page 1.
     */
    private int loadedPage = 0;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.listview_noline;
    }
    @Override
    public void finishCreateView(Bundle state) {
        // Flags the view as built; lazyLoad then requests page 1 only if the fragment is also
        // visible.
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
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The refresh request is delayed 2 seconds; because it uses page 1,
                // initDataOnFinish later ends the refresh rather than the load-more.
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
            public void onLoadmore(RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // currentPage holds the page of the last request sent; loadedPage holds
                        // the last one that succeeded.
                        getListDataApi(loadedPage + 1);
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

    /**
     * Each parameter goes both into a TreeMap, whose keys are ordered alphabetically, for
     * createSign, and into RequestParams for the POST; both lists must change together.
     */
    private void getListDataApi(int mcurrentPage) {
        progress.showLoading();
        // Shared with the response and finish handlers, which read it to choose between refresh
        // and load-more handling.
        currentPage = mcurrentPage;
        SortedMap<Object, Object> map = new TreeMap<>();
        map.put("page", currentPage);
        map.put("pageSize", pageSize);
        map.put("planName", planName);
        map.put("planCode", planCode);
        map.put("coalType", coalType);
        map.put("startTime", startTime);
        map.put("endTime", endTime);
        String sign = createSign("utf-8", map);
        RequestParams params = new RequestParams();
        params.put("page", currentPage);
        params.put("pageSize", pageSize);
        params.put("planName", planName);
        params.put("planCode", planCode);
        params.put("coalType", coalType);
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        getData("http://203.0.113.10/api/warehouse/redeemListBy", params, sign, Verb.POST, 8);
    }

    @Override
    protected void initDataOnSucess(String url, String result, Header[] headers) {
        super.initDataOnSucess(url, result, headers);
        try {
            JSONObject jsonObject = new JSONObject(result);
            String resultCode = jsonObject.getString("code");
            String message = jsonObject.getString("message");
            // Content is shown for any parsed response, so a non-200 code leaves the list visible
            // and only shows a toast.
            progress.showContent();
            if (resultCode.equals("200")) {
                progress.showContent();
                if (url.equals("http://203.0.113.10/api/warehouse/redeemListBy")) {
                    // The total is parsed from a string; bad input throws and reaches the error
                    // view below.
                    int totals = Integer.parseInt(jsonObject.getString("total"));
                    mMyWarehouseBean = ParseUtil.parseDataToCollection(jsonObject.getJSONArray("data"), StayBuyBean.class);
                    // Set before the null check, so even a response whose data does not parse
                    // advances the next load-more page.
                    loadedPage = currentPage;
                    if (mMyWarehouseBean == null){
                        progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty),"", "暂无数据");
                        return;
                    }
                    // On page 1 the old items are dropped. If the page is empty, the adapter is
                    // emptied and notified and the empty view shown, whatever the total says.
                    if(currentPage ==1) {
                        allItems.clear();
                        if (mMyWarehouseBean.isEmpty()) {
                            if (mMyWarehouseAdapter != null) {
                                mMyWarehouseAdapter.replaceAll(allItems);
                                mMyWarehouseAdapter.notifyDataSetChanged();
                            }
                            progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty),"", "暂无数据");
                            return;
                        }
                    }
                    // Checked before this page's items are appended, so it fires on the request
                    // after the last page. With a total of 25 and pages of 10, pages 1 to 3 fill
                    // allItems to 25; the fourth request sees 25 == 25, shows the toast and stops
                    // load-more.
                    if ((allItems.size() == totals)) {
                        ToastUtil.makeText("数据已全部加载完");
                        refreshLayout.finishLoadmoreWithNoMoreData();
                        return;
                    }
                    // An existing adapter gets the new items appended. If the page is empty or
                    // there is no adapter yet, a new adapter is built on allItems and replaces the
                    // list's adapter.
                    if (mMyWarehouseAdapter != null && mMyWarehouseBean.size() > 0) {
                        if (currentPage ==1) {
                            allItems.clear();
                            mMyWarehouseAdapter.replaceAll(allItems);
                        }
                        allItems.addAll(mMyWarehouseBean);
                        mMyWarehouseAdapter.setData(allItems);
                        mMyWarehouseAdapter.notifyDataSetChanged();
                    } else {
                        allItems.addAll(mMyWarehouseBean);
                        mMyWarehouseAdapter = new MyWarehouseAdapter(getActivity(),R.layout.activity_my_warehouse_listview_item, allItems, "1");
                        mListView.setAdapter(mMyWarehouseAdapter);
                    }
                }
            } else if (resultCode.equals("-1")) {
                // Non-200 codes show the server message; -100 alone is ignored.
                ToastUtil.makeText(message);
            } else if(!resultCode.equals("-100")) {
                ToastUtil.makeText(message);
            }
        } catch (Exception e) {
            // Parse failures show the error view, whose retry button reloads page 1.
            progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getListDataApi(1);
                }
            });
        }
    }
    @Override
    protected void initDataOnFailure(String url, final int statusCode, String headers) {
        super.initDataOnFailure(url, statusCode, headers);
        // On a transport failure, the error view offers a page-1 reload; a failed list request
        // also shows a toast.
        progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getListDataApi(1);
            }
        });
        if(url.equals("http://203.0.113.10/api/warehouse/redeemListBy")){
            ToastUtil.makeText("获取数据失败");
        }
    }

    @Override
    protected void initDataOnFinish() {
        super.initDataOnFinish();
        //关闭loading
        if(currentPage==1) {
            // Page 1 ends the refresh and clears the no-more-data state from a previous end of
            // list, so load-more can run again; later pages end only the load-more indicator.
            refreshLayout.finishRefresh();
            refreshLayout.resetNoMoreData();
        }else{
            refreshLayout.finishLoadmore();
        }
    }

    @Override
    protected void lazyLoad() {
        // Requests page 1 once per finishCreateView: clearing isPrepared makes later calls return
        // without loading.
        if (isPrepared&&isVisible) {
            getListDataApi(1);
            isPrepared = false;
            return;
        }
    }
    public void setDate(Bundle bundle) {
        // A missing bundle key gives null here, which is then sent as that filter; coalType is
        // left as it was.
        planName = bundle.getString("planName");
        planCode = bundle.getString("planCode");
        startTime = bundle.getString("startTime");
        endTime = bundle.getString("endTime");
        getListDataApi(1);
    }
}
