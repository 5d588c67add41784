/*
 * Shows bank names as radio buttons inside a dialog. onUpdate sets each button's checked state
 * from a map keyed by the position's string and attaches a click listener. The listener dismisses
 * the dialog, if one was given, and reports the position with the tag "bankname". The click
 * listener does not write the map, so any recorded selection comes from whoever calls the public
 * clearStates.
 */
package com.ixraria.mpp.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.RadioButton;

import com.ixraria.mpp.R;
import com.ixraria.mpp.entity.BankinfoSpinnerBean;
import com.ixraria.mpp.helper.BaseAdapterHelper;
import com.ixraria.mpp.interfaces.CallbackBanklist;

import java.util.HashMap;
import java.util.List;

/**
 * @function: 获取银行列表名称
 **/

public class BankNamelistAdapter extends CommonAdapter<BankinfoSpinnerBean> {

    /**
     * The callback type is shared with other list dialogs; the third argument of its onClick tells
     * which list fired.
     */
    private final CallbackBanklist onConfirmClickListener;
    private final List<BankinfoSpinnerBean> data;
    /**
     * Keys are positions as strings; true marks the selected bank, and a missing key reads as
     * unchecked.
     */
    private HashMap<String, Boolean> states = new HashMap<String, Boolean>();//创建状态集合
    /**
     * May be null; it is checked before dismissal.
     */
    private final AlertDialog mAlertDialog;

    public BankNamelistAdapter(Context context, int layoutId, List<BankinfoSpinnerBean> data, CallbackBanklist onConfirmClickListener, AlertDialog mAlertDialog) {
        super(context, layoutId, data);
        this.onConfirmClickListener = onConfirmClickListener;
        this.data = data;
        this.mAlertDialog = mAlertDialog;
    }

    @Override
    public void onUpdate(BaseAdapterHelper helper, BankinfoSpinnerBean item, final int position) {
        helper.setText(R.id.dialog_bank_radiobutton, item.getName());
        final RadioButton rb = helper.getView(R.id.dialog_bank_radiobutton);
        //设置radioButton的装状态
        boolean isCheck = false;
        // The null check must come first, since unboxing a missing entry would throw.
        Boolean flage = getStates(position);
        if (flage != null && getStates(position)) {//根据状态更新checked的值
            isCheck = true;
        } else {
            // Records the key so that clearStates can reset it later.
            setStates(position, false);//设置初始状态是false
        }
        rb.setChecked(isCheck);
        // A new listener is set on every bind, replacing the previous one and capturing this row's
        // position.
        rb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback, so the callback runs after the list
                // has been closed.
                if (mAlertDialog != null) {
                    mAlertDialog.dismiss();
                }
                // The "bankname" tag lets one CallbackBanklist implementation tell this list's
                // clicks from those of other lists.
                onConfirmClickListener.onClick(v, position, "bankname");
            }
        });
    }

    /**
     * 清空集合所有状态值,并改变对应position状态值
     *
     * @param key
     */
    public void clearStates(int key) {
        // Only values of existing keys are changed inside the loop, which is not a structural
        // change; the chosen key is put afterwards, e.g. keys 0 and 1 with key 1 give {0:false,
        // 1:true}.
        for (String key1 : states.keySet()) {
            states.put(key1, false);
        }
        states.put(String.valueOf(key), true);
    }

    /**
     * 获取一个状态
     *
     * @param key
     * @return
     */
    public Boolean getStates(int key) {
        // Returns null for a position never recorded.
        return states.get(String.valueOf(key));
    }


    /**
     * 修改一个checked状态
     *
     * @param key
     * @param states
     */
    public void setStates(int key, boolean states) {
        this.states.put(String.valueOf(key), false);//key传position
    }

    @Override
    public void setListensers(View view, BankinfoSpinnerBean item, BaseAdapterHelper helper, int position) {
    }
}
