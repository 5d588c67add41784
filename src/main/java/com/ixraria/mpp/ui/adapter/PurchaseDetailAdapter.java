/*
 * Lists the lines of a coal detail as title, value and unit, one CoalListBean per row, with no
 * click handling.
 */
package com.ixraria.mpp.ui.adapter;

import android.content.Context;
import android.view.View;

import com.ixraria.mpp.R;
import com.ixraria.mpp.entity.CoalDetailBean;
import com.ixraria.mpp.helper.BaseAdapterHelper;

import java.util.List;

public class PurchaseDetailAdapter extends CommonAdapter<CoalDetailBean.CoalListBean> {

    public PurchaseDetailAdapter(Context mContext, int layoutId, List<CoalDetailBean.CoalListBean> datas) {
        super(mContext, layoutId, datas);
    }

    @Override
    public void onUpdate(BaseAdapterHelper helper, CoalDetailBean.CoalListBean item, int position) {
        // Values are set exactly as the bean holds them, with no formatting, default or null
        // substitution.
        helper.setText(R.id.activity_purchase_detail_item_tv_title, item.getTit())
                .setText(R.id.activity_purchase_detail_item_tv_value, item.getVal())
                .setText(R.id.activity_purchase_detail_item_tv_unit, item.getUnit());
    }

    @Override
    public void setListensers(View convertView, CoalDetailBean.CoalListBean item, BaseAdapterHelper holder, int position) {

    }
}
