/*
 * Shows two paged lists that share one ListView, switched by two tab labels: entries the user
 * released and entries the user took part in. Each fetch method records the active tab in
 * releaseType and the requested page in currentPage, and the refresh, load-more and retry handlers
 * read releaseType to reissue the right request. Responses arrive in initDataOnSucess, which picks
 * a branch by request URL, appends each page to that tab's running list and rebinds the adapter,
 * while initDataOnFinish closes the refresh or load-more spinner. Adapter callbacks take an entry
 * down, open its edit screen or open its detail screen.
 */
package com.ixraria.mpp.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseFragment;
import com.ixraria.mpp.entity.BasicInfoBean;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.ui.activity.MyPartackSupplyDetailActivity;
import com.ixraria.mpp.ui.activity.MyReleaseSupplyDetailActivity;
import com.ixraria.mpp.ui.activity.ReleaseWantTobuyOneActivity;
import com.ixraria.mpp.ui.adapter.MyPartackInfoAdapter;
import com.ixraria.mpp.ui.adapter.MyReleaseInfoAdapter;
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 供求信息
 */
public class ReleaseSupplyInfoFragment extends BaseFragment implements MyPartackInfoAdapter.CallBackMyPartackCheck, MyReleaseInfoAdapter.CallBackMyRelease {


    private TextView mMyRelease;
    private TextView mMyPartack;
    private ListView mListView;
    private ProgressActivity progress;
    private RefreshLayout refreshLayout;

    /**
     * Latest parsed page of participated entries; only the newest page is kept here, while the
     * running list is partackAllItems.
     */
    private List<BasicInfoBean> mBasicInfoBean;
    /**
     * Latest parsed page of released entries; the running list is releaseAllItems.
     */
    private List<BasicInfoBean> mSupplyDemandReleaseListBean;

    private MyPartackInfoAdapter mMyPartackInfoAdapter;
    private MyReleaseInfoAdapter mMyReleaseInfoAdapter;

    /**
     * Running lists of every page loaded so far for each tab; page 1 clears them, and the adapters
     * are built over these same instances.
     */
    private List<BasicInfoBean> releaseAllItems = new ArrayList<>();
    private List<BasicInfoBean> partackAllItems = new ArrayList<>();
    private static final String TAG = "ReleaseSupplyInfoFragment";
    /**
     * Either "myrelease" or "mypartake", set by the fetch methods and read by refresh, load-more
     * and retry. finishCreateView fetches released entries first, so it is set before any handler
     * can read it.
     */
    private String releaseType;

    @Override
    public void finishCreateView(Bundle state) {
        // Initial load is page 1 of the released tab, which also selects that tab in releaseType.
        getApiMyRelease(1);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_supply_goods_info;
    }

    @Override
    public void findViews(View view) {
        super.findViews(view);
        mListView = view.findViewById(R.id.fragment_supply_goods_info_listview);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.fragment_supply_goods_info_refreshLayout);
        progress = view.findViewById(R.id.progress);
        mMyRelease = view.findViewById(R.id.fragment_supply_goods_info_tv_my_release);
        mMyPartack = view.findViewById(R.id.fragment_supply_goods_info_tv_my_partack);
    }

    @Override
    public void setListener() {
        super.setListener();

        refreshLayout.setEnableAutoLoadmore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Waits 1000 ms before reissuing page 1 of the active tab; the spinner is closed
                // later in initDataOnFinish.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (releaseType.equals("myrelease")) {
                            getApiMyRelease(1);
                        } else {
                            getApiMyPartak(1);
                        }
                    }
                }, 1000);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (releaseType.equals("myrelease")) {
                            // Requests the page after currentPage; the fetch call sets currentPage
                            // when the request is sent, not when it succeeds.
                            getApiMyRelease(currentPage + 1);
                        } else {
                            getApiMyPartak(currentPage + 1);
                        }
                    }
                }, 1000);
            }
        });

        mMyRelease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMyRelease.setTextColor(getResources().getColor(R.color.app_color));
                mMyPartack.setTextColor(getResources().getColor(R.color.app_titlecolor1));
                // Dropping the adapter makes the next page 1 response build a new adapter and set
                // it on the shared ListView, so the list stops showing the other tab's adapter.
                mMyReleaseInfoAdapter = null;
                getApiMyRelease(1);
            }
        });

        mMyPartack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMyPartack.setTextColor(getResources().getColor(R.color.app_color));
                mMyRelease.setTextColor(getResources().getColor(R.color.app_titlecolor1));
                mMyPartackInfoAdapter = null;
                getApiMyPartak(1);
            }
        });
    }

    private void getApiMyRelease(int index) {
        // Tab and page are recorded before sending, so the response and finish handlers see the
        // page that was asked for.
        releaseType = "myrelease";
        currentPage = index;
        SortedMap<Object, Object> myReleaseData = new TreeMap<>();
        myReleaseData.put("type", "0");
        myReleaseData.put("page", index);
        myReleaseData.put("pageSize", pageSize);
        createSign("utf-8", myReleaseData);
        RequestParams params = new RequestParams();
        // Sends type 0 with the page number and pageSize; the participated list sends the same
        // parameters to its own endpoint.
        params.put("type", "0");
        params.put("page", index);
        params.put("pageSize", pageSize);

        getData("http://203.0.113.10/api/demandSupply/launchListJson", params, "noverify", Verb.POST, 8);

        // Only page 1 swaps the content for the loading view; later pages use the load-more footer
        // instead.
        if (currentPage == 1) {
            progress.showLoading();
        }
    }

    private void getApiMyPartak(int index) {
        releaseType = "mypartake";
        currentPage = index;
        SortedMap<Object, Object> myPartackData = new TreeMap<>();
        myPartackData.put("type", "0");
        myPartackData.put("page", index);
        myPartackData.put("pageSize", pageSize);
        createSign("utf-8", myPartackData);
        RequestParams params = new RequestParams();
        params.put("type", "0");
        params.put("page", index);
        params.put("pageSize", pageSize);

        getData("http://203.0.113.10/api/demandSupply/participateListJson", params, "noverify", Verb.POST, 8);

        if (currentPage == 1) {
            progress.showLoading();
        }
    }

    /**
     * Takes down one entry by id with a signed request. It leaves releaseType and currentPage
     * untouched, so finish handling uses the page of the last list request.
     */
    private void getApiLowerShelf(int id) {
        SortedMap<Object, Object> lowerShelfData = new TreeMap<>();
        lowerShelfData.put("id", id);
        String mSign = createSign("utf-8", lowerShelfData);
        RequestParams params = new RequestParams();
        params.put("id", id);
        getData("http://203.0.113.10/api/demandSupply/updateBasicInfo", params, mSign, Verb.POST, 8);
    }

    /**
     * Shows the full-screen error with a retry only for a failed page-1 list request; load-more
     * pages and takedown responses leave the current list on screen.
     */
    private void showFirstPageError(String requestUrl) {
        if (currentPage != 1 || requestUrl.equals("http://203.0.113.10/api/demandSupply/updateBasicInfo")) {
            return;
        }
        progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "获取数据失败！", "重新加载", new View.OnClickListener() {

            public void onClick(View arg0) {
                if (releaseType.equals("myrelease")) {
                    getApiMyRelease(1);
                } else {
                    getApiMyPartak(1);
                }
            }
        });
    }

    @Override
    protected void initDataOnSucess(String requestUrl, String response, Header[] headers) {
        super.initDataOnSucess(requestUrl, response, headers);
        try {
            JSONObject object = new JSONObject(response);
            String code = "";
            String message = "";
            code = object.getString("code");
            message = object.getString("message");
            // code and message are read as strings; a missing key, or a total that is not a
            // number, throws and falls to the catch block.
            if (code.equals("200")) {
                progress.showContent();
                if (requestUrl.equals("http://203.0.113.10/api/demandSupply/launchListJson")) {
                    JSONArray jsonArray = object.getJSONArray("data");
                    mSupplyDemandReleaseListBean = ParseUtil.parseDataToCollection(jsonArray, BasicInfoBean.class);

                    // A null parse result shows the empty state and leaves the running list as it
                    // was.
                    if (mSupplyDemandReleaseListBean == null) {
                        progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "暂无数据", "");
                        return;
                    }
                    String total = object.getString("total");
                    int totalData = Integer.parseInt(total);
                    // Page 1 starts the running list over, so a refresh does not duplicate rows.
                    if (currentPage == 1){
                        releaseAllItems.clear();
                    }
                    // The end-of-data check runs before this page is added. Example with ten rows
                    // per page and a total of 25: pages 1 to 3 bring the list to 25, and only the
                    // next load-more finds 25 == 25, toasts that all data is loaded and stops
                    // further load-more without adding that page's rows. On page 1 this branch is
                    // reached when total is 0, and it binds an adapter over the empty list.
                    if (releaseAllItems.size() == totalData) {
                        if (currentPage == 1) {
                            mMyReleaseInfoAdapter = new MyReleaseInfoAdapter(getActivity(), R.layout.fragment_my_release_item, releaseAllItems, this);
                            mListView.setAdapter(mMyReleaseInfoAdapter);
                        }
                        ToastUtil.makeText("数据已全部加载完");
                        refreshLayout.finishLoadmoreWithNoMoreData();
                        return;
                    }
                    // With an adapter already bound and rows in this page, the rows are appended
                    // and the adapter refreshed; an empty page or a missing adapter goes to the
                    // else branch, which builds a new adapter over the same running list.
                    if (mMyReleaseInfoAdapter != null && mSupplyDemandReleaseListBean.size() > 0) {
                        if (currentPage == 1) {
                            releaseAllItems.clear();
                            mMyReleaseInfoAdapter.replaceAll(releaseAllItems);
                        }
                        releaseAllItems.addAll(mSupplyDemandReleaseListBean);
                        mMyReleaseInfoAdapter.setData(releaseAllItems);
                        mMyReleaseInfoAdapter.notifyDataSetChanged();
                    } else {
                        releaseAllItems.addAll(mSupplyDemandReleaseListBean);
                        mMyReleaseInfoAdapter = new MyReleaseInfoAdapter(getActivity(), R.layout.fragment_my_release_item, releaseAllItems, this);
                        mListView.setAdapter(mMyReleaseInfoAdapter);
                    }
                } else if (requestUrl.equals("http://203.0.113.10/api/demandSupply/participateListJson")) {
                    // Same paging and adapter logic as the released tab, using partackAllItems and
                    // mMyPartackInfoAdapter.
                    JSONArray jsonArray = object.getJSONArray("data");
                    mBasicInfoBean = ParseUtil.parseDataToCollection(jsonArray, BasicInfoBean.class);

                    if (mBasicInfoBean == null) {
                        progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "暂无数据", "");
                        return;
                    }
                    String total = object.getString("total");
                    int totalData = Integer.parseInt(total);
                    if (currentPage == 1){
                        partackAllItems.clear();
                    }
                    if (partackAllItems.size() == totalData) {
                        if (currentPage == 1) {
                            mMyPartackInfoAdapter = new MyPartackInfoAdapter(getActivity(), R.layout.fragment_my_partack_item, partackAllItems, this);
                            mListView.setAdapter(mMyPartackInfoAdapter);
                        }
                        ToastUtil.makeText("数据已全部加载完");
                        refreshLayout.finishLoadmoreWithNoMoreData();
                        return;
                    }
                    if (mMyPartackInfoAdapter != null && mBasicInfoBean.size() > 0) {
                        if (currentPage == 1) {
                            partackAllItems.clear();
                            mMyPartackInfoAdapter.replaceAll(partackAllItems);
                        }
                        partackAllItems.addAll(mBasicInfoBean);
                        mMyPartackInfoAdapter.setData(partackAllItems);
                        mMyPartackInfoAdapter.notifyDataSetChanged();
                    } else {
                        partackAllItems.addAll(mBasicInfoBean);
                        mMyPartackInfoAdapter = new MyPartackInfoAdapter(getActivity(), R.layout.fragment_my_partack_item, partackAllItems, this);
                        mListView.setAdapter(mMyPartackInfoAdapter);

                    }
                } else if (requestUrl.equals("http://203.0.113.10/api/demandSupply/updateBasicInfo")) {
                    // A successful takedown only shows a toast; the list is not reloaded here.
                    ToastUtil.makeText("成功下架");
                }
            } else if (code.equals("-1")) {
                // Code -1 and any unknown code show the page-1 error and toast the server message;
                // -100 shows the error without a toast.
                showFirstPageError(requestUrl);
                ToastUtil.makeText(message);
            } else if (code.equals("-100")) {
                showFirstPageError(requestUrl);
                // no message shown for this code
            } else {
                showFirstPageError(requestUrl);
                ToastUtil.makeText(message);
            }
        } catch (Exception e) {
            // Any exception during parsing shows the error view whatever the page, with a retry
            // that reloads page 1 of the active tab.
            progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "获取数据失败！", "重新加载", new View.OnClickListener() {

                public void onClick(View arg0) {
                    if (releaseType.equals("myrelease")) {
                        getApiMyRelease(1);
                    } else {
                        getApiMyPartak(1);
                    }
                }
            });
            if (requestUrl.equals("http://203.0.113.10/api/demandSupply/updateBasicInfo")) {
                ToastUtil.makeText("下架失败");
            }
            e.printStackTrace();
        }
    }

    @Override
    protected void initDataOnFailure(String requestUrl, int statusCode, String strResult) {
        super.initDataOnFailure(requestUrl, statusCode, strResult);

        // A status code of -1 is shown as the empty state rather than as an error.
        if (statusCode == -1) {
            progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "暂无数据", "");
            return;
        }
        progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "获取数据失败！", "重新加载", new View.OnClickListener() {

            public void onClick(View arg0) {
                if (releaseType.equals("myrelease")) {
                    getApiMyRelease(1);
                } else {
                    getApiMyPartak(1);
                }
            }
        });
        // A failed takedown also gets its own toast on top of the error view.
        if (requestUrl.equals("http://203.0.113.10/api/demandSupply/updateBasicInfo")) {
            ToastUtil.makeText("下架失败");
        }
    }

    @Override
    protected void initDataOnFinish() {
        super.initDataOnFinish();
        // Page 1 closes the pull-to-refresh spinner and clears the no-more-data flag set by an
        // earlier end of list, so load-more works again after a refresh; later pages close the
        // load-more footer.
        if (currentPage == 1) {
            refreshLayout.finishRefresh();
            refreshLayout.resetNoMoreData();
        } else {
            refreshLayout.finishLoadmore();
        }
    }

    @Override
    public void onClick(int position, int type, int basicInfoId, int supplyDemandType) {
        // type 0 takes the entry down, and types 1 and -1 both open the edit screen with the entry
        // id and order 1. supplyDemandType 0 opens ReleaseGoodsOneActivity and 1 opens
        // ReleaseWantTobuyOneActivity; any other type or supplyDemandType does nothing.
        if (type == 0) {
            getApiLowerShelf(basicInfoId);
        } else if (type == 1) {
            if (supplyDemandType == 0) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", basicInfoId);
                bundle.putInt("order", 1);
                readyGo(ReleaseGoodsOneActivity.class, bundle);
            } else if (supplyDemandType == 1){
                Bundle bundle = new Bundle();
                bundle.putInt("id", basicInfoId);
                bundle.putInt("order", 1);
                readyGo(ReleaseWantTobuyOneActivity.class, bundle);
            }
        } else if (type == -1) {
            if (supplyDemandType == 0) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", basicInfoId);
                bundle.putInt("order", 1);
                readyGo(ReleaseGoodsOneActivity.class, bundle);
            } else if (supplyDemandType == 1){
                Bundle bundle = new Bundle();
                bundle.putInt("id", basicInfoId);
                bundle.putInt("order", 1);
                readyGo(ReleaseWantTobuyOneActivity.class, bundle);
            }
        }
    }

    @Override
    public void onReleaseCheckClick(int position, int orderStatus, int basicInfoId, int supplyDemandType) {
        // An orderStatus of -1 only shows a toast asking the user to publish first; any other
        // status opens the release detail screen with the status, supplyDemandType and entry id.
        if (orderStatus == -1) {
            ToastUtil.makeText("待发布，请先发布");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("orderStatus", orderStatus);
        bundle.putInt("supplyDemandType", supplyDemandType);
        bundle.putInt("supplyDemandId", basicInfoId);
        readyGo(MyReleaseSupplyDetailActivity.class, bundle);
    }

    @Override
    public void onPartackCheckClick(int position, int orderStatus, int basicInfoId, int supplyDemandType) {
        // Participated entries open their detail screen for every orderStatus, with the same three
        // extras as the release detail screen.
        Bundle bundle = new Bundle();
        bundle.putInt("orderStatus", orderStatus);
        bundle.putInt("supplyDemandType", supplyDemandType);
        bundle.putInt("supplyDemandId", basicInfoId);
        readyGo(MyPartackSupplyDetailActivity.class, bundle);
    }

}
