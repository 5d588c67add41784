/*
 * Shows one plain string per row in a single text view, with no click handling.
 */
package com.ixraria.mpp.ui.adapter;

import android.content.Context;
import android.view.View;

import com.ixraria.mpp.R;
import com.ixraria.mpp.helper.BaseAdapterHelper;

import java.util.List;

public class CoalListAdapter extends CommonAdapter<String> {

    public CoalListAdapter(Context context, int layoutId, List<String> data) {
        super(context, layoutId, data);
    }

    @Override
    public void onUpdate(BaseAdapterHelper helper, String item, int position) {
        // The item string is shown unchanged.
        helper.setText(R.id.coal_listview_item_title, item);
    }

    @Override
    public void setListensers(View view, String item, BaseAdapterHelper helper, int position) {

    }

}
