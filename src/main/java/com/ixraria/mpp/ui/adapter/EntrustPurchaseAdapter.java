/*
 * Shows each purchase order in a list row with the company name, the ordered weight in tons and
 * the intent order day; the rows get no listeners.
 */
package com.ixraria.mpp.ui.adapter;

import android.content.Context;
import android.view.View;

import com.ixraria.mpp.R;
import com.ixraria.mpp.entity.PurchaseOrderListBean;
import com.ixraria.mpp.helper.BaseAdapterHelper;
import com.ixraria.mpp.utils.DateUtil;

import java.util.List;

/**
 * 已有的采购计划Adapter
 * 
 */
public class EntrustPurchaseAdapter extends CommonAdapter<PurchaseOrderListBean> {
	public EntrustPurchaseAdapter(Context context,int layoutResId, List<PurchaseOrderListBean> mData) {
		super(context,layoutResId, mData);
	}
	@Override
	public void onUpdate(BaseAdapterHelper helper, final PurchaseOrderListBean item,
						 int position) {
		// A null weight is shown as "0吨" rather than "null吨"; a non-null weight such as 30 becomes
		// "30吨".
		helper.setText(R.id.activity_entrust_purchase_listview_item_tv_companyname, item.getCompanyName())
		.setText(R.id.activity_entrust_purchase_listview_item_tv_sum, item.getOrderWeight()==null?"0吨":(item.getOrderWeight()+"吨"))
		.setText(R.id.activity_entrust_purchase_listview_item_tv_time, DateUtil.getDay(item.getIntenOrderTime()));
		}
	@Override
	public void setListensers(View mConvertView,
							  final PurchaseOrderListBean item, final BaseAdapterHelper helper, final int position) {
		
	}
}
