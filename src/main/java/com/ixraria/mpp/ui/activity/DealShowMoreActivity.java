/*
 * Lists deal records for the "cpid" extra, loading them a page at a time into one growing list.
 * getApiDefault stores the requested page in the inherited currentPage, signs the sorted
 * parameters with createSign and posts them through getData. Responses reach initDataOnSucess,
 * which appends each page to allItems and binds the adapter. initDataOnFinish then ends the
 * refresh or load-more animation according to currentPage. Pull-to-refresh requests page 1 and
 * load-more requests loadedPage + 1, each after a one-second delay.
 */
package com.ixraria.mpp.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.entity.PurchaseOrderListBean;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.ui.adapter.EntrustPurchaseAdapter;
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

/** 成交展示 */
public class DealShowMoreActivity extends BaseActivity {
    private static final String TAG = "DealShowMoreActivity";

    private ListView mListView;
    private RefreshLayout refreshLayout;
    private EntrustPurchaseAdapter mEntrustPurchaseAdapter;
    private List<PurchaseOrderListBean> mEntrustPurchaseBena;
    private List<PurchaseOrderListBean> allItems = new ArrayList<>();
    private ProgressActivity progress;
    private String cpId;
    /**
     * Last page whose data parsed successfully; starts at 0 and changes only in initDataOnSucess.
     * A failed load-more therefore asks for the same page again next time.
     */
    private int loadedPage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("成交展示");
        setToolBarLeftBack();
        if (getIntent() != null) {
            cpId = getIntent().getExtras().getString("cpid");
            getApiDefault(1);
        } else {
            progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "暂无数据", "");
        }
    }

    @Override
    protected void findViews() {
        super.findViews();
        mListView = (ListView) findViewById(R.id.activity_dealshow_more_listview);
        refreshLayout = (RefreshLayout) findViewById(R.id.activity_dealshow_more_refreshLayout);
        progress = (ProgressActivity) findViewById(R.id.progress);
    }

    @Override
    public void setListener() {
        super.setListener();
        refreshLayout.setEnableAutoLoadmore(true);//是否启用列表惯性滑动到底部时自动加载更多
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getApiDefault(1);
                    }
                }, 1000);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(final RefreshLayout refreshlayout) {
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Requests the page after the last one that loaded successfully.
                        getApiDefault(loadedPage + 1);
                    }
                }, 1000);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    /**
     * 获取数据
     */
    private void getApiDefault(int currentPage) {
        // Written before the request goes out because initDataOnSucess and initDataOnFinish read
        // it to tell a reload from an append; if requests overlap, the latest call's page is the
        // one they see.
        DealShowMoreActivity.this.currentPage = currentPage;
        // A TreeMap iterates keys in natural String order, here cpId, page, pageSize, so the
        // signature input does not depend on insertion order.
        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();//自动排序
        parameters.put("page", currentPage);
        parameters.put("pageSize", pageSize);
        parameters.put("cpId", cpId);
        String mysign = createSign("utf-8", parameters);
        // The same three values go into the signature map and these params, so a parameter added
        // to one must be added to the other.
        RequestParams params = new RequestParams();
        params.put("page", currentPage);
        params.put("pageSize", pageSize);
        params.put("cpId", cpId);
        // This URL must stay identical to the one compared in initDataOnSucess, or a successful
        // reply only shows the content view and binds nothing.
        getData("http://203.0.113.10/api/purch/planDealMore", params, mysign, Verb.POST, 8);
        progress.showLoading();
    }

    @Override
    protected void initDataOnSucess(String url, String response, Header[] headers) {
        super.initDataOnSucess(url, response, headers);
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = jsonObject.getString("code");
            String msg = jsonObject.getString("msg");
            // "200" carries data; "-3" shows an error view whose button reloads page 1; "-1" and
            // any other code show the server msg as a toast. A missing field or bad number throws
            // into the catch below.
            if (code.equals("200")) {
                progress.showContent();
                if (url.equals("http://203.0.113.10/api/purch/planDealMore")) {
                    int total = Integer.parseInt(jsonObject.getString("total"));
                    mEntrustPurchaseBena = ParseUtil.parseDataToCollection(jsonObject, "data", PurchaseOrderListBean.class);
                    // A null parse result shows the empty view and returns before loadedPage
                    // moves.
                    if (mEntrustPurchaseBena == null) {
                        progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "暂无数据", "");
                        return;
                    }
                    if (currentPage == 1) {
                        allItems.clear();
                    }
                    loadedPage = currentPage;
                    // This check runs before the new page is appended. Example: total 20 with 10
                    // rows per page; after pages 1 and 2 allItems holds 20. The reply to page 3
                    // then only ends load-more with no more data, and its rows are not added.
                    if (allItems.size() == total) {
                        ToastUtil.makeText("数据已全部加载完");
                        refreshLayout.finishLoadmoreWithNoMoreData();
                        return;
                    }
                    // An existing adapter gets the rows through setData. When there is no adapter
                    // yet, or the page came back empty, a new adapter is built over allItems
                    // instead.
                    if (mEntrustPurchaseAdapter != null && mEntrustPurchaseBena.size() > 0) {
                        if (currentPage == 1) {
                            allItems.clear();
                            mEntrustPurchaseAdapter.replaceAll(allItems);
                        }
                        allItems.addAll(mEntrustPurchaseBena);
                        mEntrustPurchaseAdapter.setData(allItems);
                        mEntrustPurchaseAdapter.notifyDataSetChanged();
                    } else {
                        allItems.addAll(mEntrustPurchaseBena);
                        mEntrustPurchaseAdapter = new EntrustPurchaseAdapter(DealShowMoreActivity.this, R.layout.activity_entrust_purchase_listview_item, allItems);
                        mListView.setAdapter(mEntrustPurchaseAdapter);
                    }
                }
            } else if (code.equals("-1")) {
                progress.showContent();
                ToastUtil.makeText(msg);
            } else if (code.equals("-3")) {
                progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getApiDefault(1);
                    }
                });
            } else {
                progress.showContent();
                ToastUtil.makeText(msg);
            }
        } catch (Exception e) {
            progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getApiDefault(1);
                }
            });
            e.printStackTrace();
        }
    }

    @Override
    protected void initDataOnFailure(String url, int statusCode, String error_msg) {
        super.initDataOnFailure(url, statusCode, error_msg);
        progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getApiDefault(1);
            }
        });
    }

    @Override
    protected void initDataOnFinish() {
        super.initDataOnFinish();
        // Page 1 comes from the first load, a refresh or a retry, so it closes the refresh header
        // and clears the no-more-data state from finishLoadmoreWithNoMoreData, letting load-more
        // run again.
        if (currentPage == 1) {
            refreshLayout.finishRefresh();
            refreshLayout.resetNoMoreData();//恢复没有更多数据的原始状态
        } else {
            refreshLayout.finishLoadmore();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dealshow_more;
    }
}
