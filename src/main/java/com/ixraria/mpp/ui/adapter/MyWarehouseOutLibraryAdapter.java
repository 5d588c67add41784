/*
 * Fills each row of an outbound-bill list with plan name, bill number, source warehouse, date,
 * quantity in tonnes, operator and status name. Rows have no click handling.
 */
package com.ixraria.mpp.ui.adapter;

import android.content.Context;
import android.view.View;

import com.ixraria.mpp.R;
import com.ixraria.mpp.entity.OutlibraryBean;
import com.ixraria.mpp.helper.BaseAdapterHelper;
import com.ixraria.mpp.utils.DateUtil;

import java.util.List;

/**
 * 我的出库单
 */
public class MyWarehouseOutLibraryAdapter extends CommonAdapter<OutlibraryBean> {

    public MyWarehouseOutLibraryAdapter(Context mContext, int layoutId, List<OutlibraryBean> datas) {
        super(mContext, layoutId, datas);
    }

    @Override
    public void onUpdate(BaseAdapterHelper helper, OutlibraryBean bean, int position) {
        // Reuses the warehouse item view ids for the shared fields. getOutNum must be non-null
        // because toString is called on it, and the value gets the tonne suffix, so 12.5 becomes
        // "12.5吨".
        helper.setText(R.id.activity_my_warehouse_listview_item_tv_purchase_name, bean.getPlanName())
                .setText(R.id.activity_my_warehouse_listview_item_tv_out_code, bean.getTakeBillNo())
                .setText(R.id.activity_my_warehouse_listview_item_tv_stay_from, bean.getWarehouse())
                .setText(R.id.activity_my_warehouse_listview_item_tv_time, DateUtil.getDay(bean.getOutDate()))
                .setText(R.id.activity_my_warehouse_listview_item_tv_weight, bean.getOutNum().toString() + "吨")
                .setText(R.id.activity_my_warehouse_listview_item_tv_people, bean.getOutUserName())
                .setText(R.id.activity_my_warehouse_listview_item_tv_status, bean.getStatusName());
    }

    /**
     * Left empty, so rows of this list attach no listeners.
     */
    @Override
    public void setListensers(View convertView, OutlibraryBean item, BaseAdapterHelper holder, int position) {

    }
}
