/*
 * Shows a paged list of industry-distribution items with pull-to-refresh and load-more.
 * getListDataApi records the requested page in currentPage, builds a signature over the sorted
 * page parameters and posts them. initDataOnSucess then either replaces the list (page 1) or
 * appends to it. initDataOnFinish ends the refresh or load-more animation according to that same
 * currentPage. allItems mirrors the adapter contents so an item click can look up the tapped
 * record's id and open its detail screen.
 */
package com.ixraria.mpp.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.entity.Item1Bean;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.ui.adapter.Item1Adapter;
import com.ixraria.mpp.utils.AppUtils;
import com.ixraria.mpp.utils.ParseUtil;
import com.ixraria.mpp.utils.ToastUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.xiaochao.lcrapiddeveloplibrary.viewtype.ProgressActivity;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 描述：行业分布
 */


public class IndustryDistributeActivity extends BaseActivity {

    private static final String TAG = "IndustryDistributeActivity";
    private ListView mListView;
    private List<Item1Bean> mlistBean;
    private Item1Adapter industryDistributeAdapter;
    private Item1Adapter mAdapter;
    /**
     * Last page that loaded successfully. Load-more asks for page + 1, and this is set only after
     * a page's items were added.
     */
    private int page;
    /**
     * Every item shown so far, in list order; ListView positions index straight into it.
     */
    private List<Item1Bean> allItems = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;
    /**
     * Page of the latest request, read by the response and finish handlers. If two requests are in
     * flight, both handlers see whichever page was requested last.
     */
    private int currentPage = 1;//当前所在页
    private int pageSize = 20;
    private ProgressActivity progress;

    @Override
    public int getLayoutId() {
        return R.layout.activity_industry_distribute;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("行业分布");
        setToolBarLeftBack();
        // The first load is page 1, so initDataOnFinish treats it like a refresh.
        progress.showLoading();
        getListDataApi(1);
    }

    /**
     * 初始化组件
     */
    @Override
    protected void findViews() {
        super.findViews();
        mListView = (ListView) findViewById(R.id.activity_home_industry_distribute_listview);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.activity_home_industry_distribute_refreshLayout);
        progress = (ProgressActivity) findViewById(R.id.progress);
    }

    @Override
    public void setListener() {
        super.setListener();
        refreshLayout.setEnableAutoLoadmore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Both gestures wait one second, posted on the layout's view, before requesting.
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getListDataApi(1);
                    }
                }, 1000);
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getListDataApi(page + 1);
                    }
                }, 1000);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (AppUtils.isClickAllowed()) {
                    // Using position directly works because allItems holds the same items in the
                    // same order as the adapter.
                    int id1 = allItems.get(position).getId();
                    Bundle bundle = new Bundle();
                    bundle.putString("id", id1+"");
                    readyGo(IndustryDistributeDetailActivity.class, bundle);
                }
            }
        });
    }

    /**
     * 行业分布展示
     *
     * @param page
     */
    private void getListDataApi(int page) {

        currentPage = page;
        // TreeMap keeps the keys sorted by name (page, then pageSize) when createSign builds the
        // signature. The same two values are then put into the request params that are actually
        // sent.
        SortedMap<Object, Object> params = new TreeMap<>();
        params.put("page", page);
        params.put("pageSize", pageSize);
        String signStr = createSign("utf-8", params);

        RequestParams requestParams = new RequestParams();
        requestParams.put("page", page);
        requestParams.put("pageSize", pageSize);
        getData("http://203.0.113.10/api/article/industryDis", requestParams, signStr, Verb.POST, 8);
    }

    private Collection<Void> initData() {
        return Arrays.asList(new Void[]{null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null});
    }

    @Override
    protected void initDataOnSucess(String uri, String response, Header[] headers) {
        super.initDataOnSucess(uri, response, headers);
        try {
            JSONObject object = new JSONObject(response);
            String code = object.getString("code");
            String message = object.getString("message");
            if (code.equals("200")) {
                progress.showContent();

                if (uri.equals("http://203.0.113.10/api/article/industryDis")) {
                    // total arrives as a string and is parsed; a missing or non-numeric value
                    // throws into the catch block and shows the reload error view.
                    int total = Integer.parseInt(object.getString("total"));
                    mlistBean = ParseUtil.parseDataToCollection(object.getJSONArray("data"), Item1Bean.class);
                    if (mlistBean == null) {
                        return;
                    }
                    // A page-1 reply wipes both lists before the end check, so a refresh never
                    // keeps stale rows.
                    if (currentPage == 1) {
                        allItems.clear();
                        if (industryDistributeAdapter != null) {
                            industryDistributeAdapter.replaceAll(allItems);
                        }
                    }

                    // The end check runs before appending, so the end is reported on the request
                    // after the last rows arrived. With total 45 and pageSize 20, pages 1, 2 and 3
                    // bring the list to 20, 40 and 45. The load-more for page 4 then finds 45 ==
                    // total, toasts and disables load-more without adding anything. With total 0,
                    // a refresh clears the list and stops here, so no adapter is created.
                    if (allItems.size() == total) {
                        ToastUtil.makeText("数据已全部加载完");
                        refreshLayout.finishLoadmoreWithNoMoreData();
                        return;
                    }

                    if (industryDistributeAdapter != null) {
                        if (currentPage == 1) {
                            allItems.clear();
                            industryDistributeAdapter.replaceAll(allItems);
                        }
                        industryDistributeAdapter.addAll(mlistBean);
                        // 通知数据集更新
                        industryDistributeAdapter.notifyDataSetChanged();
                    } else {
                        // The first successful page creates the adapter from its own list; later
                        // pages are appended with addAll.
                        industryDistributeAdapter = new Item1Adapter(this, R.layout.layout_listview_item3, mlistBean);
                        mListView.setAdapter(industryDistributeAdapter);
                    }
                    allItems.addAll(mlistBean);
                    // page advances only here, so a failed or exhausted load-more leaves it
                    // unchanged and the next attempt asks for the same page again.
                    page = currentPage;
                }
            } else if (code.equals("-1")) {
                ToastUtil.makeText(message);
            } else if (code.equals("-100")) {
            } else {
                // Codes other than 200, -1 and -100 toast the message and show the error view,
                // whose reload restarts from page 1.
                ToastUtil.makeText(message);
                if (uri.equals("http://203.0.113.10/api/article/industryDis")) {
                    progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            getListDataApi(1);
                        }
                    });
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (uri.equals("http://203.0.113.10/api/article/industryDis")) {
                progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getListDataApi(1);
                    }
                });
            }
        }
    }

    @Override
    protected void initDataOnFailure(String uri, int statusCode, String message) {
        super.initDataOnFailure(uri, statusCode, message);
        if (uri.equals("http://203.0.113.10/api/article/industryDis")) {
            progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getListDataApi(1);
                }
            });
        }
    }

    @Override
    protected void initDataOnFinish() {
        super.initDataOnFinish();
        // Page 1 ends the refresh and resets the no-more-data flag, so load-more works again after
        // a pull-to-refresh; other pages end the load-more animation.
        if (currentPage == 1) {
            refreshLayout.finishRefresh();
            refreshLayout.resetNoMoreData();
        } else {
            refreshLayout.finishLoadmore();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void setPage() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
