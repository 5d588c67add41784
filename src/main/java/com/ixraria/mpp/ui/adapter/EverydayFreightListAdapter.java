/*
 * Fills each daily freight row with the whole-number price per ton, shortened start and end places
 * and a price change indicator. Null or zero changes show "0" with icon_coalprice_ping. Positive
 * changes get icon_coalprice_zhang and negative ones icon_coalprice_jiang, each with the full
 * value and a 元/吨 suffix. No branch sets a text color, so only the text and the icon change.
 */
package com.ixraria.mpp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixraria.mpp.R;
import com.ixraria.mpp.entity.EverydayFreightBean;
import com.ixraria.mpp.helper.BaseAdapterHelper;

import java.util.List;

/**
 * 每日运价折线图数据
 * 
 */
public class EverydayFreightListAdapter extends CommonAdapter<EverydayFreightBean> {
	private ImageView mStatusImg;
	private TextView mStatus;
	private int diffPrice;
	private Context context;
	public EverydayFreightListAdapter(Context context,int layoutResId, List<EverydayFreightBean> mData) {
		super(context,layoutResId, mData);
		this.context = context;
	}
	@Override
	public void onUpdate(BaseAdapterHelper helper, final EverydayFreightBean item,
						 int position) {
			// Keeps the part after the first hyphen and drops later hyphens, so "A-B-C" becomes
			// "BC". With no hyphen, indexOf gives -1 and the substring starts at 0, keeping the
			// whole name. A null place throws.
			String startPlace = item.getStartPlace().substring((item.getStartPlace().indexOf("-")+1), item.getStartPlace().length()).replaceAll("-", "");
			String endPlace = item.getEndPlace().substring((item.getEndPlace().indexOf("-")+1), item.getEndPlace().length()).replaceAll("-", "");
			helper.setText(R.id.activity_everyday_freight_listview_item_tv_coal_unit_price, item.getPrice().intValue()+"元/吨")
			 .setText(R.id.activity_everyday_freight_listview_item_tv_startplace, startPlace)
		 	 .setText(R.id.activity_everyday_freight_listview_item_tv_endplace, endPlace);
		mStatus = (TextView) helper.getView(R.id.activity_everyday_freight_listview_item_tv_riseandfall);
		mStatusImg = (ImageView) helper.getView(R.id.activity_everyday_freight_listview_item_img_status);
		// Since intValue() is compared, a change of 0.6 shows plain "0" without the unit.
		if(item.getDiffPrice()==null||item.getDiffPrice().intValue()==0){
			diffPrice = 0;
			mStatus.setText(diffPrice+"");
			mStatusImg.setBackgroundResource(R.mipmap.icon_coalprice_ping);
		}else if(item.getDiffPrice().intValue()>0){
			// For example, a change of -12 passes the negative test below and displays "-12元/吨".
			mStatus.setText(item.getDiffPrice()+"元/吨");
			mStatusImg.setBackgroundResource(R.mipmap.icon_coalprice_zhang);
		}else if(item.getDiffPrice().intValue()<0){
			mStatus.setText(item.getDiffPrice()+"元/吨");
			mStatusImg.setBackgroundResource(R.mipmap.icon_coalprice_jiang);
		}
		}
	@Override
	public void setListensers(final View mConvertView,
							  final EverydayFreightBean item, final BaseAdapterHelper helper, final int position) {
	
	}
}
