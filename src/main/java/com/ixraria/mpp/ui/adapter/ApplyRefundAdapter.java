/*
 * Shows refund reasons as a single-choice radio list. Checked state lives in a map keyed by each
 * position's decimal string. onUpdate reads the map to set each button and records false for
 * positions that have no true entry. A click marks only the clicked position true and passes the
 * position and reason name to the callback.
 */
package com.ixraria.mpp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;

import com.ixraria.mpp.R;
import com.ixraria.mpp.entity.RefundDicListBean;
import com.ixraria.mpp.helper.BaseAdapterHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 退款原因
 */
public class ApplyRefundAdapter extends CommonAdapter<RefundDicListBean> {

    // 存放所有ListView的点击装态
    private List<Boolean> radioState = new ArrayList<>();
    /**
     * Keys look like "0", "1"; true marks the chosen row, and a missing key means that position
     * has not been bound or clicked yet.
     */
    private HashMap<String,Boolean> states=new HashMap<String,Boolean>();//创建状态集合
    /**
     * Receives the clicked position and the reason's code name on every click.
     */
    private final CallbackApplyRefund callbackApplyRefund;

    public ApplyRefundAdapter(Context context, int layoutId, List<RefundDicListBean> data,
                              CallbackApplyRefund callbackApplyRefund) {

        super(context, layoutId, data);
        this.callbackApplyRefund = callbackApplyRefund;
    }

    @Override
    public void onUpdate(BaseAdapterHelper helper, RefundDicListBean item, int position) {
        helper.setText(R.id.activity_apply_refund_listview_item_rb_title, item.getCodeName());
        RadioButton button = helper.getView(R.id.activity_apply_refund_listview_item_rb_button);

        //设置radioButton的装状态
        boolean isCheck = false;
        // The null check comes first because unboxing a missing entry in the condition would
        // throw.
        Boolean flage = getStates(position);
        if (flage!=null&&getStates(position)) {//根据状态更新checked的值
            isCheck = true;
        } else {
            // Recording the key lets a later clearStates reset it along with the others.
            setStates(position, false);//设置初始状态是false
        }
        button.setChecked(isCheck);
    }

    @Override
    public void setListensers(View view, final RefundDicListBean item, BaseAdapterHelper helper, final int position) {
        // The listener captures this bind's position and item, and setting it again on the same
        // view replaces the earlier one.
        helper.getView(R.id.activity_apply_refund_listview_item_rb_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map is updated before the callback runs, so the callback already sees the
                // new choice through getStates.
                clearStates(position);
                String codeName = item.getCodeName();
                callbackApplyRefund.onClick(position,codeName);
            }
        });
    }

    /**清空集合所有状态值,并改变对应position状态值
     * @param position
     */
    public void clearStates(int position) {
        // Overwriting values of existing keys while iterating keySet is not a structural change,
        // so the loop is allowed; any new key is added after it. With keys 0, 1, 2 and position 2
        // the map ends as {0:false, 1:false, 2:true}.
        for (String key : states.keySet()) {
            states.put(key, false);
        }
        states.put(String.valueOf(position), true);
    }

    /**获取一个状态
     * @param key
     * @return
     */
    public Boolean getStates(int key) {
        // Returns null for a position never recorded, which callers must check before unboxing.
        return states.get(String.valueOf(key));
    }

    /** 修改一个checked状态
     * @param key
     * @param states
     */
    public void setStates(int key, boolean states) {
        this.states.put(String.valueOf(key), false);//key传position
    }

    /**
     * Implemented by the screen that owns the list to receive each chosen reason.
     */
    public interface CallbackApplyRefund {
        void onClick(int position,String codeName);
    }
}
