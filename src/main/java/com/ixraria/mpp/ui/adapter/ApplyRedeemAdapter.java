/*
 * Renders the redemption payment records of a single purchase order. Each row shows the record's
 * apply day, weight in tons and amount in yuan, plus the order's name. It also shows a total built
 * from the record's redeem count and the order's final price. No listeners are attached.
 */
package com.ixraria.mpp.ui.adapter;

import android.content.Context;
import android.view.View;

import com.ixraria.mpp.R;
import com.ixraria.mpp.entity.PayListBean;
import com.ixraria.mpp.entity.PurchaseOrderBean;
import com.ixraria.mpp.helper.BaseAdapterHelper;
import com.ixraria.mpp.utils.DateUtil;

import java.math.BigDecimal;
import java.util.List;

/**
 * @function: 赎货申请adapter
 **/

public class ApplyRedeemAdapter extends CommonAdapter<PayListBean> {

    /**
     * Shared by every row as the source of the name and unit price, so it must be non-null before
     * any row is bound.
     */
    private final PurchaseOrderBean mOrderBean;

    public ApplyRedeemAdapter(Context context, int layoutId, List<PayListBean> data,
                              PurchaseOrderBean orderBean) {
        super(context, layoutId, data);
        mOrderBean = orderBean;
    }

    @Override
    public void onUpdate(BaseAdapterHelper helper, PayListBean item, int position) {

        // Total example: a redeem number of 3 and a final price of 512.7, which intValue truncates
        // to 512, gives 1536, formatted as "1536.00元".
        helper.setText(R.id.activity_apply_redeem_listview_item_tv_time, DateUtil.getDay(item.getApplyTime()))
                .setText(R.id.activity_apply_redeem_listview_item_tv_type, mOrderBean.getCname())
                .setText(R.id.activity_apply_redeem_listview_item_tv_redeem_weight, item.getNum().toString() + "吨")
                .setText(R.id.activity_apply_redeem_listview_item_tv_redeem_amount, item.getAmount().toString() + "元")
                .setText(R.id.activity_apply_redeem_listview_item_tv_total_weight,
                        String.format("%.2f",
                                new BigDecimal(item.getRedeemNum()).multiply(new BigDecimal(mOrderBean.getFinalPrice().intValue())))
                                + "元");
    }

    @Override
    public void setListensers(View view, PayListBean item, BaseAdapterHelper helper, int position) {

    }
}
