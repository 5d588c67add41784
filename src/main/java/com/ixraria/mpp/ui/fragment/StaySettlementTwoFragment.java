/*
 * Lists ApplyListBean entries passed as a serialized list under the argument key "bean". The list
 * is read in onCreate. findViews binds the list view and puts the progress view into loading. Each
 * onResume runs fillData, which copies the list into allItems, the list backing the adapter.
 * currentPage is not declared in this class, and here it only decides whether allItems is cleared
 * before the copy.
 */
package com.ixraria.mpp.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;

import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseFragment;
import com.ixraria.mpp.entity.ApplyListBean;
import com.ixraria.mpp.ui.adapter.StaySettlementTwoAdapter;
import com.xiaochao.lcrapiddeveloplibrary.viewtype.ProgressActivity;

import java.util.ArrayList;
import java.util.List;

/**
 *2.补充电汇费用申请列表
 */
public class StaySettlementTwoFragment extends BaseFragment {
    private List<ApplyListBean> mApplyListBean;
    private ListView mListView;
    private List<ApplyListBean> allItems = new ArrayList<>();
    private StaySettlementTwoAdapter mStaySettlementDetailAfterAdapter;
    private ProgressActivity progress;

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mApplyListBean= (List<ApplyListBean>) getArguments().getSerializable("bean");
        }

    }

    @Override
    public void findViews(View view) {
        super.findViews(view);
        mListView = (ListView) view.findViewById(R.id.listview);
        progress=(ProgressActivity)view.findViewById(R.id.progress);
        progress.showLoading();
    }


    private void fillData() {
        try {
            // A null list, as when the "bean" argument is missing, shows the empty view and leaves
            // allItems and the adapter untouched.
            if (this.mApplyListBean == null) {
                progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "暂无数据", "");
                return;
            }
            progress.showContent();
            // When currentPage is not 1 the earlier rows stay, so each onResume appends the
            // argument list again.
            if (currentPage == 1) {
                allItems.clear();
            }
            if (mStaySettlementDetailAfterAdapter != null && mApplyListBean.size() > 0) {
                if (currentPage == 1) {
                    allItems.clear();
                    // replaceAll runs with the just emptied allItems before setData hands the same
                    // list back with the new rows.
                    mStaySettlementDetailAfterAdapter.replaceAll(allItems);
                }
                allItems.addAll(mApplyListBean);
                mStaySettlementDetailAfterAdapter.setData(allItems);
                mStaySettlementDetailAfterAdapter.notifyDataSetChanged();
            }else {
                // Taken on the first call and whenever the list is empty. A new adapter over
                // allItems replaces any earlier one on the list view.
                allItems.addAll(mApplyListBean);
                mStaySettlementDetailAfterAdapter=new StaySettlementTwoAdapter(getActivity(), R.layout.activity_stay_settlement_detail_after_listview_item, allItems);
                mListView.setAdapter(mStaySettlementDetailAfterAdapter);
            }
        } catch (Exception e) {
            // Any exception thrown while filling shows the empty view with the failure text
            // instead of the content.
            progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "获取数据失败", "");
        }
    }

    @Override
    public void finishCreateView(Bundle state) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_stay_settlement_two_listview;
    }

    @Override
    public void onResume() {
        super.onResume();
        fillData();
    }
}
