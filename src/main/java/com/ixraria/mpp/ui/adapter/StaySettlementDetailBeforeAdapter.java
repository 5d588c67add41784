/*
 * Lists the pick-up records of an order before settlement. Each row shows its time, type, weight
 * and contact, plus the order weight still left after all pick-ups up to that row. The total order
 * weight is fixed at construction. onUpdate derives each row's remaining weight from the kept list
 * and also writes it back onto that row's bean.
 */
package com.ixraria.mpp.ui.adapter;

import android.content.Context;
import android.view.View;

import com.ixraria.mpp.R;
import com.ixraria.mpp.entity.ApplyListBean;
import com.ixraria.mpp.helper.BaseAdapterHelper;
import com.ixraria.mpp.utils.DateUtil;

import java.math.BigDecimal;
import java.util.List;

/**
 * 结算计划取货之前Adapter
 */

public class StaySettlementDetailBeforeAdapter extends CommonAdapter<ApplyListBean> {

    /**
     * Total ordered weight in tons; it must be non-null, since every row reads it.
     */
    private final Double intenOrderWeight;
    /**
     * The same list passed to the constructor, read by surplusAt and written by onUpdate.
     */
    private final List<ApplyListBean> data;
    private Integer takeWeight = 0;

    public StaySettlementDetailBeforeAdapter(Context context, int layoutId, List<ApplyListBean> mData, Double intenOrderWeight) {
        super(context, layoutId, mData);
        this.intenOrderWeight = intenOrderWeight;
        this.data = mData;
    }

    @Override
    public void onUpdate(BaseAdapterHelper helper, ApplyListBean item, int position) {
        // The order total is shown the same on every row. The surplus value set in this chain
        // subtracts takeWeight, which stays 0, and is overwritten at the end of onUpdate by the
        // running value.
        helper.setText(R.id.activity_stay_settlement_before_listview_item_tv_takegoods_time, DateUtil.getDay(item.getApplyTime()))
                .setText(R.id.activity_stay_settlement_before_listview_item_tv_takegoods_type, item.getTakeTypeName())
                .setText(R.id.activity_stay_settlement_before_listview_item_tv_goods_total_weight, intenOrderWeight + "吨")
                .setText(R.id.activity_stay_settlement_before_listview_item_tv_takegoods_weight, item.getTakeGoodWeight() + "吨")
                .setText(R.id.activity_stay_settlement_before_listview_item_tv_surplus_weight, new BigDecimal(intenOrderWeight.doubleValue()).subtract(new BigDecimal(takeWeight.intValue())) + "吨")
                .setText(R.id.activity_stay_settlement_before_listview_item_tv_takegoods_people, item.getTakePersonName())
                .setText(R.id.activity_stay_settlement_before_listview_item_tv_phone, item.getTakePersonPhone());

        // Remaining weight runs down row by row: with 100.0 ordered, row 0 taking 30 leaves 70,
        // then row 1 taking 20 leaves 50.
        // Fractions are kept, e.g. 100.9 ordered and 30.5 taken gives 70.4. Computed from all rows
        // up to this one, so the binding order of rows does not matter; saved on the item as well.
        BigDecimal surplus = surplusAt(position);
        data.get(position).setSpurplusWeight(surplus.doubleValue());
        // stripTrailingZeros drops padding zeros and toPlainString keeps plain digits, so 70.0
        // shows as "70" and 100.00 as "100" rather than "1E+2".
        helper.setText(R.id.activity_stay_settlement_before_listview_item_tv_surplus_weight, surplus.stripTrailingZeros().toPlainString() + "吨");
    }

    private BigDecimal surplusAt(int position) {
        // Built from the decimal string, not the double, so 100.9 stays exactly 100.9 instead of
        // becoming its binary expansion.
        BigDecimal surplus = new BigDecimal(intenOrderWeight.toString());
        // Walks rows 0 through position on each call, so binding a row costs time in proportion to
        // its position.
        for (int i = 0; i <= position; i++) {
            surplus = surplus.subtract(new BigDecimal(data.get(i).getTakeGoodWeight().toString()));
        }
        return surplus;
    }

    @Override
    public void setListensers(View view, ApplyListBean bean, BaseAdapterHelper helper, final int position) {
    }
}
