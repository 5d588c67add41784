/*
 * Binds each ApplyListBean to a row of the settlement list: pick-up day, take type, outbound
 * quantity with a tonne suffix, the person taking the goods and the warehouse; rows register no
 * listeners.
 */
package com.ixraria.mpp.ui.adapter;

import android.content.Context;
import android.view.View;

import com.ixraria.mpp.R;
import com.ixraria.mpp.entity.ApplyListBean;
import com.ixraria.mpp.helper.BaseAdapterHelper;
import com.ixraria.mpp.utils.DateUtil;

import java.util.List;

public class StaySettlementTwoAdapter extends CommonAdapter<ApplyListBean> {

    public StaySettlementTwoAdapter(Context context, int layoutId, List<ApplyListBean> data) {
        super(context, layoutId, data);
    }

    @Override
    public void onUpdate(BaseAdapterHelper helper, ApplyListBean data, int position) {

        // The out date goes through DateUtil.getDay and getOutNum is concatenated with "吨" as is,
        // so a quantity of 30 shows as 30吨 with no number formatting.
        helper.setText(R.id.activity_stay_settlement_after_listview_item_tv_takegoods_time, DateUtil.getDay(data.getOutDate()))
                .setText(R.id.activity_stay_settlement_after_listview_item_tv_takegoods_type, data.getTakeTypeName())
                .setText(R.id.activity_stay_settlement_after_listview_item_tv_takegoods_weight, data.getOutNum() + "吨")
                .setText(R.id.activity_stay_settlement_after_listview_item_tv_takegoods_people, data.getTakePersonName())
                .setText(R.id.activity_stay_settlement_after_listview_item_tv_house, data.getWarehouse());
    }

    @Override
    public void setListensers(final View item, final ApplyListBean data, BaseAdapterHelper helper, final int position) {
    }
}
