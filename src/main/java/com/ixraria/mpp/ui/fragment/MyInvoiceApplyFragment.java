/*
 * Lists invoice applications in a paged ListView inside a pull-to-refresh layout, shown through
 * MyInvoiceAdapter. The first page loads through lazyLoad once the views exist and the fragment is
 * visible. Pull-down re-requests page 1 and load-more requests currentPage + 1, each after a 2000
 * ms delay. Every request goes through getListDataApi, which records the page in currentPage. The
 * success, failure and finish callbacks use that field to choose between replacing and appending
 * rows and to close the matching indicator.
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
import com.ixraria.mpp.entity.MyInvoiceBean;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.ui.adapter.MyInvoiceAdapter;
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

public class MyInvoiceApplyFragment extends BaseFragment {
    private static final String TAG = "MyInvoiceApplyFragment";
    private MyInvoiceAdapter mMyInvoiceAdapter;
    /**
     * Last page parsed from a reply, kept only until the next one.
     */
    private List<MyInvoiceBean> mMyInvoiceBean;
    private ListView mListView;
    private RefreshLayout refreshLayout;
    /**
     * Rows from every page since the latest page-1 reply; this list instance is what the adapter
     * displays.
     */
    private List<MyInvoiceBean> allItems = new ArrayList<>();
    private ProgressActivity progress;

    @Override
    public void finishCreateView(Bundle state) {
        // Marks the views as bound so lazyLoad may fetch.
        isPrepared = true;
        lazyLoad();
    }

    @Override
    public void findViews(View view) {
        super.findViews(view);
        mListView = (ListView)view. findViewById(R.id.listview);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        progress = (ProgressActivity) view.findViewById(R.id.progress);

    }

    @Override
    public int getLayoutId() {
        return R.layout.listview_noline;
    }

    @Override
    protected void setListener() {
        super.setListener();
        refreshLayout.setEnableAutoLoadmore(true);//开启自动加载功能（非必须）
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Delays the page-1 request by 2000 ms on the layout's handler.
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
                        // Requests one page past the last requested; currentPage is updated only
                        // in getListDataApi.
                        getListDataApi(currentPage + 1);




                    }
                }, 2000);
            }
        });

    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle savedInstanceState) {

        return super.onCreateView(layoutInflater, viewGroup, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }
    private void getListDataApi(int currentPager) {
        // Enters the loading state, which the callbacks replace with content, empty or error.
        progress.showLoading();
        // Stored before posting so the reply handlers and initDataOnFinish know which page was
        // asked for.
        this.currentPage = currentPager;
        // Sorted entries go to createSign while matching entries are posted; both must list the
        // same page and pageSize.
        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        parameters.put("page", currentPage);
        parameters.put("pageSize", pageSize);
        String sign = createSign("utf-8", parameters);
        RequestParams params = new RequestParams();
        params.put("page", currentPage);
        params.put("pageSize", pageSize);
        getData("http://203.0.113.10/api/transPortPriceJson", params,sign,  Verb.POST, 8);
    }

    @Override
    protected void initDataOnSucess(String url, String result, Header[] headers) {
        super.initDataOnSucess(url, result, headers);
        try {
            JSONObject jsonObject = new JSONObject(result);
            String code = jsonObject.getString("code");
            String errMessge = jsonObject.getString("message");
            progress.showContent();
            if (code.equals("200")){
                if (url.equals("http://203.0.113.10/api/transPortPriceJson")){
                    // The reply's total is compared with rows already held before the page is
                    // appended. For example, with total 15 and pages of 10, page 2 sees 10 and
                    // appends the last 5. A third request sees 15 == 15, toasts that all data is
                    // loaded and disables load-more.
                    int total = Integer.parseInt(jsonObject.getString("total"));
                    mMyInvoiceBean = ParseUtil.parseDataToCollection(jsonObject.getJSONArray("data"), MyInvoiceBean.class);
                    // A null parsed list shows the '暂无数据' (no data) empty state and returns.
                    if(mMyInvoiceBean==null){
                        progress.showEmpty(getResources().getDrawable(R.mipmap.network_anomaly), "", "暂无数据");
                        return;
                    }
                    // A page-1 reply discards previously accumulated rows before anything is
                    // added.
                    if (currentPage ==1){
                        allItems.clear();
                        if (mMyInvoiceAdapter != null) {
                            mMyInvoiceAdapter.replaceAll(allItems);
                        }
                    }
                    if(allItems.size()==total){
                        ToastUtil.makeText("数据已全部加载完");
                        refreshLayout.finishLoadmoreWithNoMoreData();
                        return;
                    }
                    // With no adapter yet, or an empty page, a new adapter is created over
                    // allItems using the application item layout. Otherwise the page is appended
                    // and the existing adapter is refreshed with notifyDataSetChanged.
                    if(mMyInvoiceAdapter == null||mMyInvoiceBean.size() <= 0){
                        allItems.addAll(mMyInvoiceBean);
                        mMyInvoiceAdapter = new MyInvoiceAdapter(getActivity(),R.layout.fragment_myinvoice_listview_item,allItems);
                        mListView.setAdapter(mMyInvoiceAdapter);
                    }else {
                        if (currentPage == 1) {
                            allItems.clear();
                            mMyInvoiceAdapter.replaceAll(allItems);
                        }
                        allItems.addAll(mMyInvoiceBean);
                        mMyInvoiceAdapter.setData(allItems);
                        mMyInvoiceAdapter.notifyDataSetChanged();
                    }

                }
            }else if (code.equals("-1")){
                // '-1' and unrecognised codes toast the server message; '-100' shows nothing.
                ToastUtil.makeText(errMessge);
            }  else if (code.equals("-100")){
            }else {
                ToastUtil.makeText(errMessge);
            }
        } catch (Exception e) {
            // A parse error shows the error view; its '重新加载' (reload) button requests page 1
            // again.
            progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getListDataApi(1);
                }
            });
        }
    }

    @Override
    protected void initDataOnFailure(String url, int statusCode, String error_msg) {
        super.initDataOnFailure(url, statusCode, error_msg);
        // A failed request shows the same error view with reload to page 1, without a toast.
        progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getListDataApi(1);
            }
        });
    }

    @Override
    protected void initDataOnFinish() {
        super.initDataOnFinish();
        // After page 1 the refresh spinner stops and no-more-data is reset so load-more works
        // again; after later pages the load-more footer stops.
        if (currentPage == 1) {
            refreshLayout.finishRefresh();
            refreshLayout.resetNoMoreData();
        } else {
            refreshLayout.finishLoadmore();
        }
    }

    @Override
    protected void lazyLoad() {
        // Fetches page 1 only when prepared and visible, then clears isPrepared so the same view
        // is loaded only once through this path.
        if (!isPrepared || !isVisible) {
            return;
        } else {
            getListDataApi(1);
            isPrepared = false;
        }
    }

}
