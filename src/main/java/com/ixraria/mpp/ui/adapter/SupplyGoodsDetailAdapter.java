/*
 * Binds OrderInfoBean orders to rows showing the name, the order weight with a tonne suffix and
 * the order day; rows register no listeners.
 */
package com.ixraria.mpp.ui.adapter;

import android.content.Context;
import android.view.View;

import com.ixraria.mpp.R;
import com.ixraria.mpp.entity.OrderInfoBean;
import com.ixraria.mpp.helper.BaseAdapterHelper;
import com.ixraria.mpp.utils.DateUtil;

import java.util.List;

public class SupplyGoodsDetailAdapter extends CommonAdapter<OrderInfoBean> {

    public SupplyGoodsDetailAdapter(Context context, int layoutId, List<OrderInfoBean> data) {
        super(context, layoutId, data);
    }

    @Override
    public void onUpdate(BaseAdapterHelper helper, OrderInfoBean data, int position) {
        // getOrderWeight is concatenated with "吨" unformatted, and the order time is shown through
        // DateUtil.getDay.
        helper.setText(R.id.activity_entrust_purchase_listview_item_tv_companyname, data.getName())
                .setText(R.id.activity_entrust_purchase_listview_item_tv_sum, data.getOrderWeight()+"吨")
        .setText(R.id.activity_entrust_purchase_listview_item_tv_time,DateUtil.getDay(data.getOrderTime()));
    }

    @Override
    public void setListensers(final View item, final OrderInfoBean data, BaseAdapterHelper helper, final int position) {

    }
}
