/*
 * Shows one list row per coal indicator, each holding a grid of that indicator's sub-items, and
 * remembers which sub-item the user picked in each row. onUpdate sets the indicator name, builds a
 * SellCoalTwoGridViewAdapter over the row's items, preselects either the remembered pick or the
 * last item, and installs a click listener on the grid. A click moves the highlight, stores the
 * pick in the shared selections map and hands the chosen sub-item's id to the
 * CallBackReleaseGoodsTwo given at construction.
 */
package com.ixraria.mpp.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ixraria.mpp.R;
import com.ixraria.mpp.entity.CoalIndexItemListBean;
import com.ixraria.mpp.helper.BaseAdapterHelper;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * 发货二页面ListView
 */

public class ReleaseGoodsTwoLIstviewAdapter extends CommonAdapter<CoalIndexItemListBean> {

    /**
     * Receives the id of each picked sub-item; it must be non-null, since every grid click calls
     * it.
     */
    private final CallBackReleaseGoodsTwo callBackReleaseGoodsTwo;
    private int expandPosition = -1;
    /**
     * Picks are keyed by the row bean's identity, not equals, so a pick lasts only while the same
     * bean instance stays in the list; a new bean with equal content starts from the default
     * again.
     */
    private final Map<CoalIndexItemListBean, Integer> selections = new IdentityHashMap<>();
    public ReleaseGoodsTwoLIstviewAdapter(Context context, int layoutId, List<CoalIndexItemListBean> mData, CallBackReleaseGoodsTwo callBackReleaseGoodsTwo) {
        super(context, layoutId, mData);
        this.context = context;
        this.callBackReleaseGoodsTwo = callBackReleaseGoodsTwo;
    }

    @Override
    public void onUpdate(BaseAdapterHelper helper, final CoalIndexItemListBean item, final int position) {
        helper.setText(R.id.sell_coal_two_tv_coalname, item.getCoalIndex());

        final List<CoalIndexItemListBean.ItemsBean> itemBeen = item.getItems();// 煤炭指标分项数据
        // Runs at least once, so a row with no sub-items still gets a grid adapter; with an empty
        // list the preselect index below is -1, which matches no grid position.
        for (int i = 0; i < Math.max(itemBeen.size(), 1); i++) {
            GridView view = helper.getView(R.id.sell_coal_two_gridview_gridview);
            final SellCoalTwoGridViewAdapter mSellCoalTwoGridViewAdapter = new SellCoalTwoGridViewAdapter(context, R.layout.activity_release_goods_two_gridview_item,
                    itemBeen);
            // Preselect the last sub-item unless one was already picked in this row, so a freshly
            // bound grid highlights the final entry, e.g. 4 items highlight index 3.
            Integer chosen = selections.get(item);
            mSellCoalTwoGridViewAdapter.setSeclection(chosen != null ? chosen : itemBeen.size() - 1);
            view.setAdapter(mSellCoalTwoGridViewAdapter);
            view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The grid adapter is updated and the pick is stored in the map before the
                    // redraw, so the highlight stays in place when this row is rebound later.
                    mSellCoalTwoGridViewAdapter.setSeclection(position);
                    selections.put(item, position);
                    mSellCoalTwoGridViewAdapter.notifyDataSetChanged();
                    // Here position is the grid cell, so it indexes this row's items, not the
                    // outer list.
                    callBackReleaseGoodsTwo.onClick(item.getItems().get(position).getId());
                    Log.i("煤炭指标", item.getCoalIndex() + "--" + item.getItems().get(position).getItem() + "--" + item.getItems().get(position).getId());
                }
            });
        }
    }

    public interface CallBackReleaseGoodsTwo{
        void onClick(int id);
    }

    @Override
    public void setListensers(View view, CoalIndexItemListBean bean, BaseAdapterHelper helper, int position) {

    }
}
