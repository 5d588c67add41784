/*
 * Lists the centralized-purchase plans that can be refunded in a spinner, then pages the orders
 * under the chosen plan into a list and forwards the chosen order id to ApplyRefundActivity.
 * onCreate requests the plan list, and its response fills the spinner with a hint entry followed
 * by one name per plan. Picking a plan stores its code and requests order page 1. Pull-to-refresh
 * and load-more request further order pages, and each page is appended to allItems. Both requests
 * go through getData and return to initDataOnSucess, which branches on the URL flag; the inherited
 * currentPage is set before every request and read by the response and finish handlers.
 */
package com.ixraria.mpp.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.entity.PurchaseOrderBean;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.ui.adapter.ApplyRefundPlanlistAdpter;
import com.ixraria.mpp.utils.ParseUtil;
import com.ixraria.mpp.utils.ToastUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.xiaochao.lcrapiddeveloplibrary.viewtype.ProgressActivity;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.angmarch.views.NiceSpinner;
import org.json.JSONObject;

public class ApplyRefundPlanlistActivity extends BaseActivity implements ApplyRefundPlanlistAdpter.CallbackApplyRefund {

    private ProgressActivity progress;
    private ListView mListView;
    private RefreshLayout mRefreshLayout;
    private TextView mNextButton;
    private NiceSpinner mType;

    private ApplyRefundPlanlistAdpter mApplyRefundPlanlistAdpter;
    /**
     * Plan code sent as cpCode with every order-list request; it stays empty until a spinner entry
     * other than the hint is chosen.
     */
    private String cpCode = "";
    /**
     * Spinner labels; index 0 is the hint text, so label i belongs to mPurchaseOrderBean entry i -
     * 1.
     */
    private List<String> mCoalTypeList = new ArrayList<>();
    /**
     * Plans from the last plan-list response, indexed with the spinner position minus one.
     */
    private List<PurchaseOrderBean> mPurchaseOrderBean;
    private List<PurchaseOrderBean> mPlanCodeList;
    /**
     * Orders accumulated across all loaded pages; this same list instance is handed to the
     * adapter.
     */
    private List<PurchaseOrderBean> allItems = new ArrayList<>();
    /**
     * An empty string means no order is chosen yet; the next button checks this and the adapter
     * callback sets it.
     */
    private String orderId = "";  //选中订单id
    private String planName = "";  //选择计划名称

    @Override
    public int getLayoutId() {
        return R.layout.activity_apply_refund_planlist;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("集采订单列表");
        setToolBarLeftBack();
        // Only the plan list is requested at start; orders are requested once a plan is picked.
        getPlanListApi(1);
    }

    @Override
    protected void findViews() {
        super.findViews();
        progress = (ProgressActivity) findViewById(R.id.progress);
        mListView = (ListView) findViewById(R.id.listview);
        mRefreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        mNextButton = (TextView) findViewById(R.id.activity_apply_refund_planlist_ll_button);
        mType = (NiceSpinner) findViewById(R.id.activity_apply_refund_planlist_tv_type);
    }

    @Override
    public void setListener() {
        super.setListener();

        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // After a 1 s delay, refresh reloads order page 1 for the current cpCode.
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getCodeListApi(1);
                    }
                }, 1000);
            }
        });

        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // currentPage holds the page of the last request, so after pages 1 and 2
                        // have loaded this asks for page 3.
                        getCodeListApi(currentPage + 1);
                    }
                }, 1000);
            }
        });

        mType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // 第0项为提示文字
                if (position != 0) {
                    // The offset skips the hint entry, so spinner position 3 maps to
                    // mPurchaseOrderBean.get(2).
                    cpCode = mPurchaseOrderBean.get(position - 1).getCode();
                    planName = mPurchaseOrderBean.get(position - 1).getPlanName();
                    getCodeListApi(1);
                    // With the adapter cleared, the handler for the next order-list response
                    // builds a new adapter that carries the new cpCode.
                    mApplyRefundPlanlistAdpter = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // orderId is only filled by the adapter callback onClick at the end of this class.
                if (orderId.equals("")) {
                    ToastUtil.makeText("请选择集采计划下的相关订单");
                } else {
                    Bundle mBundle = new Bundle();
                    mBundle.putString("orderId", orderId);
                    // The chosen id travels to ApplyRefundActivity under the key "orderId".
                    readyGoThenKill(ApplyRefundActivity.class, mBundle);
                }
            }
        });

    }

    private void getPlanListApi(int requestFlag) {
        // currentPage is set before the request so the response and finish handlers can tell
        // whether page 1 was loaded.
        currentPage = requestFlag;
        RequestParams params = new RequestParams();
        params.put("page", requestFlag + "");
        params.put("pageSize", pageSize + "");
        getData("http://203.0.113.10/api/back/refundableCpList", params, "noverify", Verb.POST, 8);
    }

    private void getCodeListApi(int requestFlag) {
        if (requestFlag == 1) {
            // Only a first-page load switches the progress view to its loading state.
            progress.showLoading();
        }

        currentPage = requestFlag;
        RequestParams params = new RequestParams();
        params.put("cpCode", cpCode);
        params.put("page", requestFlag + "");
        params.put("pageSize", pageSize + "");
        // The response comes back to initDataOnSucess with this URL as urlFlag, which selects the
        // order-list branch.
        getData("http://203.0.113.10/api/back/refundOrderList", params, "noverify", Verb.POST, 8);

    }

    @Override
    protected void initDataOnSucess(String urlFlag, String result, Header[] headers) {
        super.initDataOnSucess(urlFlag, result, headers);
        try {
            JSONObject json = new JSONObject(result);
            String code = json.getString("code");
            String message = json.getString("message");
            // Code "200" is success; "-1" only toasts the message; "-100" shows the content
            // silently; any other code shows the content and toasts.
            if (code.equals("200")) { // 表示获取成功
                if (urlFlag.equals("http://203.0.113.10/api/back/refundableCpList")) {
                    mPurchaseOrderBean = ParseUtil.parseDataToCollection(json, "purchaseOrderListForBackFund", PurchaseOrderBean.class);
                    // An unparsed plan list shows an empty-state view whose button requests plan
                    // page 1 again.
                    if (mPurchaseOrderBean == null) {
                        progress.showError(getResources().getDrawable(R.mipmap.order_empty), "暂无集采计划", "", "", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getPlanListApi(1);
                            }
                        });
                    } else {
                        // The labels are cleared before rebuilding so a repeated load does not
                        // duplicate plan names.
                        if (mCoalTypeList.size() > 0) {
                            mCoalTypeList.clear();
                        }
                        mCoalTypeList.add("请选择集采计划");
                        for (int i = 0; i < mPurchaseOrderBean.size(); i++) {
                            mCoalTypeList.add(mPurchaseOrderBean.get(i).getPlanName());
                        }
                        mType.attachDataSource(mCoalTypeList);
                    }
                } else if (urlFlag.equals("http://203.0.113.10/api/back/refundOrderList")) {
                    progress.showContent();
                    mPlanCodeList = ParseUtil.parseDataToCollection(json, "refundOrderList", PurchaseOrderBean.class);
                    // total is the order count across all pages; a value that is not numeric
                    // throws, and the catch block then shows the error view.
                    int total = Integer.parseInt(json.getString("total"));

                    // On page 1 the old rows are dropped and the existing adapter is given the
                    // emptied list so stale orders vanish.
                    if (currentPage == 1) {
                        allItems.clear();
                        if (mApplyRefundPlanlistAdpter != null) {
                            mApplyRefundPlanlistAdpter.replaceAll(allItems);
                        }
                    }

                    // Loading stops once the accumulated count equals total. With total 20 and
                    // pageSize 10, pages 1 and 2 fill 20 items, and the page 3 response then
                    // returns here before adding anything. If total is 0 on page 1, this also
                    // returns before any adapter is built.
                    if (allItems.size() == total) {
                        ToastUtil.makeText("数据已全部加载完");
                        mRefreshLayout.finishLoadmoreWithNoMoreData();
                        return;
                    }

                    // A new adapter is built when none exists or when the page came back empty; it
                    // receives cpCode and this activity as its selection callback.
                    if (mApplyRefundPlanlistAdpter == null || mPlanCodeList.size() <= 0) {
                        allItems.addAll(mPlanCodeList);
                        mApplyRefundPlanlistAdpter = new ApplyRefundPlanlistAdpter(this, R.layout.activity_apply_refund_planlist_item, allItems, cpCode, this);
                        mListView.setAdapter(mApplyRefundPlanlistAdpter);
                    } else {
                        if (currentPage == 1) {
                            allItems.clear();
                            mApplyRefundPlanlistAdpter.replaceAll(allItems);
                        }
                        allItems.addAll(mPlanCodeList);
                        // The adapter is given the grown list and redrawn without being replaced,
                        // which keeps its selection state.
                        mApplyRefundPlanlistAdpter.setData(allItems);
                        mApplyRefundPlanlistAdpter.notifyDataSetChanged();
                    }
                }
            } else if (code.equals("-1")) {
                ToastUtil.makeText(message);
            } else {
                progress.showContent();
                if (!code.equals("-100")) {
                    ToastUtil.makeText(message);
                }
            }
        } catch (Exception e) {
            // Any parse or cast failure shows the network-error view, whose button reloads order
            // page 1.
            progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getCodeListApi(1);
                }
            });

        }
    }

    @Override
    protected void initDataOnFailure(String urlFlag, int statueCode, String result) {
        super.initDataOnFailure(urlFlag, statueCode, result);
        progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCodeListApi(1);
            }
        });
    }

    @Override
    protected void initDataOnFinish() {
        super.initDataOnFinish();
        // A first-page load ends the refresh and re-enables load-more in case an earlier page had
        // marked it as having no more data; any later page only ends load-more.
        if (currentPage == 1) {
            mRefreshLayout.finishRefresh();
            mRefreshLayout.resetNoMoreData();
        } else {
            mRefreshLayout.finishLoadmore();
        }
    }

    @Override
    public void onClick(int location, PurchaseOrderBean purchaseOrderBean) {
        // The adapter redraws to show the new selection, and the order id is kept as a string for
        // the next button.
        mApplyRefundPlanlistAdpter.notifyDataSetChanged();
        orderId = purchaseOrderBean.getId().toString();
    }
}
