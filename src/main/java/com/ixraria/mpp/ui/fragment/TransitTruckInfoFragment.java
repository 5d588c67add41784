/*
 * Shows a ListView bound to a TruckInfoAdapter, built with TruckInfoBean.SELFSUPPORT, inside a
 * refresh layout. Pull-to-refresh and load-more send no request: after a two-second delay they
 * only close the layout's spinner. Load-more stops for good once the adapter holds more than 60
 * rows. Tapping any row opens PurchaseDetailActivity with no extras, and initDataOnSucess only
 * toasts according to the reply's code.
 */
package com.ixraria.mpp.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseFragment;
import com.ixraria.mpp.entity.TruckInfoBean;
import com.ixraria.mpp.ui.activity.PurchaseDetailActivity;
import com.ixraria.mpp.ui.adapter.TruckInfoAdapter;
import com.ixraria.mpp.utils.ToastUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class TransitTruckInfoFragment extends BaseFragment {
    private ListView mListView;
    private RefreshLayout refreshLayout;
    /**
     * Kept on the fragment rather than the view, so it can outlive a rebuilt view.
     */
    private TruckInfoAdapter mAdapter;

    public TransitTruckInfoFragment() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_truck_info;
    }

    @Override
    public void findViews(View mRoot) {
        super.findViews(mRoot);
        mListView = (ListView) mRoot.findViewById(R.id.fragment_truck_info_listview);
        refreshLayout = (RefreshLayout) mRoot.findViewById(R.id.fragment_truck_info_refreshLayout);
        // An adapter that already exists is only notified; otherwise it is created and attached to
        // this list.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter = new TruckInfoAdapter(getActivity(), R.layout.fragment_truck_info_listview_item,
                    TruckInfoBean.SELFSUPPORT);
            mListView.setAdapter(mAdapter);
        }

    }

    @Override
    public void finishCreateView(Bundle state) {

    }

    @Override
    protected void setListener() {
        super.setListener();
        refreshLayout.setEnableAutoLoadmore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Only closes the refresh animation; no rows are reloaded. Resetting
                        // no-more-data lets load-more fire again after it was ended.
                        refreshLayout.finishRefresh();
                        refreshLayout.resetNoMoreData();//恢复没有更多数据的原始状态

                    }
                }, 2000);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(final RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Strictly more than 60 rows ends load-more. With 61 rows the footer shows
                        // no more data, while with exactly 60 it just closes and can fire again.
                        if (mAdapter.getCount() > 60) {
                            Toast.makeText(getActivity(), "数据全部加载完毕", Toast.LENGTH_SHORT).show();
                            refreshLayout.finishLoadmoreWithNoMoreData();//将不会再次触发加载更多事件
                        } else {
                            refreshLayout.finishLoadmore();
                        }
                    }
                }, 2000);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every row opens the same screen; position and id are not passed on.
                readyGo(PurchaseDetailActivity.class);
            }
        });

    }


    @Override
    protected void initDataOnSucess(String url, String data, Header[] headers) {
        super.initDataOnSucess(url, data, headers);
        try {
            JSONObject object = new JSONObject(data);
            String code = object.getString("code");
            String message = object.getString("message");
            if (code.equals("200")) {
                ToastUtil.makeText("成功");
            } else if (code.equals("-1")) {
                ToastUtil.makeText(message);
            } else if (code.equals("-100")) {

            } else {
                ToastUtil.makeText(message);
            }


        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    @Override
    protected void initDataOnFailure(String url, int statusCode, String result) {
        super.initDataOnFailure(url, statusCode, result);
    }

    @Override
    protected void initDataOnFinish() {
        super.initDataOnFinish();
    }


}
