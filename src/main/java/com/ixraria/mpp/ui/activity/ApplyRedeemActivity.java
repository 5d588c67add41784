/*
 * Shows a purchase order's redeem summary, works out the payment for a typed pickup weight, and
 * submits a redeem check before moving to the payment screen. onCreate reads the order id and
 * requests the entry-goods endpoint. The success callback fills the summary views and stores the
 * order, take-goods info and part list that later steps read. A text watcher recomputes the
 * amount, the commit button posts the verify request, and on success the order id, weight and
 * amount go to PayMoneyRedemptionActivity. The toolbar's right text opens a dialog listing earlier
 * redeem parts from the stored list.
 */
package com.ixraria.mpp.ui.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.entity.PayListBean;
import com.ixraria.mpp.entity.PurchaseOrderBean;
import com.ixraria.mpp.entity.TakeGoodsInfoBean;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.ui.adapter.ApplyRedeemAdapter;
import com.ixraria.mpp.utils.ParseUtil;
import com.ixraria.mpp.utils.ToastUtil;
import com.xiaochao.lcrapiddeveloplibrary.viewtype.ProgressActivity;

import cz.msebera.android.httpclient.Header;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

public class ApplyRedeemActivity extends BaseActivity {
    private TextView mTvRedeemWeight,mTvProjectCode,mTvProjectName,mTvBuyWeight,mTvAlreadRedeemWeight,mTvCoalPrice
    ,mTvPayMoney,mTvCommit;
    private EditText mTvGoodsWeight;
    private ListView mListView;
    /**
     * vTvGoodsWeight holds the raw input captured by toVerify, and getApiCommit sends that value.
     */
    private String orderId,cName,vTvGoodsWeight;
    /**
     * Stays null until the entry-goods response arrives, so the watcher and the verify success
     * branch depend on that load finishing first.
     */
    private PurchaseOrderBean mOrderBean;
    /**
     * allItems is the list handed to the dialog's adapter, refilled from mOrderPartList each time
     * the dialog opens.
     */
    private List<PayListBean> mOrderPartList,allItems = new ArrayList<>();
    private ApplyRedeemAdapter mApplyRedeemAdapter;
    private ProgressActivity progress;
    /**
     * Also set from the entry-goods response; while it is null the redeem-record dialog refuses to
     * open.
     */
    private TakeGoodsInfoBean takeGoodsInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("申请赎货");
        setToolBarLeftBack();
        setToolBarRightTextIsShow(true,"赎货记录");
        if (getIntent() != null) {
            // The order id is the only input this screen needs, and the summary load starts right
            // away with it.
            orderId = getIntent().getExtras().getString("orderId");
            getApi();
        }
    }

    @Override
    protected void findViews() {
        super.findViews();
        mTvRedeemWeight = (TextView) findViewById(R.id.activity_apply_redeem_tv_redeem_weight);
        mTvProjectCode = (TextView) findViewById(R.id.activity_apply_redeem_tv_project_code);
        mTvProjectName = (TextView) findViewById(R.id.activity_apply_redeem_tv_project_name);
        mTvBuyWeight = (TextView) findViewById(R.id.activity_apply_redeem_tv_buy_weight);
        mTvAlreadRedeemWeight = (TextView) findViewById(R.id.activity_apply_redeem_tv_alread_redeem_weight);
        mTvCoalPrice = (TextView) findViewById(R.id.activity_apply_redeem_tv_coal_price);
        mTvGoodsWeight = (EditText) findViewById(R.id.activity_apply_redeem_tv_goods_weight);
        mTvPayMoney = (TextView) findViewById(R.id.activity_apply_redeem_tv_pay_money);
        mTvCommit = (TextView) findViewById(R.id.activity_apply_redeem_tv_commit);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_apply_redeem;
    }

    @Override
    public void setListener() {
        super.setListener();
        mToolbarRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showRedeemRecord();
            }
        });
        mTvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //判断输入是否正确,然后请求提交接口
                toVerify();

            }
        });
        mTvGoodsWeight.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable charSequence) {
                // Runs on every edit; before the order has loaded, or when the field is empty, the
                // amount shows 0.00.
                if (!"".equals(charSequence.toString()) && mOrderBean != null){
                    String s = mTvGoodsWeight.getText().toString().trim();
                    //最终单价取整数部分后乘以提货数量
                    BigDecimal bigDecimal = new BigDecimal( mOrderBean.getFinalPrice().intValue());
                    try {
                        // Partial input such as "." or "-" makes the BigDecimal constructor throw,
                        // which the catch turns into 0.00.
                        String s1 = bigDecimal.multiply(new BigDecimal(s)).toString();
                        mTvPayMoney.setText(s1);
                    } catch (NumberFormatException e) {
                        //输入尚不是完整的数字
                        mTvPayMoney.setText("0.00");
                    }
                }else{
                    mTvPayMoney.setText("0.00");
                }


            }
        });

    }

    private void toVerify() {
        // Taken untrimmed, so whitespace-only input passes the isEmpty check and is sent as is.
        vTvGoodsWeight = mTvGoodsWeight.getText().toString();
        if (TextUtils.isEmpty(vTvGoodsWeight)){
            ToastUtil.makeText("请输入此次要提货的数量");
        }else{
            //请求提交接口

            getApiCommit();
        }
    }

    /**
     * 提交接口
     */
    private void getApiCommit(){
        // The TreeMap keeps keys sorted, so the signature covers orderId then takeWeight in a
        // fixed order; the request params must carry the same pairs as the map.
        SortedMap<Object, Object> sortedMap = new TreeMap<Object, Object>();
        sortedMap.put("orderId",orderId);
        sortedMap.put("takeWeight",vTvGoodsWeight);

        String sign = createSign("utf-8", sortedMap);
        RequestParams params = new RequestParams();
        params.put("orderId",orderId);
        params.put("takeWeight",vTvGoodsWeight);
        String goods = "http://203.0.113.10/api/goods/insertOrderPartVerify";
        getData(goods,params,sign,Verb.POST,8);
    }

    private void getApi() {
        SortedMap<Object, Object> sortedMap = new TreeMap<Object, Object>();
        // Only orderId is signed and sent for the summary load.
        sortedMap.put("orderId",orderId);

        String sign = createSign("utf-8", sortedMap);
        RequestParams params = new RequestParams();
        params.put("orderId",orderId);
        String goods = "http://203.0.113.10/api/goods/entrygoods";
        getData(goods,params,sign,Verb.POST,8);
    }

    @Override
    protected void initDataOnSucess(String url, String content, Header[] headers) {
        super.initDataOnSucess(url, content, headers);
        try{
            JSONObject object = new JSONObject(content);
            String code = object.getString("code");
            String message = object.getString("message");
            // The code field is compared as a string; "200" is success, "-100" is left silent, and
            // any other code shows the server message.
            if (code.equals("200")) {
                if (url.equals("http://203.0.113.10/api/goods/entrygoods")){

                    TakeGoodsInfoBean takeGoodsInfoBean = ParseUtil.parseDataToEntity(object, "takeGoodsInfo", TakeGoodsInfoBean.class);
                    mOrderBean = ParseUtil.parseDataToEntity(object, "order", PurchaseOrderBean.class);
                    mOrderPartList = ParseUtil.parseDataToCollection(object, "orderPartList", PayListBean.class);

                    takeGoodsInfo = ParseUtil.parseDataToEntity(object, "takeGoodsInfo", TakeGoodsInfoBean.class);
                    // Tonnages come from the take-goods info and the order number, name and price
                    // from the order.
                    mTvRedeemWeight.setText(takeGoodsInfoBean.getUnPayWeight()+"吨");
                    mTvProjectCode.setText(mOrderBean.getOrderNo());
                    mTvProjectName.setText(mOrderBean.getPlanName());
                    mTvBuyWeight.setText(takeGoodsInfoBean.getWeightSum()+"吨");
                    mTvAlreadRedeemWeight.setText(takeGoodsInfoBean.getPayWeightSum()+"吨");
                    mTvCoalPrice.setText(mOrderBean.getFinalPrice()+"元/吨");

                }else if (url.equals("http://203.0.113.10/api/goods/insertOrderPartVerify")){
                    Bundle bundle = new Bundle();
                    // The payment screen receives the amount text as displayed now, so it reflects
                    // the last watcher update rather than a fresh calculation.
                    bundle.putString("orderId",mOrderBean.getId().toString());
                    bundle.putString("takeWeight",mTvGoodsWeight.getText().toString().trim());
                    bundle.putString("payAmount",mTvPayMoney.getText().toString().trim());
                    readyGoThenKill(PayMoneyRedemptionActivity.class,bundle);
                }
            }else if(code.equals("-1")){
                ToastUtil.makeText(message);
            }else if(code.equals("-100")){

            }else{
                ToastUtil.makeText(message);
            }

        }catch (Exception e){
            // Any JSON or parsing error, including a missing code or message key, ends here with a
            // toast chosen by which request it was.
            ToastUtil.makeText(url.equals("http://203.0.113.10/api/goods/entrygoods") ? "获取数据失败" : "提交失败");
        }
    }

    @Override
    protected void initDataOnFailure(String url, int statusCode, String responseBody) {
        super.initDataOnFailure(url, statusCode, responseBody);
        if (url.equals("http://203.0.113.10/api/goods/entrygoods")){
            ToastUtil.makeText("获取数据失败");
        }else if (url.equals("http://203.0.113.10/api/goods/insertOrderPartVerify")){
            ToastUtil.makeText("提交失败");
        }
    }

    public void showRedeemRecord(){
        // Guards against opening the dialog before the summary load has succeeded.
        if (takeGoodsInfo == null) {
            ToastUtil.makeText("暂无数据");
            return;
        }
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        // The window is configured after show(), so the custom layout set next replaces the
        // dialog's default content.
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.dialog_redeem_record);
        alertDialog.setCancelable(true);

        // mListView and progress are rebound to the views of each newly opened dialog, which
        // fillDate then uses.
        mListView = ((ListView) window.findViewById(R.id.listview));
        TextView redeemTotalWeight = (TextView) window.findViewById(R.id.redeem_total_weight);
        redeemTotalWeight.setText(takeGoodsInfo.getPayWeightSum().toString()+"吨");
        progress = (ProgressActivity) window.findViewById(R.id.progress);
        fillDate();
    }

    private void fillDate() {
        try {
            // A null part list, for example when the response lacked it, shows the empty state
            // instead of a list.
            if (mOrderPartList == null) {
                progress.showEmpty(getResources().getDrawable(R.mipmap.network_anomaly), "", "暂无数据");
                return;
            }
            // Clearing first keeps repeated openings from adding the same parts twice.
            allItems.clear();
            allItems.addAll(mOrderPartList);

            // A new adapter is built for each dialog, given the order as well as the parts.
            mApplyRedeemAdapter = new ApplyRedeemAdapter(ApplyRedeemActivity.this
                    ,R.layout.activity_apply_redeem_listview_item, allItems,mOrderBean);
            mListView.setAdapter(mApplyRedeemAdapter);

        } catch (Exception e) {
            // Any failure while building the list falls back to the same empty state.
            progress.showEmpty(getResources().getDrawable(R.mipmap.network_anomaly), "", "暂无数据");
        }

    }
}
