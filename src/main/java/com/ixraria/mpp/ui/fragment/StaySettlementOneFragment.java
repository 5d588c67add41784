/*
 * Shows a list of CountSettlementsBean rows passed in through the fragment arguments under the key
 * "bean". onCreate reads that serialized list once. findViews binds the list view and progress
 * view and puts the progress view into its loading state. Each onResume then calls fillData to
 * push the list into the adapter. allItems is the one list the adapter is given, so it is cleared
 * and refilled rather than replaced.
 */
package com.ixraria.mpp.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;

import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseFragment;
import com.ixraria.mpp.entity.CountSettlementsBean;
import com.ixraria.mpp.ui.adapter.StaySettlementOneAdapter;
import com.xiaochao.lcrapiddeveloplibrary.viewtype.ProgressActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 1.合同数量
 */
public class StaySettlementOneFragment extends BaseFragment{
    private List<CountSettlementsBean> mCountSettlementsBean;
    private ListView mListView;
    private List<CountSettlementsBean> allItems = new ArrayList<>();
    private StaySettlementOneAdapter mStaySettlementOneAdapter;
    private ProgressActivity progress;

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The cast is unchecked. A missing "bean" key leaves mCountSettlementsBean null, and
            // fillData shows that as the empty view.
            mCountSettlementsBean= (List<CountSettlementsBean>) getArguments().getSerializable("bean");
        }

    }

    @Override
    public void findViews(View view) {
        super.findViews(view);
        mListView = (ListView) view.findViewById(R.id.listview);
        progress=(ProgressActivity)view.findViewById(R.id.progress);
        // Loading stays on screen until the first onResume, when fillData switches to content or
        // the empty view.
        progress.showLoading();
    }
    protected void setListener() {
        super.setListener();
    }

    @Override
    public void finishCreateView(Bundle state) {
    }
    private void fillData() {
        progress.showContent();
        try {
            // A null list shows the empty view and leaves allItems and any existing adapter
            // untouched.
            if (this.mCountSettlementsBean == null) {
                progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "暂无数据", "");
                return;
            }
            // Clearing before the add keeps repeated onResume calls from duplicating rows.
            allItems.clear();
            // Both paths fill allItems from the argument list. An empty list takes the else path,
            // so a fresh adapter is set over the now empty allItems.
            if (mStaySettlementOneAdapter != null && mCountSettlementsBean.size() > 0) {
                allItems.addAll(mCountSettlementsBean);
                mStaySettlementOneAdapter.setData(allItems);
                mStaySettlementOneAdapter.notifyDataSetChanged();
            }else {
                allItems.addAll(mCountSettlementsBean);
                mStaySettlementOneAdapter=new StaySettlementOneAdapter(getActivity(), R.layout.fragment_stay_settlement_one_listview_item, allItems);
                mListView.setAdapter(mStaySettlementOneAdapter);
            }
        } catch (Exception e) {
            // Any exception while filling replaces the content with the empty view and its failure
            // text.
            progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "获取数据失败", "");
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_stay_settlement_one_listview;
    }

    @Override
    public void onResume() {
        super.onResume();
        fillData();
    }
}
