/*
 * Pages through industry news for the fixed category "F01001", 20 items per page. findViews loads
 * page 1; pull-to-refresh reloads page 1, and load-more asks for currentPage + 1, each after a
 * 1000 ms delay. getListDataApi records the requested page in currentPage before sending.
 * initDataOnSucess reads currentPage to decide whether to clear the accumulated allItems, and
 * initDataOnFinish reads it to close either the refresh or the load-more indicator. Tapping a row
 * opens IndustryDistributeDetailActivity with that item's id.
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
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 行业风向列表页
 *
 */
public class IndustryNewsActivity extends BaseActivity{

    private static final String TAG = IndustryDistributeActivity.class.getSimpleName();

    private SmartRefreshLayout refreshLayout;
    private ListView mListView;
    //资讯
    private Item1Adapter industryDistributeAdapter;
    /**
     * Holds only the most recently received page.
     */
    private List<Item1Bean> mlistBean;

    private ProgressActivity progress;
    private int page;
    private Item1Adapter mAdapter;

    /**
     * Every item shown so far, in the same order as the adapter's rows; item clicks look up ids by
     * position here, and the end-of-data check compares its size with the server total.
     */
    private List<Item1Bean> allItems = new ArrayList<>();
    private int currentPage = 1; // 当前页
    private int pageSize = 20; // 每页条数

    @Override
    public int getLayoutId() {
        return R.layout.activity_industrynews;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("行业资讯");
        setToolBarLeftBack();
    }

    @Override
    protected void findViews() {
        super.findViews();
        mListView = (ListView) findViewById(R.id.activity_home_industry_news_listview);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.activity_home_industry_news_refreshLayout);
        progress = (ProgressActivity) findViewById(R.id.progress);

        // The first request is issued from findViews, so it relies on progress having been bound
        // just above.
        getListDataApi(1);
    }

    @Override
    public void setListener() {
        super.setListener();
        refreshLayout.setEnableAutoLoadmore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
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
                        // currentPage is updated when a request is issued, not when it succeeds,
                        // so this asks for the page after the last one requested.
                        getListDataApi(currentPage + 1);
                    }
                }, 1000);
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //防止双击
                if(!AppUtils.isClickAllowed()){
                    return;
                }
                // position indexes allItems, which is valid because allItems and the adapter
                // receive the same pages in the same order.
                int mId = allItems.get(position).getId();
                Bundle bundle = new Bundle();
                // Converted to a string because the detail screen reads the extra with getString.
                bundle.putString("id", mId + "");
                readyGo(IndustryDistributeDetailActivity.class, bundle);
            }
        });
    }

    /**
     * 行业资讯
     */
    private void getListDataApi(int pageNum) {
        progress.showLoading();
        // Set before the response arrives; initDataOnSucess and initDataOnFinish both read it to
        // tell a refresh from a load-more.
        currentPage = pageNum;
        SortedMap<Object,Object> parameters = new TreeMap<>();
        // The signing map and the RequestParams carry the same three keys and values, so the
        // signature matches what is sent.
        parameters.put("page", pageNum);
        parameters.put("pageSize", pageSize);
        parameters.put("categoryId", "F01001");
        String sign = createSign("utf-8", parameters);
        RequestParams params = new RequestParams();
        params.put("page", pageNum);
        params.put("pageSize", pageSize);
        params.put("categoryId", "F01001");
        getData("http://203.0.113.10/api/article/information", params, sign, Verb.POST, 8);
    }

    @Override
    protected void initDataOnSucess(String url, String response, Header[] headers) {
        super.initDataOnSucess(url, response, headers);
        try{
            JSONObject jobg = new JSONObject(response);
            String code = jobg.getString("code");
            String message = jobg.getString("message");
            // Any response that parses, including non-200 codes, leaves the list visible and only
            // shows a toast; the error view is used only for exceptions and network failures.
            progress.showContent();
            if (code.equals("200")){
                progress.showContent();
                if(url.equals("http://203.0.113.10/api/article/information")){
                    // total arrives as a string; a non-numeric value throws NumberFormatException
                    // and ends in the catch block.
                    int total = Integer.parseInt(jobg.getString("total"));
                    mlistBean = ParseUtil.parseDataToCollection(jobg.getJSONArray("data"), Item1Bean.class);
                    // A null page leaves both the adapter and allItems unchanged.
                    if (mlistBean == null){
                        return;
                    }

                    if (currentPage == 1) {
                        allItems.clear();
                    }
                    // Checked before the new page is added. Example: total 45, pageSize 20. Pages
                    // 1–3 fill allItems to 20 + 20 + 5 = 45. Load-more then requests page 4; on
                    // its response the size 45 equals total, so the no-more-data state is set and
                    // that page's items are dropped. On a page-1 response allItems was just
                    // cleared, so an empty category with total 0 also ends here.
                    if (allItems.size() == total) {
                        ToastUtil.makeText("数据已全部加载完");
                        refreshLayout.finishLoadmoreWithNoMoreData();
                        return;
                    }
                    // The first successful page creates the adapter with that page's list. Later
                    // pages are appended, and a refresh first empties the adapter through
                    // replaceAll with the just-cleared allItems.
                    if (industryDistributeAdapter != null) {
                        if (currentPage == 1) {
                            allItems.clear();
                            industryDistributeAdapter.replaceAll(allItems);
                        }
                        industryDistributeAdapter.addAll(mlistBean);
                        industryDistributeAdapter.notifyDataSetChanged();
                    } else {
                        industryDistributeAdapter = new Item1Adapter(IndustryNewsActivity.this, R.layout.layout_listview_item3, mlistBean);
                        mListView.setAdapter(industryDistributeAdapter);
                    }
                    // Appended after the adapter update so that allItems and the adapter's rows
                    // stay parallel.
                    allItems.addAll(mlistBean);
                }
            } else if (code.equals("-1")) {
                ToastUtil.makeText(message);
            } else if (code.equals("-100")) {
            } else {
                ToastUtil.makeText(message);
            }
        }catch (Exception e){
            e.printStackTrace();
            // The retry button always restarts from page 1, which clears allItems on success.
            progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getListDataApi(1);
                }
            });
        }
    }

    @Override
    protected void initDataOnFailure(String url, int statusCode, String responseString) {
        super.initDataOnFailure(url, statusCode, responseString);
        // Any network failure, on a refresh or a load-more, shows the error view and retries from
        // page 1.
        progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getListDataApi(1);
            }
        });

    }

    @Override
    protected void initDataOnFinish() {
        super.initDataOnFinish();
        // A page-1 request ends the refresh and clears the no-more-data flag, so load-more works
        // again after a refresh; other pages only end the load-more indicator.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
