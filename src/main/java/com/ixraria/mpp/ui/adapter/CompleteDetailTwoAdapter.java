/*
 * Fills each outbound record row with the pickup bill number, warehouse, pickup person, weight
 * with a 吨 suffix and the outbound day. Values are copied from the bean with no change beyond the
 * suffix and the date formatting, and no click handling is attached.
 */
package com.ixraria.mpp.ui.adapter;

import android.content.Context;
import android.view.View;

import com.ixraria.mpp.R;
import com.ixraria.mpp.entity.OutlibraryBean;
import com.ixraria.mpp.helper.BaseAdapterHelper;
import com.ixraria.mpp.utils.DateUtil;

import java.util.List;

/**
 * 完成详情出库记录
 * 
 */
public class CompleteDetailTwoAdapter extends CommonAdapter<OutlibraryBean> {
	public CompleteDetailTwoAdapter(Context context,int layoutResId, List<OutlibraryBean> mData) {
		super(context,layoutResId, mData);
	}
	@Override
	public void onUpdate(BaseAdapterHelper helper, final OutlibraryBean item,
						 int position) {
		helper.setText(R.id.fragment_complete_detail_two_listview_item_tv_takegoods_code, item.getTakeBillNo()) // 提货单编号
		.setText(R.id.fragment_complete_detail_two_listview_item_tv_takegoods_house, item.getWarehouse())//提货库房
		.setText(R.id.fragment_complete_detail_two_listview_item_tv_takegoods_people, item.getTakePersonName())//提货人
		.setText(R.id.fragment_complete_detail_two_listview_item_tv_takegoods_weight, item.getOutNum().toString()+"吨")// 提货重量
		.setText(R.id.fragment_complete_detail_two_listview_item_tv_time, DateUtil.getDay(item.getOutDate()));// 日期
	   }
	/**
	 * Outbound rows have no clickable parts, so nothing is registered.
	 */
	@Override
	public void setListensers(final View mConvertView,
							  final OutlibraryBean item, final BaseAdapterHelper helper, final int position) {
	}
}
