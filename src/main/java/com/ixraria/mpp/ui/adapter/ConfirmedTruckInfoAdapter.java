/*
 * Both the bind hook and the listener hook are empty, so no value from a truck info bean is
 * written into its row and rows show only what the layout itself holds.
 */
package com.ixraria.mpp.ui.adapter;

import android.content.Context;
import android.view.View;

import com.ixraria.mpp.entity.TruckInfoBean;
import com.ixraria.mpp.helper.BaseAdapterHelper;

import java.util.List;

/**
 * 已确认车辆信息
 * 
 */
public class ConfirmedTruckInfoAdapter extends CommonAdapter<TruckInfoBean> {
	public ConfirmedTruckInfoAdapter(Context context,int layoutResId, List<TruckInfoBean> mData) {
		super(context,layoutResId, mData);
	}
	@Override
	public void onUpdate(BaseAdapterHelper helper, final TruckInfoBean item,
						 int position) {

		}
	@Override
	public void setListensers(final View mConvertView,
							  final TruckInfoBean item, final BaseAdapterHelper helper, final int position) {

	}
}
