/*
 * Binds daily freight prices to rows: transport mode, whole-number price, publish day, the
 * start-end route and a change indicator. The sign of diffPrice picks the indicator's text color
 * and icon: gray with icon_ping for none or zero, orange with icon_zhang for positive, red with
 * icon_jiang for negative. The view fields and diffPrice are overwritten on every bind, so they
 * hold only the last bound row's values.
 */
package com.ixraria.mpp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixraria.mpp.R;
import com.ixraria.mpp.entity.EverydayFreightBean;
import com.ixraria.mpp.helper.BaseAdapterHelper;
import com.ixraria.mpp.utils.DateUtil;

import java.util.List;

/**
 * 每日运价
 * 
 */
public class EverydayFreightAdapter extends CommonAdapter<EverydayFreightBean> {
	private ImageView mStatusImg;
	private TextView mStatus;
	private int diffPrice;
	private Context context;
	public EverydayFreightAdapter(Context context,int layoutResId, List<EverydayFreightBean> mData) {
		super(context,layoutResId, mData);
		this.context = context;
	}
	@Override
	public void onUpdate(BaseAdapterHelper helper, final EverydayFreightBean item,
						 int position) {
		 helper.setText(R.id.activity_everyday_freight_listview_item_tv_transport_mode, item.getTransportTypeStr())
		 .setText(R.id.activity_everyday_freight_listview_item_tv_transport_price, item.getPrice().intValue()+"")
		 .setText(R.id.activity_everyday_freight_listview_item_tv_time, "发布:"+DateUtil.getDay(item.getPriceDate()))
		 .setText(R.id.activity_everyday_freight_listview_item_tv_transport_line, item.getStartPlace()+"-"+item.getEndPlace());
		mStatus = (TextView) helper.getView(R.id.activity_everyday_freight_listview_item_tv_status);
		mStatusImg = (ImageView) helper.getView(R.id.activity_everyday_freight_listview_item_tv_status_img);
		// Null and zero share this branch and show the literal 0. Because intValue() is what gets
		// compared, a change of 0.4 or -0.4 also lands here and shows 0.
		if(item.getDiffPrice()==null||item.getDiffPrice().intValue()==0){
			diffPrice = 0;
			mStatus.setText(diffPrice+"");
			mStatus.setTextColor(context.getResources().getColor(R.color.gray));
			mStatusImg.setBackgroundResource(R.mipmap.icon_ping);
		}else if(item.getDiffPrice().intValue()>0){
			// The sign test uses intValue(), but the text shows the full value, so a change of 1.5
			// shows as "1.5".
			mStatus.setText(item.getDiffPrice().toString());
			mStatus.setTextColor(context.getResources().getColor(R.color.orange));
			mStatusImg.setBackgroundResource(R.mipmap.icon_zhang);
		}else if(item.getDiffPrice().intValue()<0){
			mStatus.setText(item.getDiffPrice().toString());
			mStatus.setTextColor(context.getResources().getColor(R.color.red));
			mStatusImg.setBackgroundResource(R.mipmap.icon_jiang);
		}
		}
	@Override
	public void setListensers(final View mConvertView,
							  final EverydayFreightBean item, final BaseAdapterHelper helper, final int position) {
	
	}
}
