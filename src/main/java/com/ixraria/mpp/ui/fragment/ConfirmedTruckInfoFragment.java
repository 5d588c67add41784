/*
 * Shows signed truck-source entries in a GridView with pull-to-refresh and load-more handlers.
 * findViews builds or reattaches the grid adapter, which is created from TruckInfoBean.SELFSUPPORT
 * and an item layout rather than from data passed in here. The refresh and load-more handlers make
 * no request; they wait two seconds and then close their indicators. initDataOnSucess reads a JSON
 * reply with code and message fields and shows a toast chosen by the code.
 */
package com.ixraria.mpp.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseFragment;
import com.ixraria.mpp.entity.TruckInfoBean;
import com.ixraria.mpp.ui.adapter.ConfirmedTruckInfoAdapter;
import com.ixraria.mpp.utils.ToastUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * 已签订的车源信息
 */

public class ConfirmedTruckInfoFragment extends BaseFragment {

    /**
     * Survives view recreation, so a later findViews reuses it instead of building a new one.
     */
    private ConfirmedTruckInfoAdapter mAdapter;
    private GridView mGridView;

    ///////////////////业务///////////////////////////////////////////

    private RefreshLayout refreshLayout;

    @Override
    public void finishCreateView(Bundle savedInstanceState) {

    }

    @Override
    public void findViews(View contentView) {
        super.findViews(contentView);
        mGridView = (GridView) contentView.findViewById(R.id.fragment_confirmed_truckinfo_listview);
        refreshLayout = (RefreshLayout) contentView.findViewById(R.id.fragment_confirmed_truckinfo_refreshLayout);
        // A grid from a newly inflated view has no adapter, so the kept adapter is set again and
        // told to redraw.
        if (mAdapter != null) {
            mGridView.setAdapter(mAdapter);
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter = new ConfirmedTruckInfoAdapter(getActivity(), R.layout.fragment_confirmed_truckinfo_gridview_item, TruckInfoBean.SELFSUPPORT);
            mGridView.setAdapter(mAdapter);
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_confirmed_truckinfo;
    }


    @Override
    protected void setListener() {
        super.setListener();
        refreshLayout.setEnableAutoLoadmore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        refreshlayout.finishRefresh();
                        // Clearing the no-more-data flag lets load-more run again after a refresh.
                        refreshlayout.resetNoMoreData();
                    }
                }, 2000);
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(final RefreshLayout refreshlayout) {
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The limit counts adapter rows: with 61 or more the footer is closed for
                        // good and a toast says all data is loaded; with 60 or fewer it just
                        // finishes.
                        if (mAdapter.getCount() > 60) {
                            Toast.makeText(getActivity(), "数据全部加载完毕", Toast.LENGTH_SHORT).show();
                            refreshlayout.finishLoadmoreWithNoMoreData();//将不会再次触发加载更多事件
                        } else {
                            refreshlayout.finishLoadmore();
                        }
                    }
                }, 2000);
            }
        });



        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Shows only the clicked position as a toast, for example "3" for the fourth cell.
                ToastUtil.makeText(position+"");
            }
        });

    }

    private void getApiPrice() {
        ToastUtil.makeText("获取价格数据");
    }

    @Override
    protected void initDataOnSucess(String requestURL, String resultStr, Header[] headers) {
        super.initDataOnSucess(requestURL, resultStr, headers);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(resultStr);
            // getString throws if either field is missing, and the catch below only logs it, so no
            // toast appears.
            String resultCode = jsonObject.getString("code");
            String message = jsonObject.getString("message");

            // Code "200" shows a success toast; "-1" and unlisted codes show the server's message.
            if (resultCode.equals("200")) {


                ToastUtil.makeText("成功");
            } else if (resultCode.equals("-1")) {
                ToastUtil.makeText(message);
            } else if (resultCode.equals("-100")) {
                // -100 不提示
            } else {
                ToastUtil.makeText(message);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    @Override
    protected void initDataOnFailure(String requestURL, int errorNo, String errorMsg) {
        super.initDataOnFailure(requestURL, errorNo, errorMsg);

    }

    @Override
    protected void initDataOnFinish() {
        super.initDataOnFinish();
    }
}
