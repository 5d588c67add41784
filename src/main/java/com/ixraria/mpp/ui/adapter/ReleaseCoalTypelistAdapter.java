/*
 * Shows a single-choice list of SpinnerBean options as radio buttons. The selection lives in the
 * states map, keyed by row position as a string, rather than in the views. onUpdate checks a
 * button only when its entry is true. A click dismisses the dialog, marks only that position true
 * through clearStates, passes the position to the callback and redraws the list so the other
 * buttons clear.
 */
package com.ixraria.mpp.ui.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.RadioButton;

import com.ixraria.mpp.R;
import com.ixraria.mpp.entity.SpinnerBean;
import com.ixraria.mpp.helper.BaseAdapterHelper;
import com.ixraria.mpp.interfaces.CallbackBanklist;

import java.util.HashMap;
import java.util.List;

public class ReleaseCoalTypelistAdapter extends CommonAdapter<SpinnerBean> {
    private final CallbackBanklist onConfirmClickListener;
    private final AlertDialog mAlertDialog;
    private final List<SpinnerBean> data;
    /**
     * Keys are positions as strings, such as "3". A position has no entry until onUpdate first
     * binds it and stores false.
     */
    private HashMap<String, Boolean> states = new HashMap<>();

    public ReleaseCoalTypelistAdapter(Context context, int layoutId, List<SpinnerBean> data, CallbackBanklist onConfirmClickListener, AlertDialog mAlertDialog) {
        super(context, layoutId, data);
        this.onConfirmClickListener = onConfirmClickListener;
        this.data = data;
        this.mAlertDialog = mAlertDialog;
    }

    @Override
    public void onUpdate(BaseAdapterHelper helper, SpinnerBean item, final int position) {
        helper.setText(R.id.dialog_bank_radiobutton, item.getCodeName());
        final RadioButton radioButton = helper.getView(R.id.dialog_bank_radiobutton);
        boolean res = false;
        Boolean flag = getStates(position);
        // Treats a missing entry like false and records it, so that clearStates resets that
        // position later as well.
        if (null != flag && getStates(position)) {
            res = true;
        } else {
            setStates(position, false);
        }
        radioButton.setChecked(res);
        radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog may be null, in which case only the selection update, the callback
                // and the redraw run.
                if (mAlertDialog != null)
                    mAlertDialog.dismiss();

                radioButton.setChecked(true);
                clearStates(position);
                //设置给回调
                onConfirmClickListener.onClick(v, position, "");
                notifyDataSetChanged();
            }
        });
    }

    public void clearStates(int position) {
        // Resets every recorded position before marking the new one, so after this call only the
        // given position is true. For example, after choosing 2 and then 5, entry "2" is false and
        // "5" is true.
        for (String key : states.keySet()) {
            states.put(key, false);
        }
        states.put(String.valueOf(position), true);

    }

    public Boolean getStates(int position) {
        return states.get(String.valueOf(position));
    }

    public void setStates(int position, boolean res) {
        states.put(String.valueOf(position), res);
    }

    @Override
    public void setListensers(View convertView, SpinnerBean item, BaseAdapterHelper holder, int position) {

    }
}
