/*
 * Fills each pending-sale row with three text values from its SaleStayBean (coal type, coal
 * quantity and time) and attaches no click handlers.
 */
package com.ixraria.mpp.ui.adapter;

import android.content.Context;
import android.view.View;

import com.ixraria.mpp.R;
import com.ixraria.mpp.entity.SaleStayBean;
import com.ixraria.mpp.helper.BaseAdapterHelper;

import java.util.List;

public class SaleStayAdapter extends CommonAdapter<SaleStayBean> {


    public SaleStayAdapter(Context context, int layoutId, List<SaleStayBean> mData) {
        super(context, layoutId, mData);
    }

    @Override
    public void onUpdate(BaseAdapterHelper helper, SaleStayBean item, int position) {
        // setText returns the helper, so the three calls chain on the same row; values are shown
        // exactly as the bean returns them, with no formatting.
        helper.setText(R.id.fragment_salestay_tv_coaltype,item.getCoalType())
                .setText(R.id.fragment_salestay_tv_coalnumber,item.getCoalNumber())
                .setText(R.id.fragment_salestay_tv_coaltime,item.getTime());
    }

    @Override
    public void setListensers(View view, SaleStayBean item, BaseAdapterHelper helper, int position) {

    }
}
