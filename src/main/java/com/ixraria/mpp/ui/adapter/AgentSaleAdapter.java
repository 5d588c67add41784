/*
 * Binds consignment-sale plan beans to list rows. onUpdate joins each bean's coal index entries
 * into one label and fills the title, selling price, day span, start day and planned amount. It
 * then picks the status badge from the surplus weight, the declare date and the status code. One
 * server time, passed to the constructor, is compared against every row's declare date. setData
 * replaces the backing list with a copy, or with an empty list when given null.
 */
package com.ixraria.mpp.ui.adapter;

import android.content.Context;
import android.view.View;

import com.ixraria.mpp.R;
import com.ixraria.mpp.entity.AgentSaleBean;
import com.ixraria.mpp.helper.BaseAdapterHelper;
import com.ixraria.mpp.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @function: 代销adapter
 **/

public class AgentSaleAdapter extends CommonAdapter<AgentSaleBean>  {

    /**
     * Fixed at construction and unboxed in the badge comparison, so it must be non-null whenever a
     * row with positive surplus weight is bound.
     */
    private final Long serverTime;

    public AgentSaleAdapter(Context context, int layoutId, List<AgentSaleBean> list, Long servertime) {
        super(context, layoutId, list);
        this.context=context;
        this.serverTime=servertime;
    }

    @Override
    public void onUpdate(BaseAdapterHelper helper, AgentSaleBean bean, int position) {
        // Each coal entry is appended as "tit:val" plus "、", so entries (A,1) and (B,2) give
        // "A:1、B:2、"; an empty coal list leaves the label empty.
        String cointitle="";
        List<AgentSaleBean.CoalListBean> coalist = bean.getCoalList();
        for (int i = 0; i < coalist.size(); i++) {
                String titles = coalist.get(i).getTit();
                cointitle += titles + ":" + coalist.get(i).getVal() + "、";
        }
        String ordername = bean.getPlanName();
        // intValue drops any fraction, so 1200.9 shows as 1200; the selling price below is
        // truncated the same way.
        int planConsignmentAmount = bean.getPlanConsignmentAmount().intValue();
        int sellingPrice = bean.getSellingPrice().intValue();
        long remainingtime = bean.getPeriodMax();
        long startingTime = bean.getPeriodMin();
        // Millisecond span divided by 86,400,000 and truncated toward zero: a max of 2×86,400,000
        // + 3,600,000 with a min of 0 gives 2 days.
        long earn = (remainingtime-startingTime)/(24*60*60*1000);
        String days = DateUtil.getDay(bean.getPeriodMin());
        helper.setText(R.id.activity_agent_sale_listview_item_tv_title,ordername)
                    .setText(R.id.activity_agent_sale_listview_item_tv_expected_price,String.valueOf(sellingPrice))//预期卖价
                    .setText(R.id.activity_agent_sale_listview_item_tv_current_price,String.valueOf(earn) )
                    .setText(R.id.activity_agent_sale_listview_item_tv_coal_index,cointitle)
                    .setText(R.id.activity_agent_sale_listview_item_tv_remaining_time, String.valueOf(days));
        // A sold-out check comes first, so a row with zero or negative surplus weight shows the
        // gray "已满标" badge whatever its dates or status.
        if (bean.getSurplusWeight().intValue()<=0 ) {//剩余委托处置量小于等于0  已满标
            helper.setBackgroundRes(R.id.activity_agent_sale_listview_item_tv_type, R.drawable.shape_corner_border_button_bg_gray);
            helper.setText(R.id.activity_agent_sale_listview_item_tv_type, "已满标" )
                        .setTextColorRes(R.id.activity_agent_sale_listview_item_tv_type, R.color.white);
        } else {
                // 报名截止日期不早于服务器时间且状态为F51005时可参与
                    if (serverTime <= bean.getDeclareDate() && bean.getStatus().equals("F51005")) {
                        // Reached only with positive surplus, a server time not after the declare
                        // date, and a status exactly equal to "F51005"; a null status would throw
                        // from equals.
                        helper.setBackgroundRes(R.id.activity_agent_sale_listview_item_tv_type, R.drawable.shape_corner_border_button_red);
                        helper.setText(R.id.activity_agent_sale_listview_item_tv_type,"立即参与");
                            helper.setTextColorRes(R.id.activity_agent_sale_listview_item_tv_type, R.color.white);
                    } else {
                        // Any other case, a passed declare date or a different status, gets the
                        // gray "已结束" badge.
                        helper.setBackgroundRes(R.id.activity_agent_sale_listview_item_tv_type, R.drawable.shape_corner_border_button_bg_gray);
                        helper.setText(R.id.activity_agent_sale_listview_item_tv_type, "已结束")
                                .setTextColorRes(R.id.activity_agent_sale_listview_item_tv_type, R.color.white);

                    }

        }
        // The planned consignment amount, already truncated to an int, is written last, into the
        // field with the earn id.
        helper.setText(R.id.activity_agent_sale_listview_item_tv_earn,String.valueOf(planConsignmentAmount));

    }


    @Override
    public void setListensers(View view, AgentSaleBean bean, BaseAdapterHelper helper, int position) {
    }

    @Override
    public void setData(List<AgentSaleBean> list) {
        // The copy keeps later changes to the caller's list from altering the rows; null becomes
        // an empty list, so the size is 0 rather than an exception.
        mData = list == null ? new ArrayList<AgentSaleBean>() : new ArrayList<AgentSaleBean >(list);
    }
}
