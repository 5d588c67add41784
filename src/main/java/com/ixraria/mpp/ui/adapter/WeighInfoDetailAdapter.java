/*
 * Adapter for WeighInfoDetailBean rows whose bind and listener hooks are both empty, so rows show
 * their layout exactly as inflated.
 */
package com.ixraria.mpp.ui.adapter;

import android.content.Context;
import android.view.View;

import com.ixraria.mpp.entity.WeighInfoDetailBean;
import com.ixraria.mpp.helper.BaseAdapterHelper;

import java.util.List;

public class WeighInfoDetailAdapter extends CommonAdapter<WeighInfoDetailBean> {

    public WeighInfoDetailAdapter(Context context, int layoutId, List<WeighInfoDetailBean> data) {
        super(context, layoutId, data);
    }

    /**
     * Neither the bean nor the position is read here.
     */
    @Override
    public void onUpdate(BaseAdapterHelper helper, WeighInfoDetailBean data, int position) {

    }

    @Override
    public void setListensers(View item, WeighInfoDetailBean data, BaseAdapterHelper helper, int position) {

    }
}
