/*
 * Adapter for WantToBuyBean rows that binds nothing and registers no listeners, so each row shows
 * its layout exactly as inflated.
 */
package com.ixraria.mpp.ui.adapter;

import android.content.Context;
import android.view.View;

import com.ixraria.mpp.entity.WantToBuyBean;
import com.ixraria.mpp.helper.BaseAdapterHelper;

import java.util.List;

public class WantToBuyAdapter extends CommonAdapter<WantToBuyBean> {

    public WantToBuyAdapter(Context context, int layoutId, List<WantToBuyBean> data) {
        super(context, layoutId, data);
    }

    /**
     * No field of the bean reaches the row; data and position go unread.
     */
    @Override
    public void onUpdate(BaseAdapterHelper helper, WantToBuyBean data, int position) {

    }

    @Override
    public void setListensers(View item, WantToBuyBean data, BaseAdapterHelper helper, int position) {

    }
}
