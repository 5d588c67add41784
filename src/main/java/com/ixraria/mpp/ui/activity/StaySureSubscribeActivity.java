/*
 * Shows a purchase order that is waiting for the seller to confirm, and runs the signing of its
 * contract. onCreate takes an order id from the intent and requests the order details.
 * initDataOnSucess chooses its work by request URL: it fills the header text views, rebuilds the
 * table of coal attributes and fills the list of purchase orders. When a logged-in user taps the
 * button, the server generates a contract; that reply stores orderId and the PDF path, opens the
 * sign dialog and requests an SMS code. The dialog's submit listener or an EventBus event then
 * sends the sign request, so each contract step relies on fields set by the replies before it.
 */
package com.ixraria.mpp.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.entity.CentralizedPurchasingBean;
import com.ixraria.mpp.entity.CentralizedPurchasingBean.CoalListBean;
import com.ixraria.mpp.entity.MessageEvent;
import com.ixraria.mpp.entity.PurchaseOrderBean;
import com.ixraria.mpp.entity.PurchaseOrderListBean;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.ui.adapter.EntrustPurchaseAdapter;
import com.ixraria.mpp.ui.view.EntrustPurchaseOtherActivity;
import com.ixraria.mpp.utils.AppUtils;
import com.ixraria.mpp.utils.DateUtil;
import com.ixraria.mpp.utils.DialogUtil;
import com.ixraria.mpp.utils.ParseUtil;
import com.ixraria.mpp.utils.ToastUtil;
import com.xiaochao.lcrapiddeveloplibrary.viewtype.ProgressActivity;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

/***
 *   等待卖家确认
 */
public class StaySureSubscribeActivity extends BaseActivity{
    private static final String TAG = "StaySureSubscribeActivity";
    private RelativeLayout mPurchaseContract;// 集采合同
    private RelativeLayout mTransactionProcess;// 交易流程
    private RelativeLayout mTransactionSecurity;// 交易保障
    private RelativeLayout mTransactionPrinciple;// 交易规则
    private ListView mListView;
    private ProgressActivity progress;

    /**
     * Order id read from the intent extra "orderId"; it is the only parameter of the order-details
     * request and is resent on every retry.
     */
    private String purchaseId;
    private CentralizedPurchasingBean mCentralizedPurchasingBean;// 基本信息
    /**
     * Parsed from the "order" object of the details reply; its id starts contract generation, and
     * its plan name and order number are passed to the success screen.
     */
    private PurchaseOrderBean mOrderBean;//认购信息
    private List<PurchaseOrderListBean> allItems = new ArrayList<>();//集采批量
    private EntrustPurchaseAdapter mEntrustPurchaseAdapter;
    /**
     * Set from the optional "purchaseOrder" key and reset to null when that key is missing or JSON
     * null, so a reload never keeps a stale value.
     */
    private PurchaseOrderBean purchaseOrderBean;// 可余额

    private TableLayout mTab;
    private TextView mTime;//时间
    private TextView mPurchaseTitle;//标题
    private TextView mMarKetPrice;//市场价格
    private TextView mFinalPrice;//最终价格
    private TextView mMore;//全部成交
    private TextView mTotal;//采购总量
    private TextView mCycle;//交货周期
    private TextView mCoalType;//煤炭类型
    private TextView mAddress;//交易地点
    private TextView mSumBusiness;//交易商
    private TextView mPruchaseCode;//集采编号

    private TextView mCoalTypeName;//煤炭名称
    private TextView mBuyWeight;//可购买量
    private TextView mButton;

    private Double minAmount;
    /**
     * Sign code taken from the last matching MessageEvent; it stays 0 until such an event arrives,
     * and the dialog's submit button sends whatever value is stored.
     */
    private int signCode;
    /**
     * Order id returned by the contract-generation reply, not purchaseId; the sign request uses
     * it.
     */
    private int orderId;
    private int contractId;
    /**
     * Full PDF address built from the contract-generation reply; it stays null until then, which
     * the check listener tests for.
     */
    private String pdfUrl;
    private String vEntrustWeight;


    private JSONObject jsonObject;
    /**
     * Rows that showTable added to mTab, kept so a rebuild removes only those rows and leaves any
     * rows declared in the layout.
     */
    private List<TableRow> mTableRows = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_subscribe;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the first request so that sign events can reach onEventMainThread;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
        // Without extras nothing is requested and the loading state is never shown. Calling
        // progress.showLoading relies on findViews having already assigned progress.
        if (getIntent().getExtras()!=null) {
            purchaseId = getIntent().getExtras().getString("orderId");
            progress.showLoading();
            getApiData();

        }
    }

    @Override
    protected void findViews() {
        super.findViews();
        mListView = (ListView) findViewById(R.id.activity_subscribe_listview);
        progress = (ProgressActivity) findViewById(R.id.progress);
        mTab = (TableLayout) findViewById(R.id.tab_layout);
        mTime = (TextView) findViewById(R.id.activity_subscribe_tv_time);
        mPurchaseTitle = (TextView) findViewById(R.id.activity_subscribe_tv_title);
        mFinalPrice = (TextView) findViewById(R.id.activity_subscribe_tv_final_price);
        mMarKetPrice = (TextView) findViewById(R.id.activity_subscribe_tv_market_price);
        mMore = (TextView) findViewById(R.id.activity_subscribe_tv_more);

        mButton = (TextView) findViewById(R.id.activity_subscribe_rl_button);
        mTotal = (TextView) findViewById(R.id.activity_subscribe_tv_total);
        mCycle = (TextView) findViewById(R.id.activity_subscribe_tv_cycle);
        mCoalType = (TextView) findViewById(R.id.activity_subscribe_tv_coaltype);
        mAddress = (TextView) findViewById(R.id.activity_subscribe_tv_address);
        mSumBusiness = (TextView) findViewById(R.id.activity_subscribe_tv_sumbusiness);
        mPruchaseCode = (TextView) findViewById(R.id.activity_subscribe_tv_code);

        mCoalTypeName = (TextView) findViewById(R.id.activity_subscribe_tv_surplus_coaltype_name);
        mBuyWeight = (TextView) findViewById(R.id.activity_subscribe_tv_surplus_buy_weight);

        mPurchaseContract = (RelativeLayout) findViewById(R.id.activity_subscribe_rl_purchase_contract);
        mTransactionProcess = (RelativeLayout) findViewById(R.id.activity_subscribe_rl_transaction_process);
        mTransactionSecurity = (RelativeLayout) findViewById(R.id.activity_subscribe_rl_transaction_security);
        mTransactionPrinciple = (RelativeLayout) findViewById(R.id.activity_subscribe_rl_transaction_principle);
    }

    @Override
    public void setListener() {
        super.setListener();
        // The four info rows open the same screen and differ only in the "img" key and the title
        // they pass.
        mPurchaseContract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                bundle.putString("img", "jcht");
                bundle.putString("title", "集采合同");
                readyGo(EntrustPurchaseOtherActivity.class, bundle);
            }
        });
        mTransactionProcess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("img", "jylc");
                bundle.putString("title", "交易流程");
                readyGo(EntrustPurchaseOtherActivity.class, bundle);
            }
        });
        mTransactionSecurity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("img", "jybz");
                bundle.putString("title", "交易保障");
                readyGo(EntrustPurchaseOtherActivity.class, bundle);
            }
        });
        mTransactionPrinciple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("img", "jygz");
                bundle.putString("title", "交易规则");
                readyGo(EntrustPurchaseOtherActivity.class, bundle);
            }
        });
        mMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Reads the bean set by the details reply to pass its id as "cpid".
                bundle.putString("cpid", mCentralizedPurchasingBean.getId() + "");
                readyGo(DealShowMoreActivity.class,bundle);
            }
        });

        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 防止重复点击
                if (AppUtils.isClickAllowed()) {
                        // A user who is not logged in is sent to login, and no contract request is
                        // made.
                        if (!getUserinfo()){
                            ToastUtil.makeText("您还未登录，请先去登录");
                            readyGo(LoginActivity.class);
                        }else {
                            getApiCommit();
                        }
                    }
                }
        });


    }

    private void getApiData() {
        // The parameters go into a sorted map so that createSign sees the keys in a fixed order;
        // the same values go into RequestParams for the actual body.
        final SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        parameters.put("orderId", purchaseId);
        String sign = createSign("utf-8", parameters);
        RequestParams params = new RequestParams();
        params.put("orderId", purchaseId);
        getData("http://203.0.113.1/api/order/pay_goods_details", params, sign, Verb.POST, 8);
    }

    private void getApiCommit(){
        final SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        // Needs mOrderBean from a finished details reply; the button only makes sense after the
        // content is shown.
        parameters.put("orderId", mOrderBean.getId());
        String sign = createSign("utf-8", parameters);
        RequestParams params = new RequestParams();
        params.put("orderId", mOrderBean.getId());
        getData("http://203.0.113.1/api/purch/generateOrderContract", params, sign, Verb.POST, 8);
    }

    private void getApiVerigyCode() {
        // Sends no parameters and passes the literal "noverify" in place of a computed signature.
        getData("http://203.0.113.1/api/sendSignSms", null, "noverify", Verb.POST, 8);
    }

    private void getApiDialogSubmit(){
        final SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        // Both values come from stored fields: signCode from the event or a default of 0, and
        // orderId from the contract-generation reply.
        parameters.put("signCode", signCode);
        parameters.put("orderId", orderId);
        String sign = createSign("utf-8", parameters);
        RequestParams params = new RequestParams();
        params.put("signCode", signCode);
        params.put("orderId", orderId);
        getData("http://203.0.113.1/api/purch/signGoodsMoneyPayContract", params, sign, Verb.POST, 8);
    }

    private void getApiCheckContract(){
        final SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        // Sends contractId under the key "contactId" and orderId under the key "cpId", both in the
        // signature map and in the body.
        parameters.put("contactId", contractId);
        parameters.put("cpId", orderId);
        String sign = createSign("utf-8", parameters);
        RequestParams params = new RequestParams();
        params.put("contactId", contractId);
        params.put("cpId", orderId);
        getData("http://203.0.113.1/api/sendLookContractSms", params, sign, Verb.POST, 8);
    }


    @Override
    protected void initDataOnSucess(String url, String result, Header[] headers) {
        super.initDataOnSucess(url, result, headers);
        try {
            jsonObject = new JSONObject(result);
            // getString throws when "code" or "message" is missing, which sends any such reply to
            // the catch block below.
            String code = jsonObject.getString("code");
            String message = jsonObject.getString("message");
            // Only code "200" is handled here; the branches below then pick the action by the URL
            // that was requested.
            if (code.equals("200")) {
                    progress.showContent();
                if (url.equals("http://203.0.113.1/api/order/pay_goods_details")) {
                    // The list comes from purchaseOrderListMap.data, the order and
                    // centralized-purchase beans from "order" and "cp", and the table rows from
                    // cp.coalList.
                    List<PurchaseOrderListBean> list = ParseUtil.parseDataToCollection(jsonObject.getJSONObject("purchaseOrderListMap").getJSONArray("data"), PurchaseOrderListBean.class);
                    mOrderBean = ParseUtil.parseDataToEntity(jsonObject.getJSONObject("order"), PurchaseOrderBean.class);
                    mCentralizedPurchasingBean = ParseUtil.parseDataToEntity(jsonObject.getJSONObject("cp"), CentralizedPurchasingBean.class);
                    List<CoalListBean> coalListBeen  = ParseUtil.parseDataToCollection(jsonObject.getJSONObject("cp").getJSONArray("coalList"), CoalListBean.class);
                    if (!jsonObject.isNull("purchaseOrder")) {
                        purchaseOrderBean = ParseUtil.parseDataToEntity(jsonObject.getJSONObject("purchaseOrder"), PurchaseOrderBean.class);
                    }else {
                        purchaseOrderBean = null;
                    }


                    // A null coal list shows the empty view and returns before any header text or
                    // list is filled.
                    if (coalListBeen==null){
                        progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "", "暂无数据");
                        return;
                    }
                    // The table is rebuilt before the cp null check, so the rows can appear even
                    // when the empty view follows.
                    showTable(coalListBeen);

                    if (mCentralizedPurchasingBean==null){
                        progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "", "暂无数据");
                        return;
                    }
                    mTime.setText(DateUtil.getDay(mOrderBean.getAdvanceChargeEndDate()));
                    mPurchaseTitle.setText(mOrderBean.getPlanName());
                    mMarKetPrice.setText(mOrderBean.getConsultPrice()+"");
                    mFinalPrice.setText(mOrderBean.getFinalPrice()+"");
                    mTotal.setText(mCentralizedPurchasingBean.getPlanPurchaseAmount()+"吨");
                    mCoalType.setText(mCentralizedPurchasingBean.getCoalTypeName());
                    // The delivery cycle reads as two formatted days joined by "至", for example a
                    // min day and a max day become "min至max".
                    mCycle.setText(DateUtil.getDay(mCentralizedPurchasingBean.getPeriodMin())+"至"+DateUtil.getDay(mCentralizedPurchasingBean.getPeriodMax()));
                    mAddress.setText(mCentralizedPurchasingBean.getTransactionAddr());
                    // The number of traders is the "total" field of purchaseOrderListMap followed
                    // by "家", not the size of the parsed list.
                    mSumBusiness.setText(jsonObject.getJSONObject("purchaseOrderListMap").getString("total")+"家");
                    mPruchaseCode.setText(mCentralizedPurchasingBean.getCode());
                    mCoalTypeName.setText(mCentralizedPurchasingBean.getCoalTypeName());
                    mBuyWeight.setText(mOrderBean.getIntenOrderWeight()+"吨");

                    if (list==null){
                        progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "暂无数据", "");
                        return;
                    }
                    // currentPage comes from the base class; on page 1 the old items are cleared
                    // so a reload does not append duplicates.
                    if (currentPage == 1) {
                        this.allItems.clear();
                    }
                    // An existing adapter is reused only when new items arrived. Otherwise a new
                    // adapter is built over allItems. Example: first load of 3 items gives a new
                    // adapter with 3 rows; a page 1 reload with 3 clears, adds 3 and calls
                    // setData; a page 1 reload with 0 clears and binds a new adapter to the empty
                    // list.
                    if (mEntrustPurchaseAdapter!=null && list.size()>0) {
                        allItems.addAll(list);
                        mEntrustPurchaseAdapter.setData(allItems);
                        mEntrustPurchaseAdapter.notifyDataSetChanged();
                    }else {
                        allItems.addAll(list);
                        mEntrustPurchaseAdapter = new EntrustPurchaseAdapter(this, R.layout.activity_entrust_purchase_listview_item, allItems);
                        mListView.setAdapter(mEntrustPurchaseAdapter);
                    }
                }
                // 集采合同
                else if (url.equals("http://203.0.113.1/api/purch/generateOrderContract")) {
                    // The order id and contract path from this reply feed the later sign, PDF and
                    // check requests.
                    orderId = jsonObject.getInt("orderId");
                    pdfUrl = "http://203.0.113.1/" +jsonObject.getString("contractUrl");
                    showDialogSign();
                    // One SMS code is requested automatically each time a contract is generated;
                    // the dialog's verify button asks for another.
                    getApiVerigyCode();
                }
                // 发送短信验证码
                else if (url.equals("http://203.0.113.1/api/sendSignSms")){
                    ToastUtil.makeText("发送电子验签验证码成功");
                }
                // 提交
                else if (url.equals("http://203.0.113.1/api/purch/signGoodsMoneyPayContract")){
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "two");
                    bundle.putString("message", "提交成功");
                    bundle.putString("planname", mOrderBean.getPlanName());
                    bundle.putString("orderno", mOrderBean.getOrderNo());
                    // Closes this screen after opening the success screen with type "two", so Back
                    // does not return to a signed order.
                    readyGoThenKill(SuccessActivity.class, bundle);
                }
            } else {
                // Code -1 and every other non-200 code show the server message, while -100 is
                // passed over without a toast.
                if (code.equals("-1")) {
                    ToastUtil.makeText(message);
                } else if (!code.equals("-100")) {
                    ToastUtil.makeText(message);
                }
            }

        } catch (Exception e) {
            // A parse failure on any request shows the error view, but only a details failure adds
            // a toast; the retry always reloads the details, whichever request failed.
            if (url.equals("http://203.0.113.1/api/order/pay_goods_details")){
                ToastUtil.makeText("获取详情页数据失败");
            }
            progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getApiData();
                }
            });
        }
    }

    @Override
    protected void initDataOnFailure(String url, int statusCode, String content) {
        super.initDataOnFailure(url, statusCode, content);
        // Each failed request gets its own toast; only a failed details request also switches to
        // the error view with a retry button.
        if (url.equals("http://203.0.113.1/api/sendSignSms")) {
            ToastUtil.makeText("发送电子验签验证码失败");
        }
        else if (url.equals("http://203.0.113.1/api/purch/signGoodsMoneyPayContract")){
            ToastUtil.makeText("合同签署成功失败");
        }else if (url.equals("http://203.0.113.1/api/order/pay_goods_details")){
            ToastUtil.makeText("获取详情页数据失败");
            progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getApiData();
                }
            });
        }

    }

    @Override
    protected void initDataOnFinish() {
        super.initDataOnFinish();
    }

    /**
     * 初始化表格
     */
    private void showTable(List<CoalListBean> list) {
        // Rows from the previous call are removed first, so repeated details replies do not stack
        // tables; an empty list leaves the table with no added rows.
        for (TableRow row : mTableRows) {
            mTab.removeView(row);
        }
        mTableRows.clear();

        for (int i = 0; i < list.size(); i++) {
            // 创建新的表格行
            TableRow tableRow = new TableRow(this);
            // Dividers at the beginning, between cells and at the end draw the vertical lines of
            // the grid.
            tableRow.setDividerDrawable(getResources().getDrawable(
                    R.drawable.table_h_divider));
            tableRow.setOrientation(TableRow.HORIZONTAL);
            tableRow.setShowDividers(TableRow.SHOW_DIVIDER_BEGINNING
                    | TableRow.SHOW_DIVIDER_MIDDLE | TableRow.SHOW_DIVIDER_END);
            // 创建属性项单元格
            TextView itemView = new TextView(this);
            itemView.setText(list.get(i).getTit());
            itemView.setGravity(Gravity.CENTER);
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
            itemView.setTextColor(getResources().getColor(R.color.app_titlecolor1));
            itemView.setBackgroundResource(R.color.white);
            // setPadding takes pixels, while the text size above is set in dip.
            itemView.setPadding(10, 10, 10, 10);
            // Both cells use weight 1.0, so each row splits its width evenly between the title and
            // the value.
            itemView.setLayoutParams(new TableRow.LayoutParams(
                    TableRow.LayoutParams.MATCH_PARENT,
                    TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
            tableRow.addView(itemView);
            // 创建属性值单元格
            TextView valueView = new TextView(this);
            valueView.setText(list.get(i).getVal());
            valueView.setGravity(Gravity.CENTER);
            valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
            valueView.setTextColor(getResources().getColor(R.color.app_titlecolor1));
            valueView.setBackgroundResource(R.color.white);
            valueView.setPadding(10, 10, 10, 10);
            valueView.setLayoutParams(new TableRow.LayoutParams(
                    TableRow.LayoutParams.MATCH_PARENT,
                    TableRow.LayoutParams.WRAP_CONTENT, 1.0f));
            tableRow.addView(valueView);
            mTableRows.add(tableRow);
            mTab.addView(tableRow, new TableLayout.LayoutParams(
                    TableLayout.LayoutParams.MATCH_PARENT,
                    TableLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    private void showDialogSign() {
        Bundle bundle = new Bundle();
        // The bundle is empty; the dialog receives three listeners: resend the code, view the
        // contract, and submit.
        DialogUtil.showSignDialog(this, bundle, myVerifyCodeClickListener, myCheckClickListener, mySubmitClickListener);
    }

    View.OnClickListener myVerifyCodeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getApiVerigyCode();
        }
    };

    View.OnClickListener myCheckClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Before a contract has been generated pdfUrl is null, so the viewer is not opened and
            // a toast is shown instead.
            if (!TextUtils.isEmpty(pdfUrl)){
                Bundle bundle = new Bundle();
                bundle.putString("pdfurl", pdfUrl);
                readyGo(OpenPdfActivity.class, bundle);
            }else {
                ToastUtil.makeText("合同路径为空！");
            }

        }
    };


    View.OnClickListener mySubmitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Sends the sign request with the signCode field as it stands, which is 0 unless an
            // event has set it.
            getApiDialogSubmit();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * With this EventBus library, the onEventMainThread name delivers the event on the UI thread;
     * only the "entrust_purchase_commit" message stores its sign code and submits.
     */
    public void onEventMainThread(MessageEvent event) {
        if (event != null && event.getMessage().equals("entrust_purchase_commit")) {
            signCode = event.getSignCode();
            getApiDialogSubmit();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the register call in onCreate; without it the bus would keep
        // a reference to the destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
