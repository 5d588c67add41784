/*
 * Shows one centralized coal purchase plan, fetched by the numeric id passed in the launch extras,
 * and takes a logged-in user through buying part of it. Every request goes out through the
 * inherited getData, and its reply comes back to initDataOnSucess or initDataOnFailure, which
 * branch on the request URL. The plan reply fills the header views, the coal property table and
 * the paged buyer list. The purchase then runs in order: check the weight, generate a contract,
 * request an SMS code, then sign with the code from the event bus and open the success screen.
 * Each step reads fields that the step before it stored.
 */
package com.ixraria.mpp.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.ixraria.mpp.MyApplication;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.entity.CentralizedPurchasingBean;
import com.ixraria.mpp.entity.CentralizedPurchasingBean.CoalListBean;
import com.ixraria.mpp.entity.MessageEvent;
import com.ixraria.mpp.entity.PurchaseOrderBean;
import com.ixraria.mpp.entity.PurchaseOrderListBean;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.roundProgressBar.HorizontalProgressBarWithNumber;
import com.ixraria.mpp.ui.adapter.EntrustPurchaseAdapter;
import com.ixraria.mpp.ui.view.EntrustPurchaseOtherActivity;
import com.ixraria.mpp.utils.AppUtils;
import com.ixraria.mpp.utils.DateUtil;
import com.ixraria.mpp.utils.DialogUtil;
import com.ixraria.mpp.utils.ParseUtil;
import com.ixraria.mpp.utils.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.xiaochao.lcrapiddeveloplibrary.viewtype.ProgressActivity;

import cz.msebera.android.httpclient.Header;

import de.greenrobot.event.EventBus;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;


/**
 * Screen state is spread across fields that the network callbacks fill in order, so the later
 * steps depend on the earlier replies having arrived.
 */
public class EntrustPurchaseActivity extends BaseActivity {
    /**
     * mTitle is the toolbar title, reset on every resume; the other views show fields from the
     * loaded plan.
     */
    private TextView mTitle, mPurchaseTitle, mPrice, mTime, mSurplusNum, mMore, mButton,
            mTotal, mCycle, mCoalType, mAddress, mSumBusiness, mPruchaseCode;
    private RelativeLayout mPurchaseContract, mTransactionProcess, mTransactionSecurity, mTransactionPrinciple;
    private EditText mBuyNumber;
    private ProgressActivity progress;
    private TableLayout mTab;
    private ListView mListView;
    /**
     * Set by the plan reply. The share button, the commit step and the success bundle all read it,
     * so they assume the plan has loaded.
     */
    private CentralizedPurchasingBean mCentralizedPurchasingBean;
    /**
     * Taken as a raw string from the plan reply and passed unchanged to the success screen.
     */
    private String needEarnestMoney;
    /**
     * Parsed from the "id" extra in onCreate; used as cpId for the plan request, the share link
     * and the more-deals screen.
     */
    private int purchaseId;
    private ImageView mShareDetail;
    private HorizontalProgressBarWithNumber mSurplusNumPercent;
    private EntrustPurchaseAdapter mEntrustPurchaseAdapter;
    private PurchaseOrderBean purchaseOrderBean;
    /**
     * Server clock from the plan reply. Comparing the expiration date with this value, not the
     * device clock, keeps the button state independent of the phone's time setting.
     */
    private Long serverTime;
    /**
     * Smallest allowed purchase weight. toVerify compares against its truncated int value, so 50.9
     * becomes 50.
     */
    private Double minAmount;
    private LinearLayout mFinalPrice, mPcpemarkLayout;
    /**
     * contractId and cpId come from the generate-contract reply and are sent back when signing.
     * orderId comes from the sign reply, and signCode from the event bus.
     */
    private int contractId, cpId, orderId, signCode;
    /**
     * vEntrustWeight freezes the entered weight at commit time, so signing and the success screen
     * use that value even if the field changes later. pdfUrl is the contract address built from
     * the generate reply.
     */
    private String vEntrustWeight, pdfUrl;
    /**
     * Holds the buyer rows across pages. It is cleared only when the inherited currentPage is 1.
     */
    private List<PurchaseOrderListBean> allItems = new ArrayList<>();
    /**
     * The last parsed response, kept in a field so later branches of the same callback can read
     * extra keys such as surplusWeight.
     */
    private JSONObject jsonObject;
    private TextView mPcpemarkTv;

    private Double finalPrice;
    /**
     * Share result callback. Each outcome only shows a long toast: success, failure with the
     * exception message, or cancel. onStart does nothing.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(EntrustPurchaseActivity.this, "分享成功", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(EntrustPurchaseActivity.this, "分享失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(EntrustPurchaseActivity.this, "分享取消", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Order matters here: the views and listeners come from the base class during super.onCreate,
     * init needs the layout in place, and the event bus registration must happen before any sign
     * event can arrive.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        EventBus.getDefault().register(this);
        // With no extras, no request is made and the screen keeps its empty layout.
        if (getIntent().getExtras() != null) {
            // Each pass parses the same "id" extra, so the result is the same however many keys
            // there are. A missing or non-numeric id makes Integer.parseInt throw
            // NumberFormatException.
            for (String key : getIntent().getExtras().keySet()) {
                purchaseId = Integer.parseInt(getIntent().getExtras().getString("id"));
            }
            getApiData();
        }
    }

    @Override
    public void findViews() {
        super.findViews();
        mListView = (ListView) findViewById(R.id.activity_entrust_purchase_listview);
        progress = (ProgressActivity) findViewById(R.id.progress);
        mTab = (TableLayout) findViewById(R.id.tab_layout);
        mTitle = (TextView) findViewById(R.id.toolbar_img_title);
        mPurchaseTitle = (TextView) findViewById(R.id.activity_entrust_purchase_tv_title);
        mPrice = (TextView) findViewById(R.id.activity_entrust_purchase_tv_price);
        mTime = (TextView) findViewById(R.id.activity_entrust_purchase_tv_time);
        mSurplusNum = (TextView) findViewById(R.id.activity_entrust_purchase_tv_surplus_num);
        mSurplusNumPercent = (HorizontalProgressBarWithNumber) findViewById(R.id.hot_product_roundprogress);
        mMore = (TextView) findViewById(R.id.activity_entrust_purchase_tv_more);
        mButton = (TextView) findViewById(R.id.activity_entrus_purchase_rl_button);
        mBuyNumber = (EditText) findViewById(R.id.activity_entrust_purchase_et_buy_number);
        mTotal = (TextView) findViewById(R.id.activity_entrust_purchase_tv_total);
        mCycle = (TextView) findViewById(R.id.activity_entrust_purchase_tv_cycle);
        mCoalType = (TextView) findViewById(R.id.activity_entrust_purchase_tv_coaltype);
        mAddress = (TextView) findViewById(R.id.activity_entrust_purchase_tv_address);
        mSumBusiness = (TextView) findViewById(R.id.activity_entrust_purchase_tv_sumbusiness);
        mPruchaseCode = (TextView) findViewById(R.id.activity_entrust_purchase_tv_code);
        mPurchaseContract = (RelativeLayout) findViewById(R.id.activity_entrus_purchase_rl_purchase_contract);
        mTransactionProcess = (RelativeLayout) findViewById(R.id.activity_entrus_purchase_rl_transaction_process);
        mTransactionSecurity = (RelativeLayout) findViewById(R.id.activity_entrus_purchase_rl_transaction_security);
        mTransactionPrinciple = (RelativeLayout) findViewById(R.id.activity_entrus_purchase_rl_transaction_principle);
        mFinalPrice = (LinearLayout) findViewById(R.id.activity_entrust_purchase_ll_final_price);
        mPcpemarkLayout = (LinearLayout) findViewById(R.id.activity_entrus_purchase_ll_pcpemark);
        mPcpemarkTv = (TextView) findViewById(R.id.activity_entrus_purchase_tv_pcpemark);
        mShareDetail = (ImageView) findViewById(R.id.activity_entrust_purchase_img_share);
    }

    /**
     * Wires the four information rows, the deal-list link, the buy button and the share icon.
     */
    @Override
    public void setListener() {
        super.setListener();
        // Each of the four information rows opens the same static page screen, with a different
        // "img" key and title in the bundle.
        mPurchaseContract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();

                bundle.putString("img", "jcht");
                bundle.putString("title", "集采合同");

                readyGo(EntrustPurchaseOtherActivity.class, bundle);
            }
        });

        mTransactionProcess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("img", "jylc");
                bundle.putString("title", "交易流程");
                readyGo(EntrustPurchaseOtherActivity.class, bundle);
            }
        });

        mTransactionSecurity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("img", "jybz");
                bundle.putString("title", "交易保障");
                readyGo(EntrustPurchaseOtherActivity.class, bundle);
            }
        });

        mTransactionPrinciple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("img", "jygz");
                bundle.putString("title", "交易规则");
                readyGo(EntrustPurchaseOtherActivity.class, bundle);
            }
        });

        // Passes purchaseId as a string under "cpid" so the next screen can list all deals for
        // this plan.
        mMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("cpid", purchaseId + "");
                readyGo(DealShowMoreActivity.class, bundle);
            }
        });

        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks that AppUtils.isClickAllowed rejects are ignored. A logged-out user is
                // sent to the login screen instead of starting the purchase.
                if (AppUtils.isClickAllowed()) {
                    if (!getUserinfo()) {  //未登录
                        ToastUtil.makeText("您还未登录，请先去登录");
                        readyGo(LoginActivity.class);
                    } else {
                        toVerify();
                    }
                }
            }
        });

        mShareDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String currTitle = "示例煤炭供应链金融服务平台";
                // Falls back to the default title when the plan name is null or empty. The link
                // and thumbnail are fixed apart from the plan id appended to the path.
                if (mCentralizedPurchasingBean.getPlanName() != null && !"".equals(mCentralizedPurchasingBean.getPlanName())) {
                    currTitle = mCentralizedPurchasingBean.getPlanName();
                }
                UMWeb web = new UMWeb("http://www.platform.example/wap/plan/" + purchaseId);
                web.setTitle(currTitle);//标题
                web.setDescription("示例煤炭供应链金融服务平台");//描述
                UMImage image = new UMImage(EntrustPurchaseActivity.this, R.mipmap.logo216);
                web.setThumb(image); //缩略图
                // The share panel offers only the two WEIXIN targets, and its outcome is reported
                // through umShareListener.
                new ShareAction(EntrustPurchaseActivity.this)
                        .withMedia(web)
                        .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(umShareListener)
                        .open();
            }
        });
    }

    /**
     * Checks the weight before anything is sent: empty text shows a resource message, and a weight
     * below minAmount is refused. For example, with minAmount 50.9 an entry of 50 passes, because
     * the comparison uses 50. Text that is not a whole number makes parseInt throw.
     */
    private void toVerify() {
        if (TextUtils.isEmpty(mBuyNumber.getText().toString().trim())) {
            ToastUtil.makeText(R.string.entrust_purchase_buynumber);
        } else {
            if (Integer.parseInt(mBuyNumber.getText().toString().trim()) < minAmount.intValue()) {
                ToastUtil.makeText("计划采购数量不应小于最小认购数量");
            } else {
                getApiCommit();
            }
        }
    }

    /**
     * The sign is computed over a TreeMap, so its keys are in sorted order. The same key-value
     * pairs must also go into RequestParams, or the sign will not match the body.
     */
    private void getApiData() {
        SortedMap<Object, Object> map = new TreeMap<>();
        map.put("cpId", purchaseId);
        String sign = createSign("utf-8", map);
        RequestParams entity = new RequestParams();
        entity.put("cpId", purchaseId);
        // The reply arrives in initDataOnSucess under the plan URL, which fills the whole screen.
        getData("http://203.0.113.10/api/purch/plan", entity, sign, Verb.POST, 8);
    }

    /**
     * Stores the untrimmed field text in vEntrustWeight and sends it with the plan id from the
     * loaded bean. A successful reply opens the sign dialog.
     */
    private void getApiCommit() {
        vEntrustWeight = mBuyNumber.getText().toString();
        SortedMap<Object, Object> map = new TreeMap<>();
        map.put("entrustWeight", mBuyNumber.getText().toString());
        map.put("cpId", mCentralizedPurchasingBean.getId());
        String sign = createSign("utf-8", map);
        RequestParams entity = new RequestParams();
        entity.put("entrustWeight", mBuyNumber.getText().toString());
        entity.put("cpId", mCentralizedPurchasingBean.getId());
        getData("http://203.0.113.10/api/purch/generateEntrustBuyContract", entity, sign, Verb.POST, 8);
    }

    private void getApiVerigyCode() {
        // Sends no params and passes the literal "noverify" instead of a computed sign. The reply
        // only produces a toast.
        getData("http://203.0.113.10/api/sendSignSms", null, "noverify", Verb.POST, 8);
    }

    /**
     * Uses contractId and cpId from the generate reply, vEntrustWeight from the commit, and
     * signCode from the event bus. The sorted sign map and the request body carry the same four
     * pairs.
     */
    private void getApiDialogSubmit() {
        SortedMap<Object, Object> map = new TreeMap<>();
        map.put("contractId", contractId);
        map.put("signSmsCode", signCode);
        map.put("cpId", cpId);
        map.put("entrustWeight", vEntrustWeight);
        String sign = createSign("utf-8", map);
        RequestParams entity = new RequestParams();
        entity.put("contractId", contractId);
        entity.put("signSmsCode", signCode);
        entity.put("cpId", cpId);
        entity.put("entrustWeight", vEntrustWeight);
        getData("http://203.0.113.10/api/purch/signEntrustBuyContract", entity, sign, Verb.POST, 8);
    }

    /**
     * Sends the contract id under the key "contactId", together with cpId, both in the sign map
     * and in the body.
     */
    private void getApiCheckContract() {
        SortedMap<Object, Object> map = new TreeMap<>();
        map.put("contactId", contractId);
        map.put("cpId", cpId);
        String sign = createSign("utf-8", map);
        RequestParams entity = new RequestParams();
        entity.put("contactId", contractId);
        entity.put("cpId", cpId);
        getData("http://203.0.113.10/api/sendLookContractSms", entity, sign, Verb.POST, 8);
    }

    /**
     * Every reply is parsed as JSON with "code" and "message". Any exception, such as a missing
     * key, lands in the catch block, which shows the error page with a button that reloads the
     * plan.
     */
    @Override
    protected void initDataOnSucess(String url, String response, Header[] headers) {
        super.initDataOnSucess(url, response, headers);
        try {
            jsonObject = new JSONObject(response);
            String code = jsonObject.getString("code");
            String message = jsonObject.getString("message");
            // Only code "200" reaches the per-URL handling. "-1" and any other unknown code show
            // the server message as a toast. "999" shows the error page with a reload button.
            if (code.equals("200")) {
                progress.showContent();
                if (url.equals("http://203.0.113.10/api/purch/plan")) {
                    JSONObject OrderJson = jsonObject.getJSONObject("purchaseOrderListMap");
                    List<PurchaseOrderListBean> centralized = ParseUtil.parseDataToCollection(OrderJson.getJSONArray("data"), PurchaseOrderListBean.class);
                    JSONObject purcDetailJson = jsonObject.getJSONObject("centralizedPurchasing");
                    mCentralizedPurchasingBean = ParseUtil.parseDataToEntity(purcDetailJson, CentralizedPurchasingBean.class);
                    // The coal list and the flags below are read from the same
                    // centralizedPurchasing object as the bean.
                    List<CoalListBean> coalListBeens = ParseUtil.parseDataToCollection(jsonObject.getJSONObject("centralizedPurchasing").getJSONArray("coalList"), CoalListBean.class);
                    needEarnestMoney = jsonObject.getJSONObject("centralizedPurchasing").getString("needEarnestMoney");
                    serverTime = jsonObject.getLong("serverTime");
                    minAmount = jsonObject.getJSONObject("centralizedPurchasing").getDouble("minAmount");
                    mBuyNumber.setHint("最小认购数量为" + minAmount.intValue() + "吨");
                    // isNull is true both when the key is missing and when it holds JSON null, and
                    // both cases clear purchaseOrderBean.
                    if (!jsonObject.isNull("purchaseOrder")) {
                        JSONObject purchaseOrderObj = jsonObject.getJSONObject("purchaseOrder");
                        purchaseOrderBean = ParseUtil.parseDataToEntity(purchaseOrderObj, PurchaseOrderBean.class);//采购订单bean
                    } else {
                        purchaseOrderBean = null;
                    }
                    // No coal list means the empty page is shown and nothing else is filled in.
                    if (coalListBeens == null) {
                        progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "",
                                "暂无数据");
                    } else {
                        // Adds one table row per coal entry to mTab. Existing rows are not removed
                        // first.
                        showTable(coalListBeens);
                        if (mCentralizedPurchasingBean != null) {
                            // The final price block is hidden once the plan has a final price, and
                            // shown while it is still null.
                            if (mCentralizedPurchasingBean.getFinalPrice() != null) {
                                mFinalPrice.setVisibility(View.GONE);
                            } else {
                                mFinalPrice.setVisibility(View.VISIBLE);
                            }
                            int surplusWeight = jsonObject.getInt("surplusWeight");
                            NumberFormat numberFormat;
                            numberFormat = NumberFormat.getInstance();
                            // Remaining weight as a whole percentage, with the cast truncating.
                            // For example, surplusWeight 333 of a 1000 ton plan gives 333/1000*100
                            // = 33.3, so the bar shows 33.
                            int i = (int) ((float) surplusWeight / mCentralizedPurchasingBean.getPlanPurchaseAmount() * 100);
                            mPurchaseTitle.setText(mCentralizedPurchasingBean.getPlanName());
                            mPrice.setText(mCentralizedPurchasingBean.getEstimatedPurchasePrice() + "元/吨");
                            mSurplusNum.setText("剩余数量 " + surplusWeight + "吨");
                            mTotal.setText(mCentralizedPurchasingBean.getPlanPurchaseAmount() + "吨");
                            mCoalType.setText(mCentralizedPurchasingBean.getCoalTypeName());
                            String startTime = DateUtil.getDay(mCentralizedPurchasingBean.getPeriodMin());
                            String endTime = DateUtil.getDay(mCentralizedPurchasingBean.getPeriodMax());
                            mCycle.setText(startTime + "至" + endTime);
                            mAddress.setText(mCentralizedPurchasingBean.getTransactionAddr());
                            String sumBuyer = jsonObject.getJSONObject("purchaseOrderListMap").getString("total");
                            mSumBusiness.setText(sumBuyer + "家");//参与购买商数
                            mPruchaseCode.setText(mCentralizedPurchasingBean.getCode());
                            mSurplusNumPercent.setProgress(i);
                            // The buy button is red and enabled only while the server time has not
                            // passed the expiration date and the status equals "F05005". Otherwise
                            // it stays visible but grey and disabled, and the remaining time reads
                            // "0天".
                            if (serverTime <= mCentralizedPurchasingBean.getExpirationDate() && mCentralizedPurchasingBean.getStatus().equals("F05005")) {
                                mButton.setBackgroundResource(R.color.red);
                                mButton.setTextColor(getResources().getColor(R.color.white));
                                mButton.setEnabled(true);
                                mButton.setVisibility(View.VISIBLE);
                                mTime.setText(DateUtil.getRemainingTime(mCentralizedPurchasingBean.getExpirationDate(), serverTime));
                            } else {
                                mButton.setBackgroundResource(R.color.table_bg);
                                mButton.setTextColor(getResources().getColor(R.color.white));
                                mButton.setEnabled(false);
                                mButton.setVisibility(View.VISIBLE);
                                mTime.setText("0天");
                            }

                            // The remark row is shown only for a non-null, non-empty remark.
                            if (mCentralizedPurchasingBean.getPcRemark() != null && mCentralizedPurchasingBean.getPcRemark().length() > 0) {
                                mPcpemarkLayout.setVisibility(View.VISIBLE);
                                mPcpemarkTv.setText(mCentralizedPurchasingBean.getPcRemark());
                            } else {
                                mPcpemarkLayout.setVisibility(View.GONE);
                            }

                        } else {
                            // A null bean shows the empty page and returns, so the buyer list is
                            // not touched.
                            progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "",
                                    "暂无数据");
                            return;
                        }
                        if (centralized == null) {
                            progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "暂无数据", "");
                        } else {
                            // On the first page the old rows are dropped before the new ones are
                            // added, so a reload does not duplicate entries.
                            if (currentPage == 1) {
                                allItems.clear();
                            }
                            // The existing adapter is updated only when it exists and the page has
                            // rows. Otherwise a new adapter is built over allItems, which also
                            // covers the very first load when the adapter is still null.
                            if (mEntrustPurchaseAdapter != null && centralized.size() > 0) {
                                allItems.addAll(centralized);
                                mEntrustPurchaseAdapter.setData(allItems);
                                mEntrustPurchaseAdapter.notifyDataSetChanged();
                            } else {
                                allItems.addAll(centralized);
                                mEntrustPurchaseAdapter = new EntrustPurchaseAdapter(this, R.layout.activity_entrust_purchase_listview_item, allItems);
                                mListView.setAdapter(mEntrustPurchaseAdapter);
                            }
                        }


                    }

                } else if (url.equals("http://203.0.113.10/api/purch/generateEntrustBuyContract")) {
                    // Keeps the server's contract and plan ids for signing. The contract path is
                    // prefixed with the host. The dialog opens first, then the first SMS code is
                    // requested.
                    contractId = jsonObject.getInt("contractId");
                    cpId = jsonObject.getInt("cpId");
                    pdfUrl = "http://203.0.113.10/" + jsonObject.getString("contractUrl");
                    showDialogSign();
                    getApiVerigyCode();
                } else if (url.equals("http://203.0.113.10/api/sendSignSms")) {
                    ToastUtil.makeText("发送电子验签验证码成功");
                } else if (url.equals("http://203.0.113.10/api/purch/signEntrustBuyContract")) {
                    // On successful signing, the order and plan details go to the success screen
                    // as strings. finish() removes this screen, so going back does not return to a
                    // signed plan.
                    orderId = jsonObject.getInt("orderId");
                    Bundle bundle = new Bundle();
                    bundle.putString("needEarnestMoney", needEarnestMoney);
                    bundle.putString("orderId", orderId + "");
                    bundle.putString("type", "one");
                    bundle.putString("message", "提交成功");
                    bundle.putString("planname", mCentralizedPurchasingBean.getPlanName());
                    bundle.putString("price", mCentralizedPurchasingBean.getEstimatedPurchasePrice() + "");
                    bundle.putString("weight", vEntrustWeight);
                    readyGo(SuccessActivity.class, bundle);
                    finish();
                }
            } else if (code.equals("-1")) {
                ToastUtil.makeText(message);
            } else if (code.equals("999")) {
                progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "加载失败！",
                        "重新加载", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getApiData();
                            }
                        });
            } else {
                ToastUtil.makeText(message);
            }
        } catch (Exception e) {
            progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getApiData();
                }
            });
        }
    }

    /**
     * A failed plan request closes the screen, since there is nothing to show. Failed SMS and sign
     * requests get a toast. Other URLs get only the base class handling.
     */
    @Override
    protected void initDataOnFailure(String url, int statusCode, String responseString) {
        super.initDataOnFailure(url, statusCode, responseString);
        if (url.equals("http://203.0.113.10/api/purch/plan")) {
            finish();
        }
        if (url.equals("http://203.0.113.10/api/sendSignSms")) {
            ToastUtil.makeText("发送电子验签验证码失败");
        } else if (url.equals("http://203.0.113.10/api/purch/signEntrustBuyContract")) {
            ToastUtil.makeText("提交失败");
        }
    }

    /**
     * Adds nothing to the base class behavior.
     */
    @Override
    protected void initDataOnFinish() {
        super.initDataOnFinish();
    }

    /**
     * Above API 18, gives the toptop placeholder the height of the system status bar, read from
     * the platform "status_bar_height" dimen, or 0 if that dimen is not found. On API 23 and later
     * it also clears the decor view's system UI flags.
     */
    private void init() {
        if (Build.VERSION.SDK_INT > 18) {
            //获取status_bar_height资源的ID
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            //根据资源ID获取响应的尺寸值
            int statusBarHeight = resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 0;
            // findViewById returns null unless the layout is already set, which is why this runs
            // after super.onCreate.
            LinearLayout toptop = (LinearLayout) findViewById(R.id.toptop);
            toptop.setLayoutParams(new RelativeLayout.LayoutParams(getWindowManager().getDefaultDisplay().getWidth(), statusBarHeight));
            if (Build.VERSION.SDK_INT >= 23) {
                getWindow().getDecorView().setSystemUiVisibility(0);
            }
        }
    }

    /**
     * Builds a two-column TableRow for each coal entry: the title on the left and the value on the
     * right. Both columns have weight 1, so they split the row width evenly, with dividers at the
     * start, between the cells and at the end.
     */
    private void showTable(List<CoalListBean> datas) {
        for (int i = 0; i < datas.size(); i++) {
            TableRow tableRow = new TableRow(this);
            tableRow.setDividerDrawable(getResources().getDrawable(R.drawable.table_h_divider));
            tableRow.setOrientation(TableRow.HORIZONTAL);
            tableRow.setShowDividers(LinearLayout.SHOW_DIVIDER_BEGINNING | LinearLayout.SHOW_DIVIDER_MIDDLE | LinearLayout.SHOW_DIVIDER_END);
            //第一列表名
            TextView table_Title = new TextView(this);
            table_Title.setText(datas.get(i).getTit());
            table_Title.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
            table_Title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            table_Title.setTextColor(getResources().getColor(
                    R.color.app_titlecolor1));
            table_Title.setBackgroundResource(R.color.white);
            table_Title.setPadding(10, 10, 10, 10);
            TableRow.LayoutParams param1 = new TableRow.LayoutParams(
                    TableRow.LayoutParams.MATCH_PARENT,
                    TableRow.LayoutParams.WRAP_CONTENT, 1);
            table_Title.setLayoutParams(param1);
            tableRow.addView(table_Title);

            //第二列：商品属性
            TextView table_context = new TextView(this);
            table_context.setText(datas.get(i).getVal());
            table_context.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
            table_context.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            table_context.setTextColor(getResources().getColor(
                    R.color.app_titlecolor1));
            table_context.setBackgroundResource(R.color.white);
            table_context.setPadding(10, 10, 10, 10);
            TableRow.LayoutParams param2 = new TableRow.LayoutParams(
                    TableRow.LayoutParams.MATCH_PARENT,
                    TableRow.LayoutParams.WRAP_CONTENT, 1);
            table_context.setLayoutParams(param2);
            tableRow.addView(table_context);
            //将row添加到table中
            mTab.addView(tableRow, new TableLayout.LayoutParams(
                    TableLayout.LayoutParams.MATCH_PARENT,
                    TableLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Opens the sign dialog with an empty bundle and three handlers: resend code, view contract
     * and submit.
     */
    private void showDialogSign() {
        Bundle bundle = new Bundle();
        //进行弹框
        DialogUtil.showSignDialog(this, bundle, myVerifyCodeClickListener, myCheckClickListener, mySubmitClickListener);
    }

    /**
     * 重新发送验证码监听
     */
    View.OnClickListener myVerifyCodeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getApiVerigyCode();
        }
    };

    /**
     * 查看合同监听
     */
    View.OnClickListener myCheckClickListener = new View.OnClickListener() {
        // pdfUrl is null until the generate reply arrives. After that it always holds at least the
        // host prefix, so the toast only shows before a contract exists.
        @Override
        public void onClick(View v) {
            if (!TextUtils.isEmpty(pdfUrl)) {
                Bundle bundle = new Bundle();
                bundle.putString("pdfurl", pdfUrl);
                readyGo(OpenPdfActivity.class, bundle);
            } else {
                ToastUtil.makeText("合同路径为空！");
            }
        }
    };

    /**
     * 确定监听
     */
    View.OnClickListener mySubmitClickListener = new View.OnClickListener() {
        // Submit sends whatever signCode holds. It is set only in onEventMainThread and stays at
        // the int default 0 until an event arrives.
        @Override
        public void onClick(View v) {
            getApiDialogSubmit();
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_entrust_purchase;
    }

    /**
     * Resets the toolbar title and clears the shared MyApplication.goPageId on every return to the
     * screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mTitle.setText("集采详情");
        MyApplication.goPageId = "";
    }

    /**
     * EventBus calls this on the main thread for the registered activity. Only the
     * "entrust_purchase_commit" message stores the code and submits the signature. A null message
     * string would make equals throw.
     */
    public void onEventMainThread(MessageEvent messageEvent) {
        if (messageEvent != null) {
            String message = messageEvent.getMessage();
            if (message.equals("entrust_purchase_commit")) {
                signCode = messageEvent.getSignCode();
                getApiDialogSubmit();
            }
        }
    }

    /**
     * Later calls to getIntent return the new intent, but no data is fetched again and purchaseId
     * keeps its old value.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * Matches the register call in onCreate. Without it, the bus would keep a reference to the
     * destroyed activity and keep delivering events to it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
