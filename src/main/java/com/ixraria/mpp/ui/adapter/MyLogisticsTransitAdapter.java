/*
 * Shows logistics orders in transit, using the same bean as the published list: order id, loading
 * and unloading dates and sites, plus a coloured status label. setData replaces the backing list
 * with a copy, and rows have no click handling.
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

public class MyLogisticsTransitAdapter extends CommonAdapter<MyLogisticsPublishedBean>{

	public MyLogisticsTransitAdapter(Context context, int layoutId, List<MyLogisticsPublishedBean> data) {
		super(context, layoutId, data);
	}

	@Override
	public void onUpdate(BaseAdapterHelper helper, MyLogisticsPublishedBean item, int position) {
	
		// The id is turned into text by appending an empty string; both dates go through
		// DateUtil.getDay before display.
		helper.setText(R.id.fragment_my_logistics_transit_listview_item_tv_order, item.getId()+"")
		  .setText(R.id.fragment_my_logistics_transit_listview_item_tv_start_time, DateUtil.getDay(item.getLoadingDate()))
		  .setText(R.id.fragment_my_logistics_transit_listview_item_tv_start_address, item.getLoadingSite())
		  .setText(R.id.fragment_my_logistics_transit_listview_item_tv_endtime, DateUtil.getDay(item.getUnloadingDate()))
		  .setText(R.id.fragment_my_logistics_transit_listview_item_tv_endaddress, item.getUnloadingSite())

		;
		
		// Only the status codes F09001 (受理中) and F09002 (已完成) show the type label. Any other
		// code hides it.
		if(item.getStatus().equals("F09001")){
			// getStatus must not be null, since equals is called on it. Visibility is set in every
			// branch, so whether the label shows depends only on the current item.
			helper.getView(R.id.fragment_my_logistics_transit_listview_item_tv_type).setVisibility(View.VISIBLE);
			helper.setBackgroundRes(R.id.fragment_my_logistics_transit_listview_item_tv_type, R.drawable.bg_btn_register_selected);
			helper.setText(R.id.fragment_my_logistics_transit_listview_item_tv_type,"受理中" )
	    	.setTextColorRes(R.id.fragment_my_logistics_transit_listview_item_tv_type, R.color.app_color);
		}else if(item.getStatus().equals("F09002")){
			helper.getView(R.id.fragment_my_logistics_transit_listview_item_tv_type).setVisibility(View.VISIBLE);
			// F09002 gets the red border background and red text, in place of the app-colour style
			// used for F09001.
			helper.setBackgroundRes(R.id.fragment_my_logistics_transit_listview_item_tv_type, R.drawable.shape_corner_border_biankuang_red);
			helper.setText(R.id.fragment_my_logistics_transit_listview_item_tv_type,"已完成" )
	    	.setTextColorRes(R.id.fragment_my_logistics_transit_listview_item_tv_type, R.color.red);
		}else{
			// GONE, unlike INVISIBLE, also frees the label's space in the row layout.
			helper.getView(R.id.fragment_my_logistics_transit_listview_item_tv_type).setVisibility(View.GONE);
		}
	}

	/**
	 * Copies the list into mData; a null argument gives an empty list.
	 */
	public void setData(List<MyLogisticsPublishedBean> data) {
		mData = data == null ? new ArrayList<MyLogisticsPublishedBean>() : new ArrayList<MyLogisticsPublishedBean>(data);
	}

	@Override
	public void setListensers(View view, MyLogisticsPublishedBean item, BaseAdapterHelper helper, int position) {
	}


}
