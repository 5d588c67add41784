/*
 * Shows the EnclosuresBean list passed under the argument key "bean" in a list view. onCreate
 * reads the serialized list, and findViews binds the list view and progress view and starts in
 * loading. onResume hands off to fillData, which fills allItems, the list the adapter is built
 * over. fillData then switches the progress view to content, empty or failure.
 */
package com.ixraria.mpp.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;

import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseFragment;
import com.ixraria.mpp.entity.EnclosuresBean;
import com.ixraria.mpp.ui.adapter.StaySettlementFourAdapter;
import com.xiaochao.lcrapiddeveloplibrary.viewtype.ProgressActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 4.查看文件
 */
public class StaySettlementfourFragment extends BaseFragment{
    private List<EnclosuresBean> mEnclosuresBean;
    private ListView mListView;
    private List<EnclosuresBean> allItems = new ArrayList<>();
    private StaySettlementFourAdapter mStaySettlementFourAdapter;
    private ProgressActivity progress;

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The cast to a list is unchecked, so the element type of the argument is not verified
            // here. A missing key leaves the field null.
            mEnclosuresBean= (List<EnclosuresBean>) getArguments().getSerializable("bean");
        }

    }

    @Override
    public void findViews(View view) {
        super.findViews(view);
        mListView = (ListView) view.findViewById(R.id.listview);
        progress=(ProgressActivity)view.findViewById(R.id.progress);
        // The loading state set here lasts until the first onResume calls fillData.
        progress.showLoading();
    }


    /**
     * Runs on every onResume and replaces the contents of allItems with the argument list. A null list shows
     * the empty view; an empty list shows content with no rows.
     */
    private void fillData() {
        // Content is shown first so that the null branch and the catch below can override it with
        // an empty view.
        progress.showContent();
        try {
            if (this.mEnclosuresBean == null) {
                progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "暂无数据", "");
                return;
            }
            allItems.clear();
            // A new adapter is built when none exists yet or when the list is empty. Otherwise the
            // existing one gets allItems again and is told to redraw.
            if (mStaySettlementFourAdapter != null && mEnclosuresBean.size() > 0) {
                allItems.addAll(mEnclosuresBean);
                mStaySettlementFourAdapter.setData(allItems);
                mStaySettlementFourAdapter.notifyDataSetChanged();
            }else {
                allItems.addAll(mEnclosuresBean);
                mStaySettlementFourAdapter=new StaySettlementFourAdapter(getActivity(), R.layout.fragment_stay_settlement_four_listview_item, allItems);
                mListView.setAdapter(mStaySettlementFourAdapter);
            }
        } catch (Exception e) {
            progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "获取数据失败", "");
        }
    }

    @Override
    public void finishCreateView(Bundle state) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_stay_settlement_four_listview;
    }

    @Override
    public void onResume() {
        super.onResume();
        fillData();
    }
}
