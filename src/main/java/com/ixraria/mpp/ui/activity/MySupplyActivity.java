/*
 * Shows a supply list in a pull-to-refresh ListView backed by a MySupplyAdapter built with
 * SuppliesInfoBean.SELFSUPPORT. The base-class hooks do the setup: findViews binds the list and
 * refresh layout and attaches the adapter, and setListener wires the refresh and load-more
 * gestures. Each gesture ends itself after a fixed two-second delay and requests no data.
 * initDataOnSucess reads a JSON reply with "code" and "message" fields and shows a toast chosen by
 * the code.
 */
package com.ixraria.mpp.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.entity.SuppliesInfoBean;
import com.ixraria.mpp.ui.adapter.MySupplyAdapter;
import com.ixraria.mpp.utils.ToastUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class MySupplyActivity extends BaseActivity {
    private ListView mListView;
    private MySupplyAdapter mAdapter;
    private RefreshLayout refreshLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("我的供货信息");
        setToolBarLeftBack();
    }

    @Override
    protected void findViews() {
        super.findViews();
        mListView = (ListView) findViewById(R.id.share_listview);
        refreshLayout = (RefreshLayout) findViewById(R.id.share_refreshLayout);
        // If an adapter already exists when views are bound again, it is only told to redraw.
        // Otherwise a new one is attached, so the list keeps a single adapter instance.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        } else {
            mAdapter = new MySupplyAdapter(this, R.layout.activity_mysupply_listview_item, SuppliesInfoBean.SELFSUPPORT);
            mListView.setAdapter(mAdapter);
        }
    }

    @Override
    public void setListener() {
        super.setListener();
        // With auto load-more on, the layout fires onLoadmore by itself as the user nears the end
        // of the list.
        refreshLayout.setEnableAutoLoadmore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // Refresh only waits 2000 ms on the layout's view and then stops the spinner.
                // resetNoMoreData turns load-more back on after an earlier
                // finishLoadmoreWithNoMoreData.
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshlayout.finishRefresh();
                        refreshlayout.resetNoMoreData();//恢复上拉状态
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
                        // The cut-off is the adapter's row count against 60. At 61 or more rows,
                        // the layout is told there is no more data and stops firing load-more
                        // until a refresh resets it. At 60 or fewer rows, it just ends the load
                        // animation.
                        if (mAdapter.getCount() > 60) {
                            Toast.makeText(MySupplyActivity.this, "数据全部加载完毕", Toast.LENGTH_SHORT).show();
                            refreshlayout.finishLoadmoreWithNoMoreData();//将不会再次触发加载更多事件
                        } else {
                            refreshlayout.finishLoadmore();
                        }
                    }
                }, 2000);
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    /**
     * Each of these four helpers only shows a toast naming a kind of data; none of them sends a
     * request.
     */
    private void getApiPrice() {
        ToastUtil.makeText("获取价格数据");
    }

    private void getApiTime() {
        ToastUtil.makeText("获取时间数据");
    }

    private void getApiTonnage() {
        ToastUtil.makeText("获取吨数数据");
    }

    private void getApiDefault() {
        ToastUtil.makeText("获取默认数据");
    }

    @Override
    protected void initDataOnSucess(String api, String allData, Header[] headers) {
        super.initDataOnSucess(api, allData, headers);
        try {
            // The reply must be a JSON object with "code" and "message" readable as strings. Bad
            // JSON or a missing key throws, and the catch only prints it. Code "200" toasts
            // success, "-100" shows nothing, and "-1" or any other code shows the server's
            // message.
            JSONObject object = new JSONObject(allData);
            String code = object.getString("code");
            String msg = object.getString("message");
            if (code.equals("200")) {
                ToastUtil.makeText("成功");
            } else if (code.equals("-1")) {
                ToastUtil.makeText(msg);
            } else if (code.equals("-100")) {
            } else {
                ToastUtil.makeText(msg);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initDataOnFailure(String api, int statusCode, String error) {
        super.initDataOnFailure(api, statusCode, error);
    }

    @Override
    protected void initDataOnFinish() {
        super.initDataOnFinish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.share_listview_refresh;
    }
}
