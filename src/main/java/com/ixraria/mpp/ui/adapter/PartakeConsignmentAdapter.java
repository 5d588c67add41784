/*
 * Shows one row per participating order with company name, order weight in tonnes and the order
 * time formatted as a day. Rows take no clicks.
 */
package com.ixraria.mpp.ui.adapter;

import android.content.Context;
import android.view.View;

import com.ixraria.mpp.R;
import com.ixraria.mpp.entity.PurchaseOrderListBean;
import com.ixraria.mpp.helper.BaseAdapterHelper;
import com.ixraria.mpp.utils.DateUtil;

import java.util.List;

/**
 * 这是参加竞货适配器
 */

public class PartakeConsignmentAdapter extends CommonAdapter<PurchaseOrderListBean> {

    public PartakeConsignmentAdapter(Context mContext, int layoutId, List<PurchaseOrderListBean> datas) {
        super(mContext, layoutId, datas);
    }

    @Override
    public void onUpdate(BaseAdapterHelper helper, PurchaseOrderListBean item, int position) {
        // A null weight shows as "0吨" instead of the "null吨" that concatenation would give.
        // Otherwise the value is printed as is, so a weight of 30 gives "30吨".
        helper.setText(R.id.activity_partake_consignment_listview_item_tv_companyname, item.getCompanyName() )
                .setText(R.id.activity_partake_consignment_listview_item_tv_sum, item.getOrderWeight() == null ? "0吨" : item.getOrderWeight() + "吨")
                .setText(R.id.activity_partake_consignment_listview_item_tv_time, DateUtil.getDay(item.getIntenOrderTime()));

    }


    @Override
    public void setListensers(View convertView, PurchaseOrderListBean item, BaseAdapterHelper holder, int position) {

    }
}
