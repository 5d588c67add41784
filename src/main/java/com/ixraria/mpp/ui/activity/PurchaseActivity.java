/*
 * Shows a paged list of purchase plans from one endpoint, in one of three sort orders chosen by
 * tapping the header labels. The string flag records the active order, so pull-to-refresh and
 * load-more repeat the same kind of request. Each request builder sets currentPage before sending,
 * and the success, failure and finish callbacks read it. Every request signs a sorted copy of its
 * parameters with createSign and posts the same values through getData. initDataOnSucess then
 * merges the rows into allItems, which the adapter shares. Tapping a row opens
 * EntrustPurchaseActivity with that row's id.
 */
package com.ixraria.mpp.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.entity.PurchaseBean;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.ui.adapter.PurchaseAdapter;
import com.ixraria.mpp.ui.fragment.PurchaseFragment;
import com.ixraria.mpp.utils.AppUtils;
import com.ixraria.mpp.utils.DateUtil;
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

/*
* 集结号
*/

public class PurchaseActivity extends BaseActivity {

    private static final String TAG = PurchaseActivity.class.getSimpleName();
    /**
     * 1-based page of the latest request. The callbacks use it to choose between replacing and
     * appending rows, and between finishing a refresh and finishing a load-more.
     */
    private int currentPage = 1;
    /**
     * Rows asked for per page; sent both in the signed map and in the request body.
     */
    private int pageSize = 20;
    private TextView mDefault, mTime, mPrice;
    private ListView mListView;
    private RefreshLayout refreshLayout;
    private ProgressActivity progress;
    private PurchaseAdapter mAdapter;
    private List<PurchaseBean> purchaseBeans;
    /**
     * Rows gathered across pages for the current sort order. The adapter is given this same list
     * object, and item clicks index into it by position, so it must match what the list shows.
     */
    private List<PurchaseBean> allItems = new ArrayList<PurchaseBean>();
    /**
     * Server clock from the latest response; only an adapter built in initDataOnSucess receives
     * it.
     */
    private Long serverTime;
    /**
     * Active sort order: "1" default, "2" time, "3" price. Refresh and load-more branch on it, and
     * any other value makes them request nothing.
     */
    private String flag = "1";
    protected boolean useThemestatusBarColor = false;
    protected boolean useStatusBarColor = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getApiDefault ends with progress.showLoading(), so progress must already be bound by
        // findViews when super.onCreate returns.
        getApiDefault(1);
    }

    /**
     * Returns a new PurchaseFragment; it neither reads nor changes this activity's state.
     */
    public static PurchaseFragment newInstance() {
        return new PurchaseFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_purchase;
    }

    @Override
    public void findViews() {
        super.findViews();
        mDefault = (TextView) findViewById(R.id.fragment_purchase_tv_default);
        mTime = (TextView) findViewById(R.id.fragment_purchase_tv_time);
        mPrice = (TextView) findViewById(R.id.fragment_purchase_tv_price);
        mListView = (ListView) findViewById(R.id.fragment_purchase_listview);
        refreshLayout = (RefreshLayout) findViewById(R.id.fragment_purchase_refreshLayout);
        progress = (ProgressActivity) findViewById(R.id.progress);
    }

    @Override
    public void setListener() {
        super.setListener();
        refreshLayout.setEnableAutoLoadmore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // After a 1000 ms delay, reloads page 1 in the active order. Because currentPage
                // is back to 1, initDataOnSucess clears the old rows first.
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (flag.equals("1")) {
                            getApiDefault(1);
                        } else if (flag.equals("2")) {
                            getApiTime(1);
                        } else if (flag.equals("3")) {
                            getApiPrice(1);
                        }

                    }
                }, 1000);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Asks for the page after currentPage in the active order; example: with pages 1
                // and 2 loaded, this requests page 3. If that request fails, initDataOnFailure
                // steps currentPage back.
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (flag.equals("1")) {
                            getApiDefault(currentPage + 1);
                        } else if (flag.equals("2")) {
                            getApiTime(currentPage + 1);
                        } else if (flag.equals("3")) {
                            getApiPrice(currentPage + 1);
                        }

                    }
                }, 1000);
            }
        });
        //默认排序
        mDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching order clears the rows and shows the empty list at once, so rows in the
                // old order never mix with pages in the new one.
                flag = "1";
                allItems.clear();
                if (mAdapter != null) {
                    mAdapter.replaceAll(allItems);
                }
                getApiDefault(1);
            }
        });

        //时间排序
        mTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same reset as the default sort, for time order.
                flag = "2";
                allItems.clear();
                if (mAdapter != null) {
                    mAdapter.replaceAll(allItems);
                }
                getApiTime(1);
            }
        });

        //价格排序
        mPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same reset as the default sort, for price order.
                flag = "3";
                allItems.clear();
                if (mAdapter != null) {
                    mAdapter.replaceAll(allItems);
                }
                getApiPrice(1);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes allItems directly, which holds because the adapter was built
                // over that same list.
                int PurchaseId = allItems.get(position).getId();
                Log.i("", "----" + allItems.get(position).getExpirationDate() + "----" + DateUtil.getTimeLong());
                if (AppUtils.isClickAllowed()) {
                    // Both branches open EntrustPurchaseActivity with the id as a string. The
                    // period end only matters when it equals the current time exactly; then
                    // nothing opens.
                    if (DateUtil.getTimeLong() < allItems.get(position).getPeriodMax()) {
                        //参与采购计划
                        Bundle bun = new Bundle();
                        bun.putString("id", "" + PurchaseId);
                        readyGo(EntrustPurchaseActivity.class, bun);
                    } else if (DateUtil.getTimeLong() > allItems.get(position).getPeriodMax()) {
                        Bundle bun = new Bundle();
                        bun.putString("id", "" + PurchaseId);
                        readyGo(EntrustPurchaseActivity.class, bun);
                    }
                }
            }
        });

    }

    //价格排序
    private void getApiPrice(final int page) {
        // Recording the page first lets the response callbacks tell a first page from an appended
        // one.
        currentPage = page;
        // The TreeMap sorts the keys, so the signature covers flag, page, pageSize in that order;
        // example for page 2: {flag=price, page=2, pageSize=20}. The same three values must go
        // into params below, or the signed set and the sent set differ.
        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        parameters.put("page", page);
        parameters.put("pageSize", pageSize);
        parameters.put("flag", "price");
        String sign = createSign("utf-8", parameters);

        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("pageSize", pageSize);
        params.put("flag", "price");
        // The URL also serves as the tag that initDataOnSucess compares to route this response.
        getData("http://203.0.113.10/api/purch/getRecommendPurchase", params, sign, Verb.POST, 8);
        progress.showLoading();
    }

    //时间排序
    private void getApiTime(final int page) {
        currentPage = page;
        // Same request as the price sort, with flag "time".
        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        parameters.put("page", page);
        parameters.put("pageSize", pageSize);
        parameters.put("flag", "time");
        String sign = createSign("utf-8", parameters);

        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("pageSize", pageSize);
        params.put("flag", "time");
        getData("http://203.0.113.10/api/purch/getRecommendPurchase", params, sign, Verb.POST, 8);
        progress.showLoading();
    }

    //默认规则
    private void getApiDefault(final int page) {
        currentPage = page;
        // Default order sends no flag, so only page and pageSize are signed and posted.
        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        parameters.put("page", page);
        parameters.put("pageSize", pageSize);
        String sign = createSign("utf-8", parameters);
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("pageSize", pageSize);
        getData("http://203.0.113.10/api/purch/getRecommendPurchase", params, sign, Verb.POST, 8);
        progress.showLoading();
    }

    @Override
    protected void initDataOnSucess(String tag, String msg, Header[] headers) {
        super.initDataOnSucess(tag, msg, headers);
        JSONObject result = null;
        try {
            result = new JSONObject(msg);
            String code = result.getString("code");
            String message = result.getString("message");
            // The loading view gives way to content for every response that parses, before the
            // code is checked.
            progress.showContent();
            if (code.equals("200")) {
                if (tag.equals("http://203.0.113.10/api/purch/getRecommendPurchase")) {
                    // total is the server's full row count for this query and is what stops
                    // load-more.
                    int total = Integer.parseInt(result.getString("total"));
                    purchaseBeans = ParseUtil.parseDataToCollection(result, "data", PurchaseBean.class);
                    serverTime = result.getLong("serverTime");
                    // A null parsed list shows the empty view and leaves allItems and the adapter
                    // as they were.
                    if (purchaseBeans == null) {
                        progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "暂无数据" , "");
                        return;
                    }
                    // A first-page response (refresh or order switch) drops earlier rows before
                    // the total check below.
                    if (currentPage == 1) {
                        allItems.clear();
                        if (mAdapter != null) {
                            mAdapter.replaceAll(allItems);
                        }
                    }
                    // This check runs before new rows are added, so loading stops one request
                    // after the last page arrives. Example with total 45 and pageSize 20: pages 1
                    // to 3 bring 20, 20 and 5 rows, and the next load-more finds 45 == 45. It
                    // drops that response and disables load-more until a page-1 finish resets it.
                    if (allItems.size() == total) {
                        ToastUtil.makeText("数据已全部加载完");
                        refreshLayout.finishLoadmoreWithNoMoreData();
                        return;
                    }
                    // With an adapter and a non-empty page, the rows are appended and the adapter
                    // is pointed at allItems again.
                    if (mAdapter != null && purchaseBeans.size() > 0) {
                        if (currentPage == 1) {
                            allItems.clear();
                            mAdapter.replaceAll(allItems);
                        }
                        allItems.addAll(purchaseBeans);
                        mAdapter.setData(allItems);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // Reached on the first load, and also when an existing adapter gets an
                        // empty page. Either way a new adapter is built over allItems with the
                        // latest serverTime.
                        allItems.addAll(purchaseBeans);
                        mAdapter = new PurchaseAdapter(this, R.layout.fragment_purchase_listview_item, allItems, serverTime);
                        mListView.setAdapter(mAdapter);
                    }
                }
            } else if (code.equals("-1")) {
                ToastUtil.makeText(message);
            } else if(code.equals("-3")){
                // Code "-3" shows the error view. Its retry button returns to the default order
                // and reloads page 1, whatever order was active.
                progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                flag = "1";
                                getApiDefault(1);
                            }
                        });
            }else{
                ToastUtil.makeText(message);
            }
        } catch (Exception e) {
            // Any parse failure, such as a missing code, message, total or serverTime field, also
            // ends in the error view with the same default-order retry.
            progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            flag = "1";
                            getApiDefault(1);
                        }
                    });
            e.printStackTrace();
        }
    }

    @Override
    protected void initDataOnFailure(String tag, int statusCode, String msg) {
        super.initDataOnFailure(tag, statusCode, msg);
        // A failed load-more rolls currentPage back, so the next load-more asks for the same page;
        // example: page 3 fails, currentPage becomes 2, and the next load-more requests 3 again.
        if (currentPage > 1) {
            refreshLayout.finishLoadmore();
            currentPage--;
        }
        progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        flag = "1";
                        getApiDefault(1);
                    }
                });
    }

    @Override
    protected void initDataOnFinish() {
        super.initDataOnFinish();

        // On page 1 this finishes the pull-to-refresh and clears the no-more-data state left by
        // finishLoadmoreWithNoMoreData, so load-more works again after a refresh or order switch.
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
        // Title and back button are set again on every resume.
        setCenterTitle("集结号");
        setToolBarLeftBack();
    }
}
