/*
 * Shows a paged, pull-to-refresh list of freight line prices filtered by start and end place,
 * fetched with a POST request and shown through an adapter. getApi stores the requested page in
 * currentPage and sends the query. The success callback parses the reply and either replaces the
 * contents of allItems (page 1) or adds to them (later pages); allItems is the one list read by
 * both the adapter and item clicks. initDataOnFinish uses the same currentPage to decide whether
 * to end a refresh or a load-more. setDate changes the filters and reloads from page 1.
 */
package com.ixraria.mpp.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseFragment;
import com.ixraria.mpp.entity.EverydayFreightBean;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.ui.activity.EverydayFreightLIstDetailActivity;
import com.ixraria.mpp.ui.activity.EverydayFreightListActivity;
import com.ixraria.mpp.ui.adapter.EverydayFreightListAdapter;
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

public class EverydayFreightTwoFragment extends BaseFragment {
    private static final String TAG = "EverydayFreightTwoFragment";
    private ListView mListView;
    private EverydayFreightListAdapter mEverydayFreightListAdapter;
    /**
     * Holds only the most recently parsed page; allItems collects every page and backs the
     * adapter.
     */
    private List<EverydayFreightBean> mEverydayFreightBean;
    private List<EverydayFreightBean> allItems = new ArrayList<>();
    private RefreshLayout refreshLayout;
    private ProgressActivity progress;
    /**
     * Sent with every request; they start as empty strings so the first load sends empty values,
     * and setDate replaces them.
     */
    private String startPlace="";
    private String endPlace="";


    @Override
    public int getLayoutId() {
        return R.layout.listview_noline;
    }

    @Override
    public void finishCreateView(Bundle savedInstanceState) {
        // First load starts as soon as the view is created, using the initial empty filters.
        getApi(1);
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
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                getApi(1);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout layout) {
                // currentPage is set inside getApi when the request is sent, so this asks for the
                // page after the last one requested.
                getApi(currentPage + 1);
            }
        });
        /**
         * 绑定listview以及item点击
         */
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // position indexes straight into allItems, which works because the adapter was
                // built over that same list.
                String startPlace = allItems.get(position).getStartPlace();
                String endPlace = allItems.get(position).getEndPlace();
                if (AppUtils.isClickAllowed()) {
                    Bundle bundle=new Bundle();
                    bundle.putString("startPlace",startPlace);
                    bundle.putString("endPlace",endPlace);
                    // The whole item is passed under the list activity's simple class name as key;
                    // the cast throws ClassCastException unless EverydayFreightBean implements
                    // Serializable.
                    bundle.putSerializable(EverydayFreightListActivity.class.getSimpleName(), (Serializable)allItems.get(position));
                    readyGo(EverydayFreightLIstDetailActivity.class,bundle);
                }
            }
        });
    }
    /**
     * 获取api
     */
    private void getApi(int mCurrentPage) {
        // Set before the request goes out so the callbacks can tell which page a reply belongs to.
        currentPage=mCurrentPage;
        // The sorted map hands createSign the parameters in key order; the same five values are
        // repeated in RequestParams, so a new parameter must be added in both places.
        SortedMap<String, String> data = new TreeMap<>();
        data.put("page", currentPage + "");
        data.put("pageSize", pageSize + "");
        data.put("transportType", "F29002");
        data.put("startPlace", startPlace);
        data.put("endPlace", endPlace);
        createSign("utf-8", data);
        RequestParams params = new RequestParams();
        params.put("page", currentPage + "");
        params.put("pageSize", pageSize + "");
        params.put("transportType", "F29002");
        params.put("startPlace", startPlace);
        params.put("endPlace", endPlace);
        getData("http://203.0.113.10/api/logistics/selectLineNewsPriceList", params, "noverify", Verb.POST, 8);
        // Only the first page swaps in the full loading view; later pages leave the current list
        // visible.
        if (currentPage == 1) {
            progress.showLoading();
        }
    }

    @Override
    protected void initDataOnSucess(String url, String response, Header[] header) {
        super.initDataOnSucess(url, response, header);
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = jsonObject.getString("code");
            String msg = jsonObject.getString("msg");
            // Codes are compared as strings: "200" fills the list, "-1" only shows a toast, "-3"
            // shows the error view with retry, and any other code shows a toast plus the error
            // view on page 1 only.
            if (code.equals("200")) {
                progress.showContent();
                if(url.equals("http://203.0.113.10/api/logistics/selectLineNewsPriceList")){
                    mEverydayFreightBean = ParseUtil.parseDataToCollection(jsonObject.getJSONObject("data"), "data", EverydayFreightBean.class);
                    // A null parse result shows the empty state and returns, leaving allItems as
                    // it was, even on later pages.
                    if(mEverydayFreightBean==null){
                        progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty),"暂无数据","");
                        return;
                    }
                    // total is the item count across all pages; a non-numeric value makes parseInt
                    // throw, and the catch below shows the error view.
                    int total= Integer.parseInt(jsonObject.getJSONObject("data").getString("total"));
                    if (currentPage==1){
                        allItems.clear();
                        if (mEverydayFreightListAdapter != null) {
                            mEverydayFreightListAdapter.notifyDataSetChanged();
                        }
                    }
                    // Checked before the new page is added. With total 20 and pages of 10, pages 1
                    // and 2 fill allItems to 20, and a request for page 3 stops load-more here.
                    // With total 0 on page 1, the list was just cleared, so 0 == 0 also ends here.
                    if (allItems.size()==total){
                        ToastUtil.makeText("数据已全部加载完");
                        refreshLayout.finishLoadmoreWithNoMoreData();
                        return;
                    }
                    // An existing adapter plus a non-empty page adds the page and refreshes.
                    // Otherwise, on the first successful load or an empty page, a new adapter is
                    // built.
                    if (mEverydayFreightListAdapter != null && mEverydayFreightBean.size() > 0) {
                        if (currentPage == 1) {
                            allItems.clear();
                            // Passes the just-emptied list to replaceAll so the adapter shows
                            // nothing before the new page is added.
                            mEverydayFreightListAdapter.replaceAll(allItems);
                        }
                        allItems.addAll(mEverydayFreightBean);
                        mEverydayFreightListAdapter.setData(allItems);
                        mEverydayFreightListAdapter.notifyDataSetChanged();
                    } else {
                        allItems.addAll(mEverydayFreightBean);
                        // The adapter is built over allItems itself, so later addAll calls change
                        // what item clicks read by position.
                        mEverydayFreightListAdapter = new EverydayFreightListAdapter(getActivity(),R.layout.activity_everyday_freight_listview_item, allItems);
                        mListView.setAdapter(mEverydayFreightListAdapter);
                    }
                }
            } else if (code.equals("-1")) {
                ToastUtil.makeText(msg);
            } else if(code.equals("-3")) {
                // Shown whatever the page; the retry button reloads from page 1.
                progress.showError(getResources().getDrawable(R.mipmap.network_anomaly),"","获取数据失败！", "重新加载", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getApi(1);
                    }
                });
            }else{
                ToastUtil.makeText(msg);
                // On later pages only the toast appears, so rows already loaded stay visible.
                if (currentPage == 1) {
                    progress.showError(getResources().getDrawable(R.mipmap.network_anomaly),"","获取数据失败！", "重新加载", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getApi(1);
                        }
                    });
                }
            }
        } catch (Exception e) {
            progress.showError(getResources().getDrawable(R.mipmap.network_anomaly),"","获取数据失败！", "重新加载", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getApi(1);
                }
            });
        }
    }

    @Override
    protected void initDataOnFailure(String url, int statusCode, String throwable) {
        super.initDataOnFailure(url, statusCode, throwable);
        // A request failure always swaps in the error view, even during load-more.
        progress.showError(getResources().getDrawable(R.mipmap.network_anomaly),"","获取数据失败！", "重新加载", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getApi(1);
            }
        });
    }

    @Override
    protected void initDataOnFinish() {
        super.initDataOnFinish();
        // Page 1 ends a refresh and calls resetNoMoreData, which turns load-more back on after
        // finishLoadmoreWithNoMoreData turned it off.
        if (currentPage == 1) {
            refreshLayout.finishRefresh();
            refreshLayout.resetNoMoreData();
        } else {
            refreshLayout.finishLoadmore();
        }
    }
    /**
     * Lets the host set the filters; a missing key becomes an empty string, then the list reloads
     * from page 1.
     */
    public void setDate(Bundle bundle){
        startPlace=bundle.getString("startPlace")==null?"":bundle.getString("startPlace");
        endPlace=bundle.getString("endPlace")==null?"":bundle.getString("endPlace");
        getApi(1);
    }

}
