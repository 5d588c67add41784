/*
 * Shows the user's published logistics orders: onUpdate writes the creation and loading dates
 * through DateUtil.getDay plus site, cargo type and weight, and setData swaps in a new backing
 * list.
 */
package com.ixraria.mpp.ui.adapter;

import android.content.Context;
import android.view.View;

import com.ixraria.mpp.R;
import com.ixraria.mpp.entity.MyLogisticsPublishedBean;
import com.ixraria.mpp.helper.BaseAdapterHelper;
import com.ixraria.mpp.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class MyLogisticsPublishedAdapter extends CommonAdapter<MyLogisticsPublishedBean>{

	public MyLogisticsPublishedAdapter(Context context, int layoutId, List<MyLogisticsPublishedBean> data) {
		super(context, layoutId, data);
	}

	@Override
	public void onUpdate(BaseAdapterHelper helper, MyLogisticsPublishedBean item, int position) {
		// Four fields, the intended freight, transport set-up, deal freight and order code, are
		// set to empty strings on every bind, so those labels never show a value from this bean.
		helper.setText(R.id.activity_my_logistics_listview_item_tv_publishTime, DateUtil.getDay(item.getCreateTime()))
			  .setText(R.id.activity_my_logistics_listview_item_tv_transportaddress, item.getLoadingSite())
			  .setText(R.id.activity_my_logistics_listview_item_tv_transporttime, DateUtil.getDay(item.getLoadingDate()))
			  .setText(R.id.activity_my_logistics_listview_item_tv_transportgoods, item.getCargoType())
			  .setText(R.id.activity_my_logistics_listview_item_tv_intentionalfreight, "") //意向成交运费
			  .setText(R.id.activity_my_logistics_listview_item_tv_transportnumber, item.getCargoWeight())
			  .setText(R.id.activity_my_logistics_listview_item_tv_transportsetup, "") //运输组合
			  .setText(R.id.activity_my_logistics_listview_item_tv_dealfreight, "")  //成交运费
			  .setText(R.id.activity_my_logistics_listview_item_tv_orderpostcode, "") //订单编号
			  ;
	}


	/**
	 * Stores a copy of the given list in mData, so later changes to the caller's list do not reach
	 * the adapter; a null argument becomes an empty list.
	 */
	public void setData(List<MyLogisticsPublishedBean> data) {
		mData = data == null ? new ArrayList<MyLogisticsPublishedBean>() : new ArrayList<MyLogisticsPublishedBean>(data);
	}

	@Override
	public void setListensers(View view, MyLogisticsPublishedBean item, BaseAdapterHelper helper, int position) {
	}


}
