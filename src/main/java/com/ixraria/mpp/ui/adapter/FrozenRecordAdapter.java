package com.ixraria.mpp.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ixraria.mpp.R;
import com.ixraria.mpp.entity.FrozenRecordBean;
import com.ixraria.mpp.helper.BaseAdapterHelper;
import com.ixraria.mpp.ui.activity.FrozenRecordDetailActivity;
import com.ixraria.mpp.utils.DateUtil;

import java.util.List;

/**
 * 已有的冻结记录Adapter
 * 
 */
public class FrozenRecordAdapter extends CommonAdapter<FrozenRecordBean> {
	private Context context;
	private String type;
	private String status;
	public FrozenRecordAdapter(Context context,int layoutResId, List<FrozenRecordBean> mData) {
		super(context,layoutResId, mData);
		this.context = context;
	}
	@Override
	public void onUpdate(BaseAdapterHelper helper, final FrozenRecordBean item, int position) {
		// getFronzeAmount() must be non-null because toString() is called on it.
		helper.setText(R.id.activity_frozen_record_tv_code, item.getTransOrderNo())
		.setText(R.id.activity_frozen_record_tv_frozen_amount, item.getFronzeAmount().toString()+"元")
		.setText(R.id.activity_frozen_record_tv_frozen_type, formatFronzeType(item.getFronzeType()))
		.setText(R.id.activity_frozen_record_tv_status, formatFroenStatus(item.getStatus()))
		.setText(R.id.activity_frozen_record_tv_frozen_time, DateUtil.getDay(item.getFronzeTime()));
	    }	
	@Override
	public void setListensers(View mConvertView,final FrozenRecordBean item, final BaseAdapterHelper helper, final int position) {
		// The row's bean is passed under the "object" key. The bundle is given as intent
		// extras.
		helper.getView(R.id.activity_frozen_record_tv_check_detail).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("object", item);
				Intent intent = new Intent();
				intent.setClass(context, FrozenRecordDetailActivity.class);
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
	}
	/**
	 * 冻结类型 F18005：采集计划诚意金  F18007：采集计划保证金
	 * @param fronzeType
	 * @return
	 */
	private String formatFronzeType(String fronzeType) {
		// type is a field, not a local. An unknown code returns the code itself.
		// A null code throws.
		if(fronzeType.equals("F18005")){
			return type = "采集计划诚意金";
		}else if(fronzeType.equals("F18007")){
			return type = "采集计划保证金";
		}
		return fronzeType;
	}
	/**
	 * 冻结状态
	 * @param statusCode
	 * @return
	 */
	private String formatFroenStatus(String statusCode) {
		// status is a field as well. An unknown code returns the code itself.
		// A null code throws.
		if (statusCode.equals("F23001")) {
			return status = "冻结";
		} else if (statusCode.equals("F23002")) {
			return status = "已解冻";
		} else if (statusCode.equals("F23003")) {
			return status = "已抵账";
		}else if (statusCode.equals("F23004")) {
			return status = "已扣除";
		}
		return statusCode;
	}
}
