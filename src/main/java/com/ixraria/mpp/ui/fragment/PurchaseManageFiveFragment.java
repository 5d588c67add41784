/*
 * Lists purchase orders with paging, pull-to-refresh and optional filters, restricted to two pay
 * statuses. Row buttons report back through the adapter callback, which opens one of two
 * settlement detail screens. Loading starts from lazyLoad once the view is built and visible, or
 * from setDate when filters arrive, and both call getApi(1). getApi records currentPage. The
 * success, failure and finish callbacks use it as page-append logic: page 1 replaces allItems, and
 * later pages add to it.
 */
package com.ixraria.mpp.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseFragment;
import com.ixraria.mpp.entity.PurchaseOrderBean;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.ui.activity.StaySettlementDetailBeforeActivity;
import com.ixraria.mpp.ui.activity.StaySettlementDetailafterActivity;
import com.ixraria.mpp.ui.adapter.PurchaseManageAdapter;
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
 * Implementing the adapter callback lets row buttons report position, action name and status code
 * back to onClick.
 */
public class PurchaseManageFiveFragment extends BaseFragment implements PurchaseManageAdapter.CallBackPurchaseManage {
    private static final String TAG = PurchaseManageFiveFragment.class.getSimpleName();
    private RefreshLayout refreshLayout;
    private ProgressActivity progress;
    private ListView mListView;
    private PurchaseManageAdapter mPurchaseManageAdapter;
    /**
     * Only the latest page parsed; allItems below holds every loaded row, backs the adapter and is
     * indexed by onClick positions.
     */
    private List<PurchaseOrderBean> mPurchaseManageBean;
    private List<PurchaseOrderBean> allItems = new ArrayList<>();
    /**
     * These filters are null until setDate fills them, and they are sent unchanged with every
     * request.
     */
    private String planName;
    private String planCode;
    private String startTime, endTime;
    private String coalTypes;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void finishCreateView(Bundle state) {
        // Marks the view as ready; lazyLoad still waits until the fragment is also visible.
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
            public void onRefresh(final RefreshLayout refreshlayout) {
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getApi(1);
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
                        // Requests the page after the last one asked for, 1000 ms after the
                        // gesture.
                        getApi(currentPage + 1);
                    }
                }, 1000);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    private void getApi(int pageNo) {
        this.currentPage = pageNo;
        SortedMap<Object, Object> parameters = new TreeMap<>();
        // Values go in as strings. The TreeMap signs keys in the order coalTypes, code, condition,
        // page, pageSize, periodMax, periodMin, planName, and the body below must carry the same
        // values.
        parameters.put("page", "" + pageNo);
        parameters.put("pageSize", "" + pageSize);
        // A fixed condition limits results to the two pay status codes, which are the same two
        // codes onClick handles.
        parameters.put("condition", "p.pay_status in ('F20015','F20021')" );

        parameters.put("planName", planName);
        parameters.put("code", planCode);
        parameters.put("periodMin", startTime);
        parameters.put("periodMax", endTime);
        parameters.put("coalTypes",coalTypes);

        String sign = createSign("utf-8", parameters);
        RequestParams entity = new RequestParams();
        entity.put("page", "" + pageNo);
        entity.put("pageSize", "" + pageSize);
        entity.put("condition", "p.pay_status in ('F20015','F20021')" );

        entity.put("planName", planName);
        entity.put("code", planCode);
        entity.put("periodMin", startTime);
        entity.put("periodMax", endTime);
        entity.put("coalTypes",coalTypes);

        getData("http://203.0.113.10/api/purch/order_list", entity, sign, Verb.POST, 8);
        // The loading view covers only page 1, so rows already shown stay visible during
        // load-more.
        if (currentPage == 1)
            progress.showLoading();
    }

    @Override
    protected void initDataOnSucess(String url, String result, Header[] headers) {
        super.initDataOnSucess(url, result, headers);
        try {
            JSONObject jsonObject = new JSONObject(result);
            String code = jsonObject.getString("code");
            String message = jsonObject.getString("message");
            if (code.equals("200")) {
                progress.showContent();
                if (url.equals("http://203.0.113.10/api/purch/order_list")) {
                    // Unlike the purchase list, the null check comes before total is read, so
                    // empty data shows the empty view even if total is absent.
                    mPurchaseManageBean = ParseUtil.parseDataToCollection(jsonObject, "data", PurchaseOrderBean.class);
                    if (mPurchaseManageBean == null) {
                        progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty),
                                "暂无数据",
                                "");
                        return;
                    }
                    int total = Integer.parseInt(jsonObject.getString("total"));
                    if (currentPage == 1) {
                        allItems.clear();
                    }
                    // The check runs before appending. With total 20, page 1 fills 20 rows; the
                    // next load-more finds 20 == 20, shows the toast and stops load-more.
                    if (allItems.size() == total) {
                        ToastUtil.makeText("数据已全部加载完");
                        refreshLayout.finishLoadmoreWithNoMoreData();
                        return;
                    }
                    // The adapter is created on first data or on an empty page, with the fixed
                    // argument "1" and this fragment as its callback.
                    if (mPurchaseManageAdapter == null || mPurchaseManageBean.size() == 0) {
                        allItems.addAll(mPurchaseManageBean);
                        mPurchaseManageAdapter = new PurchaseManageAdapter(getActivity(), R.layout.fragment_purchase_manage_listview_item, allItems, "1", this);
                        mListView.setAdapter(mPurchaseManageAdapter);
                    } else {
                        if (currentPage == 1) {
                            allItems.clear();
                            mPurchaseManageAdapter.replaceAll(allItems);
                        }
                        allItems.addAll(mPurchaseManageBean);
                        mPurchaseManageAdapter.setData(allItems);
                        mPurchaseManageAdapter.notifyDataSetChanged();
                    }
                }

            } else if (code.equals("-1")) {
                ToastUtil.makeText(message);
            } else if (code.equals("-3")) {
                // The retry reloads page 1 with the current filters.
                progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "获取数据失败！", "重新加载", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getApi(1);
                    }
                });
            } else {
                // Any other code restores the content view before the toast, so the loading view
                // does not stay on screen.
                progress.showContent();
                ToastUtil.makeText(message);
            }
        } catch (Exception e) {
            progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "获取数据失败！", "重新加载", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getApi(1);
                }
            });
        }
    }


    @Override
    protected void initDataOnFailure(String url, int statusCode, String result) {
        super.initDataOnFailure(url, statusCode, result);
        progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "获取数据失败！", "重新加载", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getApi(1);
            }
        });
    }

    @Override
    protected void initDataOnFinish() {
        super.initDataOnFinish();
        // Page 1 closes the refresh header and re-enables load-more; later pages close the
        // load-more footer.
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
    }


    // 按订单状态打开对应的结算详情
    @Override
    public void onClick(View v, int pos, String name, String code) {
        // Only F20015 with "check" opens the before-settlement screen, and only F20021 with "pay"
        // opens the after-settlement screen; other pairs do nothing. pos must index allItems.
        if (code.equals("F20015")) {
            if (name.equals("check")) {
                Bundle mBundle = new Bundle();
                mBundle.putString("orderId", "" + allItems.get(pos).getId());
                readyGo(StaySettlementDetailBeforeActivity.class, mBundle);
            }
        } else if (code.equals("F20021")) {
            if (name.equals("pay")) {
                Bundle mBundle = new Bundle();
                mBundle.putString("orderId", "" + allItems.get(pos).getId());
                readyGo(StaySettlementDetailafterActivity.class, mBundle);

            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.listview;
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // Loads once: after the first call isPrepared is false, so becoming visible again does not
        // reload, though refresh and setDate still do.
        if (!isPrepared || !isVisible) {
            return;
        }
        getApi(1);
        isPrepared = false;
    }

    /**
     * Bundle keys map as "code" to planCode and "type" to coalTypes. The method reloads page 1 at
     * once, so the views must already be bound, because getApi uses progress.
     */
    public void setDate(Bundle argument) {
        planName = argument.getString("planName");
        planCode = argument.getString("code");
        startTime = argument.getString("startTime");
        endTime = argument.getString("endTime");
        coalTypes = argument.getString("type");
        getApi(1);
    }
}
