/*
 * Adapter for MyLogisticsTransitBean rows whose bind and listener hooks are both empty, so rows
 * show their layout exactly as inflated.
 */
package com.ixraria.mpp.ui.adapter;

import android.content.Context;
import android.view.View;

import com.ixraria.mpp.entity.MyLogisticsTransitBean;
import com.ixraria.mpp.helper.BaseAdapterHelper;

import java.util.List;

public class WeighInfoAdapter extends CommonAdapter<MyLogisticsTransitBean> {

    public WeighInfoAdapter(Context context, int layoutId, List<MyLogisticsTransitBean> data) {
        super(context, layoutId, data);
    }

    /**
     * Neither the bean nor the position is read here.
     */
    @Override
    public void onUpdate(BaseAdapterHelper helper, MyLogisticsTransitBean data, int position) {

    }

    @Override
    public void setListensers(View item, MyLogisticsTransitBean data, BaseAdapterHelper helper, int position) {

    }
}
