/*
 * Shows logistics company entries in a list: each row gets six text fields from a
 * LoglisticsInfoListBean, and tapping the row's check-detail text passes the row position to the
 * CheckCallBack given at construction, which decides what viewing the detail means.
 */
package com.ixraria.mpp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixraria.mpp.R;
import com.ixraria.mpp.entity.LoglisticsInfoListBean;
import com.ixraria.mpp.helper.BaseAdapterHelper;
import com.ixraria.mpp.interfaces.CheckCallBack;

import java.util.List;

/**
 * 物流详情列表适配器
 */
public class LoglisticsInfoAdapter extends CommonAdapter<LoglisticsInfoListBean> {
	/*
	 * 接口
	 * */
	private final CheckCallBack checkCallBack;

	public LoglisticsInfoAdapter(Context context, int layoutId, List<LoglisticsInfoListBean> data, CheckCallBack callBack) {
		super(context, layoutId, data);
		checkCallBack = callBack;
	}

	@Override
	public void onUpdate(BaseAdapterHelper helper, LoglisticsInfoListBean item, int position) {
		helper.setText(R.id.activity_loglistics_info_list_tv_phone, item.getPhone())
		.setText(R.id.activity_loglistics_info_list_tv_company, item.getCompanyName())
		.setText(R.id.activity_loglistics_info_list_tv_name, item.getContacts())
		.setText(R.id.activity_loglistics_info_list_tv_address, item.getCompanyAddress())
		.setText(R.id.activity_loglistics_info_list_tv_scope, item.getArrivalArea())
		.setText(R.id.activity_loglistics_info_list_tv_explain, item.getDescription());
	}

	@Override
	public void setListensers(View view, final LoglisticsInfoListBean item, BaseAdapterHelper helper, final int position) {
		  TextView checkDetail = helper.getView(R.id.activity_loglistics_info_list_tv_checkdetail);
	        // The listener captures the position of the row being bound, so the callback gets only
	        // that index and not the bean; the handler is set again each time a row is bound.
	        checkDetail.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View view) {
	            	checkCallBack.doCheck(position);
	            }
	        });
	}
}
