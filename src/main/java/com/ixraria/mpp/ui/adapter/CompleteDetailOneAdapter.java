/*
 * Binds each transaction record to one list row: the creation day, the order number, the amount
 * with a 元 suffix and a readable status. formatTransStatus turns the status code into its label,
 * and the rows get no click listeners.
 */
package com.ixraria.mpp.ui.adapter;

import android.content.Context;
import android.view.View;

import com.ixraria.mpp.R;
import com.ixraria.mpp.entity.TransactionRecordBean;
import com.ixraria.mpp.helper.BaseAdapterHelper;
import com.ixraria.mpp.utils.DateUtil;

import java.util.List;

/**
 * 完成详情交易记录
 * 
 */
public class CompleteDetailOneAdapter extends CommonAdapter<TransactionRecordBean> {
	public CompleteDetailOneAdapter(Context context,int layoutResId, List<TransactionRecordBean> mData) {
		super(context,layoutResId, mData);
	}
	@Override
	public void onUpdate(BaseAdapterHelper helper, final TransactionRecordBean item,
						 int position) {
		// getTranAmt() has toString() called on it directly, so a null amount throws here before
		// any text is set.
		helper.setText(R.id.fragment_complete_detail_one_listview_item_tv_time, DateUtil.getDay(item.getCreateTime())) // 日期
		.setText(R.id.fragment_complete_detail_one_listview_item_tv_code, item.getOrderNo())//订单编号
		.setText(R.id.fragment_complete_detail_one_listview_item_tv_amount, item.getTranAmt().toString()+"元")//交易金额
		.setText(R.id.fragment_complete_detail_one_listview_item_tv_status, formatTransStatus(item.getTranStatus()));// 状态
					}
	
	/**
	 * 交易状态（F19001：交易成功；F19002：交易失败；F19003：交易处理中；）
	 * @param status
	 * @return
	 */
	private String formatTransStatus(String status) {
		if("F19001".equals(status)) {
			return "交易成功";
		} else if("F19002".equals(status)) {
			return "交易失败";
		} else if("F19003".equals(status)) {
			return "交易处理中";
		} else {
			// Any other code, including null, shows the dash placeholder, because equals on the
			// literal is false for null.
			return "- -";
		}
	}

	/**
	 * No listeners are attached to these rows.
	 */
	@Override
	public void setListensers(final View mConvertView,
							  final TransactionRecordBean item, final BaseAdapterHelper helper, final int position) {

	}
}
