/*
 * Lists related contracts using the shared CommonAdapter machinery. Both its binding hook and its
 * listener hook are empty, so every row shows its layout as inflated, with no bean data written to
 * it and no click handlers attached.
 */
package com.ixraria.mpp.ui.adapter;

import android.content.Context;
import android.view.View;

import com.ixraria.mpp.entity.RelevantContractBean;
import com.ixraria.mpp.helper.BaseAdapterHelper;

import java.util.List;

public class RelevantContractAdapter extends CommonAdapter<RelevantContractBean> {
    public RelevantContractAdapter(Context context, int layoutId, List<RelevantContractBean> mData) {
        super(context, layoutId, mData);
    }

    @Override
    public void onUpdate(BaseAdapterHelper helper, RelevantContractBean item, int position) {

    }

    @Override
    public void setListensers(View view, RelevantContractBean item, BaseAdapterHelper helper, int position) {

    }
}
