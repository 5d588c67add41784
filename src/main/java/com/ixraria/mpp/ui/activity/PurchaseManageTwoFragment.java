/*
 * Lists purchase orders filtered by payStatus F20004 in a paged, pull-to-refresh list, with
 * actions to confirm, cancel or view each row. Each page request is signed and posted through
 * getData. The reply overrides pick their handling from the request URL and grow allItems, the
 * list the adapter displays. currentPage is set on every request and later tells the handlers and
 * initDataOnFinish whether the load was a refresh or an appended page. A cancel goes through the
 * dialog's callback using the orderId saved when the row's cancel button was tapped.
 */
package com.ixraria.mpp.ui.activity;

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
import com.ixraria.mpp.entity.MessageEvent;
import com.ixraria.mpp.entity.PurchaseOrderBean;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.ui.adapter.PurchaseManageAdapter;
import com.ixraria.mpp.utils.DialogUtil;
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
 * 采购管理（待确认）
 * 1.查看详情
 * 2.取消订单
 * 3.确认订单
 */
public class PurchaseManageTwoFragment extends
        BaseFragment implements PurchaseManageAdapter.CallBackPurchaseManage, DialogUtil.CancelOrderListener {
    private static final String TAG = PurchaseManageTwoFragment.class.getSimpleName();
    private ListView mListView;
    /**
     * Latest page parsed from the reply's data array; null from the parser sends the list to the
     * empty view.
     */
    private List<PurchaseOrderBean> mPurchaseManageBean;
    /**
     * Set up on the first reply that reaches the adapter-creating branch; it displays allItems
     * directly rather than a separate list.
     */
    private PurchaseManageAdapter mPurchaseManageAdapter;
    private RefreshLayout refreshLayout;
    private ProgressActivity progress;
    /**
     * Filled only when a row's cancel action is tapped, and read by getApiCancelOrder once the
     * dialog supplies a reason.
     */
    private String orderId;
    /**
     * Search filters from setDate, sent with each list request and null until setDate is called.
     */
    private String planName, planCode;
    private String startTime, endTime;
    private String coalTypes;
    /**
     * Rows from all pages loaded so far, shared with the adapter; tap positions index into it.
     */
    private List<PurchaseOrderBean> allItems = new ArrayList<>();

    /**
     * Carry the F20001 and F20004 values from the latest list reply that had them, and are posted
     * to EventBus after each successful list load.
     */
    private String signOne = "";
    private String signFour = "";

    @Override
    public int getLayoutId() {
        return R.layout.listview;
    }

    @Override
    public void finishCreateView(Bundle state) {
        // Lets lazyLoad fetch page 1 now if the fragment is already visible.
        isPrepared = true;
        lazyLoad();

    }

    @Override
    public void findViews(View mView) {
        super.findViews(mView);
        mListView = (ListView) mView.findViewById(R.id.listview);
        refreshLayout = (RefreshLayout) mView.findViewById(R.id.refreshLayout);
        progress = (ProgressActivity) mView.findViewById(R.id.progress);
    }

    @Override
    protected void setListener() {
        super.setListener();
        refreshLayout.setEnableAutoLoadmore(true);//开启自动加载功能
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The one-second delay applies to both refresh and load-more; currentPage + 1 is
                // evaluated when the runnable runs, not when the gesture starts.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getApi(1);
                    }
                }, 1000);
            }
        });

        //上拉加载
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getApi(currentPage + 1);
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated( savedInstanceState);
    }

    private void getApi(int page) {
        // Saved up front so the reply handlers and initDataOnFinish can tell a refresh (page 1)
        // from an appended page.
        currentPage = page;
        // Keys in this TreeMap are kept in name order, which fixes the order createSign sees them
        // in.
        SortedMap<Object, Object> parame = new TreeMap<>();
        parame.put("page", currentPage + "");
        parame.put("pageSize", pageSize + "");
        parame.put("payStatus", "F20004");
        parame.put("planName", planName);
        parame.put("code", planCode);
        parame.put("periodMin", startTime);
        parame.put("periodMax", endTime);
        parame.put("coalTypes", coalTypes);
        String sign = createSign("utf-8", parame);
        // Holds the same keys and values as parame; the signature covers only parame, so the two
        // must be edited together.
        RequestParams params = new RequestParams();
        params.put("page", currentPage + "");
        params.put("pageSize", pageSize + "");
        params.put("payStatus", "F20004");
        params.put("planName", planName);
        params.put("code", planCode);
        params.put("periodMin", startTime);
        params.put("periodMax", endTime);
        params.put("coalTypes", coalTypes);
        getData("http://203.0.113.10/api/purch/order_list", params, sign, Verb.POST, 8);
        // The full-screen loading view is shown only for page 1; later pages use the footer.
        if(currentPage==1)
            progress.showLoading();
    }

    /**
     * Posts the saved orderId and the dialog's reason; on success the list reloads from page 1.
     */
    private void getApiCancelOrder(String cancelReason) {
        SortedMap<Object, Object> parame = new TreeMap<>();
        parame.put("orderId", orderId);
        parame.put("cancelReason", cancelReason);
        String sign = createSign("utf-8", parame);
        RequestParams params = new RequestParams();
        params.put("orderId", orderId);
        params.put("cancelReason", cancelReason);
        getData("http://203.0.113.10/api/order/cancel", params, sign, Verb.POST, 8);
        // Depends on the page the last list request left in currentPage.
        if(currentPage==1)
            progress.showLoading();
    }


    @Override
    protected void initDataOnSucess(String url, String body, Header[] header) {
        super.initDataOnSucess(url, body, header);
        try {
            JSONObject jsonBody = new JSONObject(body);
            // A missing code or message key throws and goes to the catch block.
            String code = jsonBody.getString("code");
            String message = jsonBody.getString("message");
            if (code != null) {
                if ("200".equals(code)) {
                    progress.showContent();
                    if (url.equals("http://203.0.113.10/api/purch/order_list")) {
                        mPurchaseManageBean = ParseUtil.parseDataToCollection(jsonBody, "data", PurchaseOrderBean.class);
                        if(!jsonBody.isNull("F20001")){
                            signOne =  jsonBody.getString("F20001");
                        }
                        if(!jsonBody.isNull("F20004")){
                            signFour =  jsonBody.getString("F20004");
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("signOne", signOne);
                        bundle.putString("signFour", signFour);
                        MessageEvent mMessageEvent = new MessageEvent("");
                        mMessageEvent.setType("purchaseManage");
                        mMessageEvent.setBundle(bundle);
                        // Sent for every successful list reply, including ones with no rows.
                        EventBus.getDefault().post(mMessageEvent);
                        if (mPurchaseManageBean != null) {

                            // A total that is not a number throws and ends in the error screen.
                            int totalCount = Integer.parseInt(jsonBody.getString("total"));
                            if(currentPage==1) {
                                allItems.clear();
                            }
                            // Checked before the new rows are added, so the stop comes one request
                            // after the last page: with 10 rows a page and a total of 20, page 2
                            // brings allItems to 20 and page 3 finds 20 equal to 20. On page 1 a
                            // total of 0 also matches the cleared list, so this branch runs rather
                            // than the empty view.
                            if(allItems.size()==totalCount){
                                ToastUtil.makeText("数据已全部加载完");
                                refreshLayout.finishLoadmoreWithNoMoreData();//将不会再次触发加载更多事件
                                return;
                            }
                            // With an adapter and a non-empty page, rows are appended to allItems
                            // and the adapter is refreshed.
                            if (mPurchaseManageAdapter != null && mPurchaseManageBean.size() > 0) {
                                if (currentPage == 1) {//如果是刷新，就把列表数据清空
                                    allItems.clear();
                                    mPurchaseManageAdapter.replaceAll(allItems);
                                }
                                allItems.addAll(mPurchaseManageBean);//更新最新的集合数据
                                mPurchaseManageAdapter.setData(allItems);
                                mPurchaseManageAdapter.notifyDataSetChanged();
                            } else {
                                allItems.addAll(mPurchaseManageBean);
                                mPurchaseManageAdapter = new PurchaseManageAdapter(getActivity(),
                                        R.layout.fragment_purchase_manage_listview_item,
                                        allItems, "1", this);
                                mListView.setAdapter(mPurchaseManageAdapter);
                            }

                        } else {
                            // Shown only when the parse returned null, not for an empty data
                            // array.
                            progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "暂无数据", "");
                            return;
                        }
                    } else if (url.equals("http://203.0.113.10/api/order/cancel")) {
                        ToastUtil.makeText("取消订单成功");
                        // getApi(1) resets currentPage to 1, so the list is rebuilt from the first
                        // page.
                        getApi(1);//重新加载一遍列表
                    }
                } else if ("-1".equals(code)) {
                    ToastUtil.makeText(message);
                } else if ("-3".equals(code)) {
                    progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "获取数据失败！", "重新加载", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getApi(1);
                        }
                    });
                } else {
                    ToastUtil.makeText(message);
                }
            }
        } catch (Exception e) {
            progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "获取数据失败！", "重新加载", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getApi(1);
                }
            });
            if (url.equals("http://203.0.113.10/api/order/cancel")) {
                ToastUtil.makeText("取消订单失败");
            }
        }
    }

    @Override
    protected void initDataOnFailure(String url, int statusCode, String body) {
        super.initDataOnFailure(url, statusCode, body);
        // Shown for every failed request, list or cancel, with a button that reloads page 1.
        progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "获取数据失败！", "重新加载", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getApi(1);
            }
        });
        if (url.equals("http://203.0.113.10/api/order/cancel")) {
            ToastUtil.makeText("取消订单失败");
        }
    }

    @Override
    protected void initDataOnFinish() {
        super.initDataOnFinish();
        //关闭footerView
        if (currentPage == 1) {
            refreshLayout.finishRefresh();
            refreshLayout.resetNoMoreData();
        } else {
            refreshLayout.finishLoadmore();
        }
    }

    @Override
    public void onClick(View view, int position, String operate, String payStatus) {
        // F20004 rows accept pay, cancel and check, and pay and check both open the same screen
        // with the order id; F20029 rows accept only check; other values do nothing.
        if(payStatus.equals("F20004")){//待确认
            if (operate.equals("pay")) {//确认订单
                Bundle bundle = new Bundle();
                bundle.putString("orderId", "" + allItems.get(position).getId());
                readyGo(StaySureSubscribeActivity.class, bundle);
            } else if (operate.equals("cancel")) {//取消订单
                // Saved here because the cancel request is sent later, from the dialog callback.
                orderId = String.valueOf(allItems.get(position).getId());
                showCancelOrderDailog();
            } else if (operate.equals("check")) {//查看详情
                Bundle bundle = new Bundle();
                bundle.putString("orderId", "" + allItems.get(position).getId());
                readyGo(StaySureSubscribeActivity.class, bundle);
            }
        }else if(payStatus.equals("F20029")){
            if (operate.equals("check")) {//查看详情
                Bundle bundle = new Bundle();
                bundle.putString("orderId", "" + allItems.get(position).getId());
                readyGo(StaySureSubscribeActivity.class, bundle);
            }
        }
    }

    private void showCancelOrderDailog() {
        // The dialog calls back onCancelOrderOnClick on this fragment with the chosen reason.
        DialogUtil.cancelOrder(getActivity(),this);
    }

    @Override
    public void onCancelOrderOnClick(String cancelReason) {
        getApiCancelOrder(cancelReason);
    }

    /**
     * 已准备好且可见时加载第一页
     */
    protected void lazyLoad(){
        // Fetches page 1 only when the view is ready and visible, then clears isPrepared so the
        // load runs once.
        super.lazyLoad();
        if (!isPrepared || !isVisible) {

            return;
        }else{
            getApi(1);
            isPrepared = false;
        }
    }
    /**
     * Reads the filter keys planName, code, startTime, endTime and type (missing ones become null)
     * and reloads page 1; it needs the view created, since getApi uses the loading view for page
     * 1.
     */
    public void setDate(Bundle bundle) {
        planName = bundle.getString("planName");
        planCode = bundle.getString("code");
        startTime = bundle.getString("startTime");
        endTime = bundle.getString("endTime");
        coalTypes = bundle.getString("type");
        getApi(1);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

}
