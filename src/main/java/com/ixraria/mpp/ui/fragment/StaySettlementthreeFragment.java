/*
 * Shows the current settlement from a JSON response string passed under the argument key "bean":
 * six summary text views and a list of payments. onCreate keeps the string, and findViews binds
 * the text views, list view and progress view and starts in loading. Each onResume runs fillData,
 * which parses the string again. Only code "200" touches the views: the order object gives
 * contract weight and price, and the first entry of moneySettlements gives cycle, settlement
 * weight, price and total. payList feeds the adapter together with the order's final price.
 */
package com.ixraria.mpp.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseFragment;
import com.ixraria.mpp.entity.ApplyListBean;
import com.ixraria.mpp.entity.ContractBean;
import com.ixraria.mpp.entity.CountSettlementsBean;
import com.ixraria.mpp.entity.MoneySettlementsBean;
import com.ixraria.mpp.entity.PayListBean;
import com.ixraria.mpp.entity.PurchaseOrderBean;
import com.ixraria.mpp.entity.UpdateUserinfoBean;
import com.ixraria.mpp.ui.adapter.StaySettlementThreeAdapter;
import com.ixraria.mpp.utils.ParseUtil;
import com.ixraria.mpp.utils.ToastUtil;
import com.xiaochao.lcrapiddeveloplibrary.viewtype.ProgressActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 3.当前结算
 */
public class StaySettlementthreeFragment extends BaseFragment {
    private static final String TAG = "StaySettlementthreeFragment";
    private PurchaseOrderBean mOrderBean;
    private UpdateUserinfoBean mCompanyBean;
    private List<PayListBean> mPayListBean;
    private List<ApplyListBean> mApplyListBean;
    private ListView mListView;
    private List<PayListBean> allItems = new ArrayList<>();
    private StaySettlementThreeAdapter mStaySettlementThreeAdapter;
    private ProgressActivity progress;
    private ContractBean mContractBean;
    private String result;
    private JSONObject jsonObject;
    private TextView mCycle,mContraseNum,mContrasePrice,mSettlementWeight,mSettlementPrice,mTotalAmount;
    private List<CountSettlementsBean> mCountSettlementsBean;
    private List<MoneySettlementsBean> mMoneySettlementsBean;
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Stored as raw text, so the parse and every lookup happen in fillData on each resume.
            // A missing key leaves result null.
            result=  getArguments().getString("bean");
        }

    }

    @Override
    public void findViews(View view) {
        super.findViews(view);
        mCycle = (TextView) view.findViewById(R.id.fragment_stay_setttlement_three_cycle);
        mContraseNum = (TextView) view.findViewById(R.id.fragment_stay_setttlement_three_Contrase_num);
        mContrasePrice = (TextView) view.findViewById(R.id.fragment_stay_setttlement_three_contrase_price);
        mSettlementWeight = (TextView) view.findViewById(R.id.fragment_stay_setttlement_three_settlement_weight);
        mSettlementPrice = (TextView) view.findViewById(R.id.fragment_stay_setttlement_three_settlement_price);
        mTotalAmount = (TextView) view.findViewById(R.id.fragment_stay_setttlement_three_total_amount);
        mListView = (ListView) view.findViewById(R.id.listview);
        progress=(ProgressActivity)view.findViewById(R.id.progress);
        progress.showLoading();
    }
    @Override
    public void onResume() {
        super.onResume();
        fillData();
    }

    /**
     * Any exception ends in the failure toast and the empty view. This covers
     * missing or invalid JSON, a missing key and an empty moneySettlements array.
     */
    private void fillData() {
        try {
            String finalPrice="";
            result= result;
            jsonObject = new JSONObject(result);
            // getString throws when code or message is absent, so both keys are required even for
            // a success response.
            String code = jsonObject.getString("code");
            String message = jsonObject.getString("message");
            // code is compared as text. getString converts a numeric 200 in the JSON to "200", so
            // it still matches.
            if (code.equals("200")) {
                 mOrderBean = ParseUtil.parseDataToEntity(jsonObject.getJSONObject("order"), PurchaseOrderBean.class);
                mPayListBean = ParseUtil.parseDataToCollection(jsonObject.getJSONArray("payList"), PayListBean.class);
                mMoneySettlementsBean = ParseUtil.parseDataToCollection(jsonObject.getJSONArray("moneySettlements"), MoneySettlementsBean.class);

                // Only index 0 of moneySettlements is read; any further entries are ignored.
                mCycle.setText(mMoneySettlementsBean.get(0).getPayCycle());
                // Values are shown with units appended: weight per ton, price per ton and total in
                // yuan. For example, a weight of 30 shows as "30吨".
                mContraseNum.setText(mOrderBean.getIntenOrderWeight()+"吨");
                mContrasePrice.setText(mOrderBean.getFinalPrice()+"元/吨");

                mSettlementWeight.setText(mMoneySettlementsBean.get(0).getSettlementWeight()+"吨");
                mSettlementPrice.setText(mMoneySettlementsBean.get(0).getSettlementPrice()+"元/吨");
                mTotalAmount.setText(mMoneySettlementsBean.get(0).getTotalMoney()+"元");
                // finalPrice is handed to the adapter constructor below and used only when a new
                // adapter is built.
                finalPrice = mOrderBean.getFinalPrice().toString();
                // The null check on payList comes after the summary texts are set, so those texts
                // stay written even when the empty view is shown.
                if (mPayListBean==null){
                    progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "暂无数据", "");
                    return;
                }
                progress.showContent();
                // allItems is cleared on every resume so the payment rows are not repeated.
                allItems.clear();
                // The existing adapter is reused only when it exists and payList has rows.
                // Otherwise a new adapter is built over allItems with this parse's finalPrice and
                // replaces any earlier one.
                if (mStaySettlementThreeAdapter != null && mPayListBean.size() > 0) {
                    allItems.addAll(mPayListBean);
                    mStaySettlementThreeAdapter.setData(allItems);
                    mStaySettlementThreeAdapter.notifyDataSetChanged();
                }else {
                    allItems.addAll(mPayListBean);
                    mStaySettlementThreeAdapter=new StaySettlementThreeAdapter(getActivity(), R.layout.activity_stay_settlement_three_listview_item, allItems,finalPrice);
                    mListView.setAdapter(mStaySettlementThreeAdapter);
                }
            } else if (code.equals("-1")) {
                ToastUtil.makeText(message);
            } else if (!code.equals("-100")) {
                ToastUtil.makeText(message);
            }
        } catch (Exception e) {
            ToastUtil.makeText("获取数据失败");
            progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "暂无数据", "");
        }
    }
    public void finishCreateView(Bundle state) {
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_stay_settlement_three;
    }
}
