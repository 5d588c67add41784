/*
 * Shows one paged, pull-to-refresh list of purchase orders and lets the user act on each row.
 * getApi stores the page number, signs the filter and paging parameters, and posts the list
 * request. initDataOnSucess parses the reply, replaces or appends to the accumulated allItems, and
 * posts two status counts over EventBus for the hosting activity's tab badges. initDataOnFinish
 * closes the refresh or load-more spinner according to currentPage. Row buttons report back
 * through onClick, which opens a detail or payment screen by status and action, or for a cancel
 * keeps orderId and opens a reason dialog whose callback sends the cancel request.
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
 * 类描述：集采管理--全部
 */
public class PurchaseManageAllFragment extends BaseFragment implements PurchaseManageAdapter.CallBackPurchaseManage, DialogUtil.CancelOrderListener{
    private ListView mListView;

    private final static String TAG = "PurchaseManageAllFragment";
    private RefreshLayout refreshLayout;
    private ProgressActivity progress;
    private PurchaseManageAdapter mPurchaseManageAdapter;
    /**
     * Items from the most recent list reply only; allItems holds everything loaded so far.
     */
    private List<PurchaseOrderBean> mPurchaseManageBean;
    /**
     * Filter values set by setDate and sent with every list request; they stay null until the
     * activity passes a filter bundle.
     */
    private String planName,planCode,startTime,endTime,coalTypes;

    /**
     * 下拉刷新时，清空原有数据，避免数据重复
     */
    private List<PurchaseOrderBean>allItems =new ArrayList<>();

    /**
     * Latest counts read from the list reply's F20001 and F20004 fields. A reply without a field
     * keeps the previous value, and both are re-posted after every successful list load.
     */
    private String signOne="";
    private String signFour="";



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public void finishCreateView(Bundle state) {
        // Marks the view as built so lazyLoad may fetch; the fetch happens here only if the page
        // is also visible.
        isPrepared = true;
        lazyLoad();
    }

    @Override
    public void findViews(View v) {
        super.findViews(v);
        mListView = (ListView) v.findViewById(R.id.listview);
        refreshLayout = (RefreshLayout) v.findViewById(R.id.refreshLayout);
        progress = (ProgressActivity) v.findViewById(R.id.progress);
    }


    @Override
    protected void setListener() {
        super.setListener();
        refreshLayout.setEnableAutoLoadmore(true);
        // Pull-to-refresh reloads page 1 after a one-second delay. Load-more asks for the page
        // after currentPage, so currentPage must hold the last page requested.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getApi(1);
                    }
                }, 1000);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(final RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getApi(currentPage+1);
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
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * Stores the requested page in currentPage before sending, since initDataOnSucess and
     * initDataOnFinish read it to choose between replacing and appending the list.
     */
    private void getApi(int currentPage){
        this.currentPage=currentPage;
        // The signature is computed over this sorted map, so keys are taken in alphabetical order
        // whatever the insertion order. The RequestParams below must carry the same key-value
        // pairs as the signed map.
        SortedMap<Object,Object>parame=new TreeMap<Object,Object>();

        parame.put("page", currentPage + "");
        parame.put("pageSize", pageSize + "");
        parame.put("planName",planName);
        parame.put("code",planCode);
        parame.put("periodMin",startTime);
        parame.put("periodMax",endTime);
        parame.put("coalTypes",coalTypes);

        String sign = createSign("utf-8", parame);
        RequestParams param = new RequestParams();
        param.put("page", currentPage + "");
        param.put("pageSize", pageSize + "");
        param.put("planName",planName);
        param.put("code",planCode);
        param.put("periodMin",startTime);
        param.put("periodMax",endTime);
        param.put("coalTypes",coalTypes);
        // The same URL string is compared in initDataOnSucess and initDataOnFailure to tell a list
        // reply from a cancel reply.
        getData("http://203.0.113.10/api/purch/order_list", param, sign, Verb.POST, 8);
        // Full-screen loading only for the first page; load-more keeps the current list visible.
        if (this.currentPage == 1) {
            progress.showLoading();
        }
    }

    /***
     * 集采管理 取消订单
     * @param reason  取消理由
     */
   private String orderId;
    /**
     * Sends the cancel request for the order kept in orderId, which onClick sets before opening
     * the dialog. currentPage is not changed, so initDataOnFinish treats this reply like one for
     * the last list page requested.
     */
    private void getApiCancelOrder(String reason){
        final SortedMap<Object, Object> parame = new TreeMap<Object, Object>();
        parame.put("orderId", orderId);
        parame.put("cancelReason", reason);
        String sign = createSign("utf-8", parame);

        RequestParams param = new RequestParams();
        param.put("orderId", orderId);
        param.put("cancelReason", reason);

        getData("http://203.0.113.10/api/order/cancel", param, sign, Verb.POST, 8);
        if (this.currentPage == 1) {
            progress.showLoading();
        }
    }

    @Override
    protected void initDataOnSucess(String url, String result, Header[] headers) {
        super.initDataOnSucess(url, result, headers);
        try {
            // Every reply is read as JSON with a string code and message; a parse error or missing
            // field falls to the catch block.
            JSONObject jsonObject = new JSONObject(result);
            String code = jsonObject.getString("code");
            String message = jsonObject.getString("message");

            if (code.equals("200")) {
                progress.showContent();
                if (url.equals("http://203.0.113.10/api/purch/order_list")) {
                    mPurchaseManageBean = ParseUtil.parseDataToCollection(jsonObject, "data", PurchaseOrderBean.class);
                    if(jsonObject.isNull("F20001")==false){
                        signOne=jsonObject.getString("F20001");
                    }
                    if(jsonObject.isNull("F20004")==false){
                        signFour=jsonObject.getString("F20004");
                    }
                    Bundle bun =new Bundle();
                    bun.putString("signOne",signOne);
                    bun.putString("signFour",signFour);
                    MessageEvent event =new MessageEvent("");
                    event.setType("purchaseManage");
                    event.setBundle(bun);
                    EventBus.getDefault().post(event);
                    // With no parsed data the empty view is shown and the list is left as it is.
                    if(mPurchaseManageBean ==null){
                        progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty),"暂无数据","");
                    }else {
                        // The paging check compares the items already held with the server's total
                        // before this page is added. Example: with total 25 and 25 items already
                        // loaded, the next load-more reply ends in the no-more-data state. On page
                        // 1 the list is cleared first, so a total of 0 takes the same path.
                        int total = Integer.parseInt(jsonObject.getString("total"));
                        if (currentPage == 1) {
                            allItems.clear();
                        }
                        if (allItems.size() == total) {
                            ToastUtil.makeText("数据已全部加载完");
                            refreshLayout.finishLoadmoreWithNoMoreData();
                        } else {
                            // An existing adapter with a non-empty page is updated in place. On
                            // the first load, or when this page is empty, a new adapter is created
                            // over allItems with type "1" and this fragment as the row callback.
                            if (mPurchaseManageAdapter != null && mPurchaseManageBean.size()>0) {
                                if (currentPage == 1) {
                                    allItems.clear();
                                    mPurchaseManageAdapter.replaceAll(allItems);
                                }
                                allItems.addAll(mPurchaseManageBean);
                                mPurchaseManageAdapter.setData(allItems);
                                mPurchaseManageAdapter.notifyDataSetChanged();

                            } else {
                                allItems.addAll(mPurchaseManageBean);
                                mPurchaseManageAdapter =new PurchaseManageAdapter(getActivity(), R.layout.fragment_purchase_manage_listview_item,allItems,"1", this);
                                mListView.setAdapter(mPurchaseManageAdapter);
                            }
                        }
                    }
                }else if(url.equals("http://203.0.113.10/api/order/cancel")){
                    ToastUtil.makeText("取消订单成功");
                    // Reloads from page 1 so the cancelled order shows its new state.
                    getApi(1);
                }
            }  else if (code.equals("-1")) {
                ToastUtil.makeText(message);
            } else if (code.equals("-3")) {
                progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "获取数据失败！", "重新加载", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getApi(1);
                    }
                });
            } else {
                ToastUtil.makeText(message);
            }
        } catch (Exception e) {
            // Any exception while handling the reply shows the same retry view, and a cancel reply
            // also gets a failure toast.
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
    protected void initDataOnFailure(String url, int statusCode, String errorString) {
        super.initDataOnFailure(url, statusCode, errorString);
        // A failed request of either kind shows the retry view, whose button always reloads the
        // list from page 1.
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
        // Page 1 (refresh, first load or retry) ends the refresh spinner and clears the
        // no-more-data flag so load-more works again; later pages end the load-more spinner.
        if (currentPage == 1) {
            refreshLayout.finishRefresh();
            refreshLayout.resetNoMoreData();
        } else {
            refreshLayout.finishLoadmore();
        }
    }

    @Override
    public void onClick(View v, int pos, String action, String status) {
        if(status.equals("F20001")){
            //支付诚意金
            if(action.equals("pay")){
                Bundle bundle =new Bundle();
                bundle.putString("orderId",""+allItems.get(pos).getId());
                readyGo(PayEarnestMoneyActivity.class,bundle);
                //取消订单
            }else if(action.equals("cancel")){
                // Cancel only remembers the order and opens the reason dialog; the request is sent
                // from onCancelOrderOnClick once a reason is given.
                orderId =String.valueOf(allItems.get(pos).getId());
                showCancelOrderDailog();
                //查看详情
            }else if(action.equals("check")){
                Bundle bundle =new Bundle();
                bundle.putString("orderId",""+allItems.get(pos).getId());
                readyGo(StayPayEarnestMoneyActivity.class,bundle);
            }
        }else if(status.equals("F20028")){
            if(action.equals("check")){
                Bundle bundle = new Bundle();
                bundle.putString("orderId",""+allItems.get(pos).getId());
                readyGo(StayPayEarnestMoneyActivity.class,bundle);
            }
        }else if(status.equals("F20029")){
            if(action.equals("check")){
                Bundle bundle = new Bundle();
                bundle.putString("orderId",""+allItems.get(pos).getId());
                readyGo(StaySureSubscribeActivity.class,bundle);
            }
        }else if(status.equals("F20030")){
            if(action.equals("check")){
                Bundle bundle = new Bundle();
                bundle.putString("orderId",""+allItems.get(pos).getId());
                readyGo(StayTakeGoodsDetailActivity.class,bundle);
            }
        }else if(status.equals("F20004")){
            //待明确认购--确认认购
            if(action.equals("pay")){
                Bundle bundle =new Bundle();
                bundle.putString("orderId",""+allItems.get(pos).getId());
                readyGo(StaySureSubscribeActivity.class,bundle);
                //待明确认购--取消订单
            }else if(action.equals("cancel")){
                orderId =String.valueOf(allItems.get(pos).getId());
                showCancelOrderDailog();
                //待明确认购--查看详情
            }else if(action.equals("check")){
                Bundle bundle = new Bundle();
                bundle.putString("orderId",""+allItems.get(pos).getId());
                readyGo(StaySureSubscribeActivity.class,bundle);

            }
           //待付货款--支付货款
        }else if(status.equals("F20005")){
            if(action.equals("pay")){
                Bundle bundle = new Bundle();
                bundle.putString("orderId",""+allItems.get(pos).getId());
                readyGo(StayPayGoodsMoneyActivity.class,bundle);
                //待付货款--取消订单
            }else if(action.equals("cancel")){
                orderId =String.valueOf(allItems.get(pos).getId());
                showCancelOrderDailog();
                //待付货款--查看详情
            }else if(action.equals("check")){
                Bundle bundle = new Bundle();
                bundle.putString("orderId",""+allItems.get(pos).getId());
                readyGo(StayPayGoodsMoneyActivity.class,bundle);
            }
        }else if(status.equals("F20013")){
            if(action.equals("pay")){
                Bundle bundle = new Bundle();
                bundle.putString("orderId",""+allItems.get(pos).getId());
                readyGo(ApplyTakeGoodsActivity.class,bundle);
            }else if(action.equals("check")){
                Bundle bundle = new Bundle();
                bundle.putString("orderId",""+allItems.get(pos).getId());
                readyGo(StayTakeGoodsDetailActivity.class,bundle);
            }
        }else if(status.equals("F20014")){
            if(action.equals("pay")){
                Bundle bundle = new Bundle();
                bundle.putString("orderId",""+allItems.get(pos).getId());
                readyGo(ApplyTakeGoodsActivity.class,bundle);
            }else if(action.equals("check")){
                Bundle bundle = new Bundle();
                bundle.putString("orderId",""+allItems.get(pos).getId());
                readyGo(StayTakeGoodsDetailActivity.class,bundle);
            }
        }else if(status.equals("F20015")){
            if(action.equals("check")){
                Bundle bundle = new Bundle();
                bundle.putString("orderId",""+allItems.get(pos).getId());
                readyGo(StaySettlementDetailBeforeActivity.class,bundle);
            }
        }else if(status.equals("F20021")){
            if(action.equals("pay")){
                Bundle bundle =new Bundle();
                bundle.putString("orderId",""+allItems.get(pos).getId());
                readyGo(StaySettlementDetailafterActivity.class,bundle);
            }
        }else if(status.equals("F20017")){
            if(action.equals("check")){
                Bundle bundle =new Bundle();
                bundle.putString("orderId",""+allItems.get(pos).getId());
                readyGo(CompletedDetailActivity.class,bundle);
            }
        }else if(status.equals("F20018")){
            if(action.equals("check")){
                Bundle bundle = new Bundle();
                bundle.putInt("id",allItems.get(pos).getId());
                readyGo(CancelDetailActivity.class,bundle);
            }
        }
    }


    private void showCancelOrderDailog(){
        // The dialog calls back onCancelOrderOnClick on this fragment with the entered reason,
        // which then uses the orderId stored just before.
        DialogUtil.cancelOrder(getActivity(),this);
    }

    @Override
    public void onCancelOrderOnClick(String reason) {
        getApiCancelOrder(reason);
    }


    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        // Loads page 1 only when both isPrepared and isVisible are true. Clearing isPrepared makes
        // later calls return early, so becoming visible again does not refetch; refresh, load-more
        // and setDate fetch directly instead.
        if (!isPrepared || !isVisible) {
            return;
        }else {
            getApi(1);
            isPrepared=false;
        }
    }

    /**
     * Called by the hosting activity with the filter screen's extras. The keys map to request
     * fields: "code" to code, "startTime" to periodMin, "endTime" to periodMax and "type" to
     * coalTypes. A missing key sets that filter to null, and the list then reloads from page 1.
     */
    public void setDate(Bundle bundle){
        planName=bundle.getString("planName");
        planCode=bundle.getString("code");
        startTime=bundle.getString("startTime");
        endTime=bundle.getString("endTime");
        coalTypes=bundle.getString("type");
        getApi(1);
    }

    @Override
    public void onResume() {
        super.onResume();

    }
    @Override
    public int getLayoutId() {
        return R.layout.listview;
    }


}
