/*
 * Lists weigh records in a ListView and opens the weigh detail screen on a row tap. findViews
 * reuses the adapter across view rebuilds and only refreshes it. Otherwise it builds a
 * WeighInfoAdapter with the SELFSUPPORT type constant and attaches it. setListener then attaches
 * the click handler.
 */
package com.ixraria.mpp.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseFragment;
import com.ixraria.mpp.entity.MyLogisticsTransitBean;
import com.ixraria.mpp.ui.activity.WeighInfoMoreActivity;
import com.ixraria.mpp.ui.adapter.WeighInfoAdapter;

/**
 * 过磅信息：过磅单列表，点击一条查看过磅详情
 */
public class WeighInfoFragment extends BaseFragment {

    private ListView mListView;
    private WeighInfoAdapter mAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_weigh_info;
    }

    @Override
    public void findViews(View view) {
        super.findViews(view);
        mListView = (ListView) view.findViewById(R.id.fragment_weigh_info_listview);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter = new WeighInfoAdapter(getActivity(), R.layout.fragment_weigh_info_listview_item, MyLogisticsTransitBean.SELFSUPPORT);
            mListView.setAdapter(mAdapter);
        }
    }

    @Override
    public void finishCreateView(Bundle state) {

    }

    @Override
    protected void setListener() {
        super.setListener();
        //过磅详情
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position and id are ignored, so every row opens the same detail screen with no
                // extras.
                readyGo(WeighInfoMoreActivity.class);
            }
        });
    }
}
