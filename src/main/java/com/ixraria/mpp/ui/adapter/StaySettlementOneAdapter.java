package com.ixraria.mpp.ui.adapter;

import android.content.Context;
import android.view.View;

import com.ixraria.mpp.R;
import com.ixraria.mpp.entity.CountSettlementsBean;
import com.ixraria.mpp.helper.BaseAdapterHelper;

import java.util.List;

public class StaySettlementOneAdapter extends CommonAdapter<CountSettlementsBean> {
    public StaySettlementOneAdapter(Context context, int layoutId, List<CountSettlementsBean> mData) {
        super(context, layoutId, mData);
    }

    @Override
    public void onUpdate(BaseAdapterHelper helper, CountSettlementsBean item, int position) {
        // Both amount fields truncate weight and price to int before multiplying, e.g. 12.5 t at
        // 600.8 元/t shows 12 × 600 = 7200 元; the cumulative field sums the rows up to this one.
        int total = 0;
        for (int i = 0; i <= position; i++) {
            total += mData.get(i).getWeight().intValue() * mData.get(i).getPrice().intValue();
        }
        helper.setText(R.id.fragment_stay_setttlement_one_cycle, item.getPayCycle())  // 结算周期
                .setText(R.id.fragment_stay_setttlement_one_train_num, item.getCarCount() + "次")    // 车次
                .setText(R.id.fragment_stay_setttlement_one_actual_weight, item.getWeight() + "吨")   // 实际重量
                .setText(R.id.fragment_stay_setttlement_one_receivable_weight, item.getNeedWeight()+ "吨")   // 应收重量
                .setText(R.id.fragment_stay_setttlement_one_price, item.getPrice() + "元/吨")   // 单价
                .setText(R.id.fragment_stay_setttlement_one_amount, item.getWeight().intValue()*item.getPrice().intValue()+ "元")   // 应收金额
                .setText(R.id.fragment_stay_setttlement_one_total, total + "元");   // 累计应收金额
    }

    @Override
    public void setListensers(View view, CountSettlementsBean bean, BaseAdapterHelper helper, int position) {

    }
}
