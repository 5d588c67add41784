/*
 * Draws a grid of coal-indicator sub-items. The cell at the position last set through
 * setSeclection gets the blue background and white text, and all other cells get the input border
 * and content colour. Changing the highlight needs setSeclection followed by a redraw of the grid.
 */
package com.ixraria.mpp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixraria.mpp.R;
import com.ixraria.mpp.entity.CoalIndexItemListBean;
import com.ixraria.mpp.helper.BaseAdapterHelper;

import java.util.List;

public class SellCoalTwoGridViewAdapter extends CommonAdapter<CoalIndexItemListBean.ItemsBean> {


    /**
     * Starts at 0, so before setSeclection is called the first cell is highlighted.
     */
    private int lastPosition ;
    private Context context;

    public SellCoalTwoGridViewAdapter(Context context,int layoutId, List<CoalIndexItemListBean.ItemsBean> mData) {
        super(context, layoutId, mData);
        this.context = context;
    }

    @Override
    public void onUpdate(BaseAdapterHelper helper, CoalIndexItemListBean.ItemsBean item, int position) {
        helper.setText(R.id.activity_release_goods_two_tv_coalindex, item.getItem());
        // Every item's show value is overwritten with the selected position, so the test below
        // reduces to position == lastPosition; for example, with 2 selected, cell 2 is blue and
        // cells 0, 1 and 3 are plain.
        item.setShow(lastPosition);
        TextView view1 = helper.getView(R.id.activity_release_goods_two_tv_coalindex);
        if (item.getShow() == position) {
            helper.setBackgroundRes(R.id.activity_release_goods_two_tv_coalindex, R.drawable.shape_corner_border_bg_blue);
            view1.setTextColor(context.getResources().getColor(R.color.white));
        } else {
            helper.setBackgroundRes(R.id.activity_release_goods_two_tv_coalindex, R.drawable.shape_corner_border_input);
            view1.setTextColor(context.getResources().getColor(R.color.app_contentcolor1));
        }
    }
    /*
    * 设置选中的item位置
    * */

    public void setSeclection(int position) {
        lastPosition = position;
    }

    @Override
    public void setListensers(View view, CoalIndexItemListBean.ItemsBean bean, BaseAdapterHelper helper, int position) {

    }
}
