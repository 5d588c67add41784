/*
 * Shows the entries of a release detail list: each row gets the company name, cargo type and
 * creation date formatted by DateUtil.getDay, and rows have no click handling.
 */
package com.ixraria.mpp.ui.adapter;

import android.content.Context;
import android.view.View;

import com.ixraria.mpp.R;
import com.ixraria.mpp.entity.MyReleaseSaleBean;
import com.ixraria.mpp.helper.BaseAdapterHelper;
import com.ixraria.mpp.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的发布详情
 */
public class MyReleaseSaleAdapter extends CommonAdapter<MyReleaseSaleBean>{

	public MyReleaseSaleAdapter(Context context, int layoutId, List<MyReleaseSaleBean> data) {
		super(context, layoutId, data);
	}

	@Override
	public void onUpdate(BaseAdapterHelper helper, MyReleaseSaleBean item, int position) {
		helper.setText(R.id.fragment_myrelease_sale_listview_item_tv_title, item.getCompanyName())
			  .setText(R.id.fragment_myrelease_sale_listview_item_tv_coaltype, item.getCargoType())
			  .setText(R.id.fragment_myrelease_sale_listview_item_tv_time, DateUtil.getDay(item.getCreateTime()));
	}

	/**
	 * Replaces mData with a copy of the argument, or with an empty list when the argument is null,
	 * so the caller's list stays separate from the adapter's.
	 */
	public void setData(List<MyReleaseSaleBean> data) {
		mData = data == null ? new ArrayList<MyReleaseSaleBean>() : new ArrayList<MyReleaseSaleBean>(data);
	}

	@Override
	public void setListensers(View view, MyReleaseSaleBean item, BaseAdapterHelper helper, int position) {
	}


}
