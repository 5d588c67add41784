/*
 * Shows the current coal prices, each with its type, a unit price truncated to whole yuan per ton,
 * and a rise, fall or flat indicator. The indicator is chosen from the integer part of the item's
 * change value. The callback interface is declared here and can be given to the constructor, but
 * no listeners are attached to rows.
 */
package com.ixraria.mpp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixraria.mpp.R;
import com.ixraria.mpp.entity.CoalPriceListBean;
import com.ixraria.mpp.helper.BaseAdapterHelper;

import java.util.List;

public class CoalPriceListAdapter extends CommonAdapter<CoalPriceListBean> {

    private Context context;
    private CallBackHistoryPrice mCallBackHistoryPrice;
    /**
     * Set to 0 only in the flat branch and then shown.
     */
    private int diffPrice;
    /**
     * Overwritten on every bind, so these two view fields refer to the views of the most recently
     * bound row.
     */
    private TextView mStatus;
    private ImageView mStatusImg;

    public CoalPriceListAdapter(Context context, int layoutId, List<CoalPriceListBean> data, CallBackHistoryPrice callBackHistoryPrice) {
        super(context, layoutId, data);
        this.context = context;
        mCallBackHistoryPrice = callBackHistoryPrice;
    }

    public CoalPriceListAdapter(Context context, int layoutId, List<CoalPriceListBean> data) {
        super(context, layoutId, data);
        this.context = context;
    }

    @Override
    public void onUpdate(BaseAdapterHelper helper, CoalPriceListBean item, int position) {
        // intValue truncates, so a price of 812.6 shows as "812元/吨".
        helper.setText(R.id.activity_coalprice_listview_item_tv_coal_unit_price, item.getPrice().intValue() + "元/吨")
                .setText(R.id.activity_coalprice_listview_item_tv_coalname, item.getCoalType());

        mStatus = helper.getView(R.id.activity_coalprice_listview_item_tv_riseandfall);
        mStatusImg = helper.getView(R.id.activity_coalprice_listview_item_img_status);
        // The branch is chosen from the integer part, so a change of 0.5 or -0.5 counts as flat
        // and shows "0". A change of 15 shows "15元/吨" with the rise icon, and -8 shows "-8元/吨"
        // with the fall icon.
        if (item.getUp() == null || item.getUp().intValue() == 0) {
            diffPrice = 0;
            mStatus.setText("" + diffPrice);
            mStatusImg.setBackgroundResource(R.mipmap.icon_coalprice_ping);
        } else if (item.getUp().intValue() > 0) {
            mStatus.setText(item.getUp() + "元/吨");
            mStatusImg.setBackgroundResource(R.mipmap.icon_coalprice_zhang);
        } else if (item.getUp().intValue() < 0) {
            mStatus.setText(item.getUp() + "元/吨");
            mStatusImg.setBackgroundResource(R.mipmap.icon_coalprice_jiang);
        }
    }

    @Override
    public void setListensers(View view, CoalPriceListBean item, BaseAdapterHelper helper, int position) {
    }

    /**
     * Reports a view and row position for a price history request.
     */
    public interface CallBackHistoryPrice {
        void onClick(View v, int position);
    }
}
