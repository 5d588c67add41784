/*
 * Lists settlement attachments, each showing its name and an image that ImageLoadManager fetches
 * using the bean's relative path.
 */
package com.ixraria.mpp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.ixraria.mpp.R;
import com.ixraria.mpp.entity.EnclosuresBean;
import com.ixraria.mpp.helper.BaseAdapterHelper;
import com.ixraria.mpp.utils.ImageLoadManager;

import java.util.List;

public class StaySettlementFourAdapter extends CommonAdapter<EnclosuresBean> {
    public StaySettlementFourAdapter(Context context, int layoutId, List<EnclosuresBean> mData) {
        super(context, layoutId, mData);
    }

    @Override
    public void onUpdate(BaseAdapterHelper helper, EnclosuresBean item, int position) {
        helper.setText(R.id.fragment_stay_settlement_four_listview_item_tv_title,item.getName());
        View view = helper.getView();
        ImageView imageView = (ImageView) view.findViewById(R.id.fragment_stay_settlement_four_listview_item_tv_img);
        // The bean's path is appended to a fixed server prefix, and the same mipmap is passed for
        // both fallback image arguments.
        ImageLoadManager.loadImage(imageView, "http://203.0.113.10/"+item.getPath(), R.mipmap.hangyefb_error, R.mipmap.hangyefb_error);
    }

    @Override
    public void setListensers(View view, EnclosuresBean bean, BaseAdapterHelper helper, int position) {

    }
}
