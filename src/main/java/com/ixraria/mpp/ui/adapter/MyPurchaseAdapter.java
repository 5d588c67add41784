/*
 * Lists the user's purchase plans under 我的采购, binding name, code, estimated price and validity
 * period, and styling a status label from the status text; setData replaces the list with a copy,
 * and rows have no click handling.
 */
package com.ixraria.mpp.ui.adapter;

import android.content.Context;
import android.view.View;

import com.ixraria.mpp.R;
import com.ixraria.mpp.entity.MyPurchaseListBean;
import com.ixraria.mpp.helper.BaseAdapterHelper;
import com.ixraria.mpp.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的采购
 */
public class MyPurchaseAdapter extends CommonAdapter<MyPurchaseListBean>{

	public MyPurchaseAdapter(Context context, int layoutId, List<MyPurchaseListBean> data) {
		super(context, layoutId, data);
		this.context = context;
	}

	@Override
	public void onUpdate(BaseAdapterHelper helper, MyPurchaseListBean item, int position) {
		// The period is two DateUtil.getDay results joined by 至, and the price is followed by 元/吨,
		// so a price of 650 shows as 650元/吨.
		helper.setText(R.id.activity_mypurchase_listview_item_tv_title, item.getPlanName())
			  .setText(R.id.activity_mypurchase_listview_item_tv_purchase_code, item.getCode())
			  .setText(R.id.activity_mypurchase_listview_item_tv_estimated_Purchase_price, String.valueOf(item.getEstimatedPurchasePrice()+"元/吨"))
			  .setText(R.id.activity_mypurchase_listview_item_tv_remaining_time, DateUtil.getDay(item.getPeriodMin())+"至"+DateUtil.getDay(item.getPeriodMax()));
		// Only 已参与 (orange) and 已结束 (gray) change the label; any other status string leaves it
		// untouched, and getStatusStr must not be null.
		if(item.getStatusStr().equals("已参与")){//已参与
			helper.setBackgroundRes(R.id.activity_mypurchase_listview_item_tv_type, R.drawable.shape_corner_border_bk_orange);
			helper.setText(R.id.activity_mypurchase_listview_item_tv_type,"已参与" )
	    	.setTextColorRes(R.id.activity_mypurchase_listview_item_tv_type, R.color.orange);
		}else if(item.getStatusStr().equals("已结束")){//已结束
			helper.setBackgroundRes(R.id.activity_mypurchase_listview_item_tv_type, R.drawable.shape_corner_border_button_gray);
			helper.setText(R.id.activity_mypurchase_listview_item_tv_type,"已结束" )
	    	.setTextColorRes(R.id.activity_mypurchase_listview_item_tv_type, R.color.app_contentcolor1);
		}
	}

	/**
	 * Copies the list into mData; null gives an empty one.
	 */
	public void setData(List<MyPurchaseListBean> data) {
		mData = data == null ? new ArrayList<MyPurchaseListBean>() : new ArrayList<MyPurchaseListBean>(data);
	}

	@Override
	public void setListensers(View view, MyPurchaseListBean item, BaseAdapterHelper helper, int position) {
	}

  
}
