/*
 * Adapter for PurchaseBean rows whose onUpdate and setListensers are both empty, so this class
 * puts no item data into a row and attaches no taps.
 */
package com.ixraria.mpp.ui.adapter;

import android.content.Context;
import android.view.View;

import com.ixraria.mpp.entity.PurchaseBean;
import com.ixraria.mpp.helper.BaseAdapterHelper;

import java.util.List;

public class MyReleaseSaleDetailAdapter extends CommonAdapter<PurchaseBean> {


    public MyReleaseSaleDetailAdapter(Context context, int layoutId, List<PurchaseBean> data) {
        super(context, layoutId, data);
    }

	@Override
	public void onUpdate(BaseAdapterHelper helper, PurchaseBean item, int position) {
		
	}

	@Override
	public void setListensers(View view, PurchaseBean item, BaseAdapterHelper helper, int position) {
		
	}

}
