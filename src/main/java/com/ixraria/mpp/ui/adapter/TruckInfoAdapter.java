/*
 * Binds TruckInfoBean entries to rows showing the company and the plate number, with no listeners.
 */
package com.ixraria.mpp.ui.adapter;

import android.content.Context;
import android.view.View;

import com.ixraria.mpp.R;
import com.ixraria.mpp.entity.TruckInfoBean;
import com.ixraria.mpp.helper.BaseAdapterHelper;

import java.util.List;

public class TruckInfoAdapter extends CommonAdapter<TruckInfoBean> {
    public TruckInfoAdapter(Context context, int layoutId, List<TruckInfoBean> data) {
        super(context, layoutId, data);
    }

    @Override
    public void onUpdate(BaseAdapterHelper helper, TruckInfoBean data, int position) {
        // Both values go to setText unchanged, with no formatting and no fallback text.
        helper.setText(R.id.fragment_truck_info_listview_item_tv_company,data.getCompany())
                .setText(R.id.fragment_truck_info_listview_item_tv_plateNumber,data.getPlateNumber());
    }

    @Override
    public void setListensers(View item, TruckInfoBean data, BaseAdapterHelper helper, int position) {

    }
}
