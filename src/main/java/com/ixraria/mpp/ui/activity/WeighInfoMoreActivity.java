/*
 * Shows the weighing detail screen as a grid: it sets the title and back button, looks up the
 * GridView, and attaches a WeighInfoDetailAdapter.
 */
package com.ixraria.mpp.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.GridView;

import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.entity.WeighInfoDetailBean;
import com.ixraria.mpp.ui.adapter.WeighInfoDetailAdapter;

public class WeighInfoMoreActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("过磅详情");
        setToolBarLeftBack();
    }

    private GridView mGridView;
    private WeighInfoDetailAdapter mAdapter;

    @Override
    protected void findViews() {
        super.findViews();
        mGridView = (GridView) findViewById(R.id.activity_weighinfo_detail_gridview);

        // The adapter is built only once, with the grid item layout and the SELFSUPPORT constant.
        // If findViews runs again while the adapter exists, it only refreshes the adapter and does
        // not attach it to the newly found grid.
        if(mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter = new WeighInfoDetailAdapter(this, R.layout.activity_weighinfo_more_gridview_item, WeighInfoDetailBean.SELFSUPPORT);
            mGridView.setAdapter(mAdapter);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_weighinfo_more;
    }


}
