/*
 * Shows coal price history rows, each a partition time beside a partition price, with no listeners
 * attached.
 */
package com.ixraria.mpp.ui.adapter;

import android.content.Context;
import android.view.View;

import com.ixraria.mpp.R;
import com.ixraria.mpp.entity.CoalPriceInfoBean;
import com.ixraria.mpp.helper.BaseAdapterHelper;

import java.util.List;

public class CoalPriceInfoAdapter extends CommonAdapter<CoalPriceInfoBean> {

    public CoalPriceInfoAdapter(Context context, int layoutId, List<CoalPriceInfoBean> data) {
        super(context, layoutId, data);
    }

    @Override
    public void onUpdate(BaseAdapterHelper helper, CoalPriceInfoBean item, int position) {

        // The time is shown as given, and String.valueOf turns the price into text, so a null
        // object reference would print as "null".
        helper.setText(R.id.fragment_coalprice_info_time, item.getPartitionTime())
                .setText(R.id.fragment_coalprice_info_tv_dun,
                        String.valueOf(item.getPartitionPrice()));
    }

    @Override
    public void setListensers(View view, CoalPriceInfoBean item, BaseAdapterHelper helper, int position) {

    }
}
