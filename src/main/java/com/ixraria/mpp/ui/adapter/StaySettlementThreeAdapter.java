/*
 * Lists the payment records of a settlement, showing pay date, quantity, amount and paid status
 * per row, with one unit price, given at construction, repeated on every row.
 */
package com.ixraria.mpp.ui.adapter;

import android.content.Context;
import android.view.View;

import com.ixraria.mpp.R;
import com.ixraria.mpp.entity.PayListBean;
import com.ixraria.mpp.helper.BaseAdapterHelper;
import com.ixraria.mpp.utils.DateUtil;

import java.util.List;

public class StaySettlementThreeAdapter extends CommonAdapter<PayListBean> {
    private final String finalPrice;

    public StaySettlementThreeAdapter(Context context, int layoutId, List<PayListBean> mData, String finalPrice) {
        super(context, layoutId, mData);
        this.finalPrice = finalPrice;
    }

    @Override
    public void onUpdate(BaseAdapterHelper helper, PayListBean item, int position) {
        // Every row shows the same finalPrice. The number and amount become text by string
        // concatenation, so a null shows as "null". Only the string "1" reads as paid and any
        // other value as unpaid; getIsPay must not return null.
        helper.setText(R.id.activity_stay_settlement_three_listview_item_paytime, DateUtil.getDay(item.getPayTime()))
                .setText(R.id.activity_stay_settlement_three_listview_item_weight, item.getNum() + "")
                .setText(R.id.activity_stay_settlement_three_listview_item_price, finalPrice)
                .setText(R.id.activity_stay_settlement_three_listview_item_total_amount, item.getAmount() + "")
                .setText(R.id.activity_stay_settlement_three_listview_item_stutus, item.getIsPay().equals("1") ? "已支付" : "未支付");

    }

    @Override
    public void setListensers(View view, PayListBean bean, BaseAdapterHelper helper, int position) {

    }
}
