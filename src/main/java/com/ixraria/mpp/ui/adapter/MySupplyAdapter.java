/*
 * Adapter for SuppliesInfoBean rows under 我的供应; both onUpdate and setListensers are empty, so this
 * class binds no item data and adds no click handling.
 */
package com.ixraria.mpp.ui.adapter;

import android.content.Context;
import android.view.View;

import com.ixraria.mpp.entity.SuppliesInfoBean;
import com.ixraria.mpp.helper.BaseAdapterHelper;

import java.util.List;

/**
 * 我的供应
 */
public class MySupplyAdapter extends CommonAdapter<SuppliesInfoBean>{

	public MySupplyAdapter(Context context, int layoutId, List<SuppliesInfoBean> data) {
		super(context, layoutId, data);
	}

	@Override
	public void onUpdate(BaseAdapterHelper helper, SuppliesInfoBean item, int position) {
	}

	@Override
	public void setListensers(View view, SuppliesInfoBean item, BaseAdapterHelper helper, int position) {
	}


}
