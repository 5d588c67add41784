/*
 * Shows the daily freight price list: onCreate requests page 1, and the shared success callback
 * parses the reply's data array into beans, collects them in allItems and binds that list to a
 * ListView adapter. Each request, failed request or unusable reply ends in a ProgressActivity
 * state: loading while waiting, content or empty on success, and otherwise an error view whose
 * reload button requests page 1 again. currentPage and pageSize come from BaseActivity, and
 * currentPage is set before each request so the callback knows whether the reply starts a fresh
 * list.
 */
package com.ixraria.mpp.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.entity.EverydayFreightBean;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.ui.adapter.EverydayFreightListAdapter;
import com.ixraria.mpp.utils.ParseUtil;
import com.ixraria.mpp.utils.ToastUtil;
import com.xiaochao.lcrapiddeveloplibrary.viewtype.ProgressActivity;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 *
 * 每日运价列表
 */

public class EverydayFreightListActivity extends BaseActivity{
    private ProgressActivity progress;
    private ListView mListView;
    private List<EverydayFreightBean> mEverydayFreightBean;
    private EverydayFreightListAdapter mAdapter;
    /**
     * Rows collected across pages; the adapter is built over this same list, so page 1 clears it
     * rather than replacing it.
     */
    private List<EverydayFreightBean> allItems = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCenterTitle("每日运价");
        setToolBarLeftBack();

        // Must come after super.onCreate, because getApi calls progress.showLoading and progress
        // is assigned in findViews.
        getApi(1);
    }

    @Override
    protected void findViews() {
        super.findViews();
        mListView = (ListView) findViewById(R.id.activity_everyday_freight_list_listview);
        progress = (ProgressActivity) findViewById(R.id.progress);
    }

    @Override
    public void setListener() {
        super.setListener();
    }

    private void getApi(int currentPage) {
        // Stored before sending because initDataOnSucess gets no page argument and reads this to
        // tell a first page from a later one.
        this.currentPage = currentPage;
        // The same page and pageSize pairs go into a sorted map for createSign and into
        // RequestParams for the body, so both must change together if a parameter is added.
        SortedMap<Object, Object> parameters = new TreeMap<>();
        parameters.put("page", currentPage);
        parameters.put("pageSize", pageSize);
        String order_sign = createSign("utf-8", parameters);
        RequestParams params = new RequestParams();
        params.put("page", currentPage);
        params.put("pageSize", pageSize);
        getData("http://203.0.113.1/api/logistics/selectLineNewsPriceList", params, order_sign, Verb.POST, 8);

        progress.showLoading();
    }

    @Override
    protected void initDataOnSucess(String url, String s, Header[] headers) {
        super.initDataOnSucess(url, s, headers);
        try {
            JSONObject jsonObj = new JSONObject(s);
            // Reads the status from code and the text from msg; a reply lacking either throws and
            // lands in the catch below, which shows the reload view.
            String code = jsonObj.getString("code");
            String message = jsonObj.getString("msg");
            if (code.equals("200")) {
                progress.showContent();
                if (url.equals("http://203.0.113.1/api/logistics/selectLineNewsPriceList")) {
                    mEverydayFreightBean = ParseUtil.parseDataToCollection(jsonObj, "data", EverydayFreightBean.class);
                    // A null result, not an empty list, is what shows the empty placeholder and
                    // stops here.
                    if (mEverydayFreightBean == null) {
                        progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "暂无数据", "");
                        return;
                    }

                    // Page 1 starts a fresh list, for example after the reload button calls
                    // getApi(1).
                    if (currentPage == 1) {
                        allItems.clear();
                    }

                    // Without an adapter yet, the page is appended and a new adapter is attached
                    // over allItems; an empty page also takes this branch.
                    if (mAdapter == null || mEverydayFreightBean.size() <= 0) {
                        allItems.addAll(mEverydayFreightBean);
                        mAdapter = new EverydayFreightListAdapter(this, R.layout.activity_everyday_freight_listview_item, allItems);
                        mListView.setAdapter(mAdapter);
                    } else if (mAdapter != null && mEverydayFreightBean.size() > 0) {
                        if (currentPage == 1) {
                            allItems.clear();
                            mAdapter.replaceAll(allItems);
                        }

                        // Later pages append to allItems, which is pushed back into the adapter
                        // before the ListView is notified.
                        allItems.addAll(mEverydayFreightBean);
                        mAdapter.setData(allItems);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            } else if (code.equals("-1")) {
                ToastUtil.makeText(message);
                progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getApi(1);
                    }
                });
            } else if (code.equals("-3")) {
                // Code -3 shows only the reload view, without a toast of the server message.
                progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getApi(1);
                    }
                });
            } else {
                ToastUtil.makeText(message);
                progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getApi(1);
                    }
                });
            }
        } catch (Exception e) {
            progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getApi(1);
                }
            });
            e.printStackTrace();
        }
    }

    @Override
    protected void initDataOnFailure(String url, int i, String s) {
        super.initDataOnFailure(url, i, s);
        // A transport failure gets the same reload view as a bad reply, again restarting at page
        // 1.
        progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getApi(1);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_everyday_freight_list;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
