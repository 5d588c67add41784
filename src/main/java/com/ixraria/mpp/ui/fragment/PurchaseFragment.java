/*
 * Shows a paged, pull-to-refresh list of purchase items from one endpoint in one of three sort
 * orders, and opens the entrust screen for a tapped item. The three sort tabs set flag and call
 * getApiDefault, getApiTime or getApiPrice. Refresh and load-more read flag to repeat the same
 * kind of request, for page 1 or for currentPage + 1. Each request stores its page in currentPage
 * before it is sent. The shared success, failure and finish callbacks read currentPage to decide
 * whether to replace or append allItems and which refresh indicator to close.
 */
package com.ixraria.mpp.ui.fragment;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseFragment;
import com.ixraria.mpp.entity.MessageEvent;
import com.ixraria.mpp.entity.PurchaseBean;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.ui.activity.EntrustPurchaseActivity;
import com.ixraria.mpp.ui.adapter.PurchaseAdapter;
import com.ixraria.mpp.utils.AppUtils;
import com.ixraria.mpp.utils.DateUtil;
import com.ixraria.mpp.utils.ParseUtil;
import com.ixraria.mpp.utils.ToastUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.xiaochao.lcrapiddeveloplibrary.viewtype.ProgressActivity;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 集结号集合界面
 */
public class PurchaseFragment extends BaseFragment {

    private static final String TAG = PurchaseFragment.class.getSimpleName();
    private TextView mDefault;
    private TextView mTime;
    private TextView mPrice;
    private ListView mListView;
    private PurchaseAdapter mAdapter;
    /**
     * Holds only the items parsed from the latest response; they are appended to allItems, which
     * holds every loaded page.
     */
    private List<PurchaseBean> purchaseBeans;
    /**
     * Server timestamp from the latest successful response; it reaches the adapter only when the
     * adapter is constructed.
     */
    private Long serverTime;
    /**
     * Page of the most recent request, set before the request goes out, so any reply is treated as
     * belonging to the page asked for last.
     */
    private int currentPage = 1;
    /**
     * Sent with every request; the server's total is compared against rows accumulated in pages of
     * this size.
     */
    private int pageSize = 20;
    /**
     * Accumulated rows across pages in arrival order; it backs the adapter, and item click
     * positions index into it.
     */
    private List<PurchaseBean> allItems = new ArrayList<>();
    private RefreshLayout refreshLayout;
    private ProgressActivity progress;
    /**
     * Sort mode: "1" default, "2" time, "3" price. Refresh and load-more dispatch on it, and any
     * other value makes them send nothing.
     */
    private String flag = "1";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static PurchaseFragment newInstance() {
        return new PurchaseFragment();
    }

    @Override
    public void findViews(View view) {
        super.findViews(view);
        mDefault = (TextView) view.findViewById(R.id.fragment_purchase_tv_default);
        mTime = (TextView) view.findViewById(R.id.fragment_purchase_tv_time);
        mPrice = (TextView) view.findViewById(R.id.fragment_purchase_tv_price);
        mListView = (ListView) view.findViewById(R.id.fragment_purchase_listview);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.fragment_purchase_refreshLayout);
        progress = (ProgressActivity) view.findViewById(R.id.progress);
    }

    @Override
    public void finishCreateView(Bundle state) {
        // The first load uses default order, matching the initial flag value "1".
        getApiDefault(1);
    }


    @Override
    protected void setListener() {
        super.setListener();
        refreshLayout.setEnableAutoLoadmore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // Requests run 1000 ms after the gesture; refresh always restarts at page 1 in the
                // current sort mode.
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
            public void onLoadmore(final RefreshLayout refreshlayout) {
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (flag.equals("1")) {
                            // Asks for the page after the last one requested, e.g. page 3 after
                            // pages 1 and 2.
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
        mDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the accumulated rows before fetching page 1, so rows from the previous
                // order are not mixed into the new one.
                flag = "1";
                allItems.clear();
                getApiDefault(1);

            }
        });
        mTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = "2";
                allItems.clear();
                getApiTime(1);
            }
        });
        mPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = "3";
                allItems.clear();
                getApiPrice(1);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Position i indexes allItems. Navigation needs AppUtils.isClickAllowed() and a
            // current time that differs from the item's periodMax; either time branch opens the
            // entrust screen with the id as a string under "id".
            int id = allItems.get(i).getId();
                Log.i("", "----" + allItems.get(i).getExpirationDate() + "----" + DateUtil.getTimeLong());
                if(AppUtils.isClickAllowed()) {
                    if (DateUtil.getTimeLong() < allItems.get(i).getPeriodMax()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", "" + id);
                        readyGo(EntrustPurchaseActivity.class, bundle);
                    } else if(DateUtil.getTimeLong() > allItems.get(i).getPeriodMax()){
                        Bundle bundle = new Bundle();
                        bundle.putString("id", "" + id);
                        readyGo(EntrustPurchaseActivity.class, bundle);
                    }
                }
            }
        });
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back posts a "tab0" MessageEvent on the default EventBus instead of acting on
                // this fragment directly.
                EventBus.getDefault().post(new MessageEvent("tab0"));
            }
        });
    }

    /**
     * 获取集结号列表  按价格
     */
    private void getApiPrice(int pageNo) {
        // The signature is built from a TreeMap, so keys are signed in sorted order: flag, page,
        // pageSize. The request body repeats the same values by hand, and any change to one must
        // be made to the other, or the sign no longer describes the body.
        this.currentPage = pageNo;
        SortedMap<Object, Object> parameters = new TreeMap<>();
        parameters.put("page", pageNo);
        parameters.put("pageSize",  pageSize);
        parameters.put("flag", "price");
        String sign = createSign("utf-8", parameters);
        RequestParams entity = new RequestParams();
        entity.put("page", pageNo);
        entity.put("pageSize",  pageSize);
        entity.put("flag", "price");
        getData("http://203.0.113.10/api/purch/getRecommendPurchase", entity, sign, Verb.POST, 8);
        progress.showLoading();
    }

    /**
     * 获取集结号列表  按时间
     */
    private void getApiTime(int pageNo) {
        // Same as the price request except that flag is "time". The loading view is shown for
        // every page, including load-more.
        this.currentPage = pageNo;
        SortedMap<Object, Object> parameters = new TreeMap<>();
        parameters.put("page", pageNo);
        parameters.put("pageSize",  pageSize);
        parameters.put("flag", "time");
        String sign = createSign("utf-8", parameters);
        RequestParams entity = new RequestParams();
        entity.put("page", pageNo);
        entity.put("pageSize",  pageSize);
        entity.put("flag", "time");
        getData("http://203.0.113.10/api/purch/getRecommendPurchase", entity, sign, Verb.POST, 8);
        progress.showLoading();
    }


    /**
     * 获取集结号列表  默认排序
     */
    private void getApiDefault(int pageNo) {
        // No flag is sent, so both the signature and the body cover only page and pageSize.
        this.currentPage = pageNo;
        SortedMap<Object, Object> parameters = new TreeMap<>();
        parameters.put("page", pageNo);
        parameters.put("pageSize",  pageSize);
        String sign = createSign("utf-8", parameters);
        RequestParams entity = new RequestParams();
        entity.put("page", pageNo);
        entity.put("pageSize",  pageSize);
        getData("http://203.0.113.10/api/purch/getRecommendPurchase", entity, sign, Verb.POST, 8);
        progress.showLoading();
    }

    @Override
    protected void initDataOnSucess(String url, String result, Header[] headers) {
        super.initDataOnSucess(url, result, headers);
        try {
            JSONObject jsonObject = new JSONObject(result);
            // Both code and message are required; a missing key throws into the catch, which shows
            // the error view.
            String code = jsonObject.getString("code");
            String message = jsonObject.getString("message");
            if (code.equals("200")) {
                progress.showContent();
                if (url.equals("http://203.0.113.10/api/purch/getRecommendPurchase")) {
                    int total = Integer.parseInt(jsonObject.getString("total"));
                    purchaseBeans = ParseUtil.parseDataToCollection(jsonObject,
                            "data", PurchaseBean.class);
                    serverTime = jsonObject.getLong("serverTime");
                    // A null parse result shows the empty view and leaves allItems as it was.
                    if (purchaseBeans == null) {
                        progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "暂无数据", "");
                        return;
                    }
                    if (currentPage == 1) {
                        allItems.clear();
                    }
                    // The completeness check runs before the new page is added. With total 45 and
                    // pageSize 20, page 1 gives 20 rows, page 2 gives 40, and page 3 adds 5 to
                    // reach 45. Only the next load-more finds 45 == 45, shows the toast and turns
                    // load-more off.
                    if (allItems.size() == total) {
                        ToastUtil.makeText("数据已全部加载完");
                        refreshLayout.finishLoadmoreWithNoMoreData();
                        return;
                    }
                    // The adapter is built on the first data and rebuilt whenever a page comes
                    // back empty; otherwise rows are appended and the existing adapter is
                    // refreshed.
                    if (mAdapter == null || purchaseBeans.size() == 0) {
                        allItems.addAll(purchaseBeans);
                        mAdapter = new PurchaseAdapter(getActivity(), R.layout.fragment_purchase_listview_item, allItems, serverTime);
                        mListView.setAdapter(mAdapter);
                    } else {
                        // For page 1 the adapter is also emptied through replaceAll before the new
                        // page is added.
                        if (currentPage == 1) {
                            allItems.clear();
                            mAdapter.replaceAll(allItems);
                        }
                        allItems.addAll(purchaseBeans);
                        mAdapter.setData(allItems);
                        mAdapter.notifyDataSetChanged();
                    }
                }

            } else if (code.equals("-1")) {
                ToastUtil.makeText(message);
            } else if (code.equals("-3")) {

                // Code "-3" shows the error view. Like every retry button here, this retry goes
                // back to default order at page 1, whatever mode was active.
                progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        flag = "1";
                        getApiDefault(1);
                    }
                });
            } else {
                ToastUtil.makeText(message);
            }
        } catch (Exception e) {
            // Any JSON or parsing failure, including a non-numeric total, ends here with the same
            // default-order retry.
            progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载", new View.OnClickListener() {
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
    protected void initDataOnFailure(String url, int statusCode, String result) {
        super.initDataOnFailure(url, statusCode, result);
        // Transport failures get the same error view and default-order retry as a "-3" reply.
        progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载", new View.OnClickListener() {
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
        // Page 1 closes the pull-to-refresh header and re-enables load-more after an earlier
        // no-more-data state; later pages close the load-more footer.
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

        setCenterTitle("集结号");
        setToolBarLeftBack();
        // Above API 23 the status bar gets dark icons; otherwise the flags are reset to visible.
        // setSystemUiVisibility replaces the flags rather than adding to them.
        if (android.os.Build.VERSION.SDK_INT > 23) {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            getActivity().getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    /**
     * Read only by setStatusBar on Android 5.0 and above, to choose the orange colour or full
     * transparency.
     */
    protected boolean useThemestatusBarColor = false;//是否使用特殊的标题栏背景颜色，如果不使用则使用透明色值
    protected boolean useStatusBarColor = true;

    //设置状态栏属性，分Android5.0以上、4.4以上两类，并设置全屏样式

    protected void setStatusBar() {
        // On 5.0 and above, content is laid out behind the status bar before the bar colour is
        // set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//android 5.0以上
            getActivity().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if (useThemestatusBarColor) {//设置状态栏颜色
                getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.orange));
            } else {//设置状态栏全透明
                getActivity().getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//android 4.4以上 且未到5.0
            WindowManager.LayoutParams localLayoutParams = getActivity().getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }
        // On 6.0 and above this call replaces the earlier flags, so LAYOUT_STABLE is dropped and
        // full-screen layout plus dark status icons remain. This uses >= 23, while onResume uses >
        // 23.
        if (Build.VERSION.SDK_INT >= 23) {//android 6.0以上设置状态栏文字和图标为暗色
            getActivity().getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_purchase;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
