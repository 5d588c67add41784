/*
 * Lists either the user's own releases or the items they took part in, one tab at a time. It pages
 * through two list endpoints and also lets a released item be taken down. releaseType and
 * currentPage record which list and page were last requested, and refresh, load-more and error
 * retries read them to repeat or extend that list. initDataOnSucess tells responses apart by their
 * request URL, appends each page to one of two running lists and binds a matching adapter. The
 * adapters call back into onClick and the two check-click methods to take an item down or to open
 * release and detail screens.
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
import com.ixraria.mpp.ui.fragment.ReleaseGoodsOneActivity;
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

import org.json.JSONObject;

public class MyPartyFragment extends BaseFragment implements MyPartackInfoAdapter.CallBackMyPartackCheck, MyReleaseInfoAdapter.CallBackMyRelease {
    private static final String TAG = "MyPartyFragment";
    private ListView mListView;
    private RefreshLayout refreshLayout;
    private TextView mMyRelease, mMyPartack;
    private MyReleaseInfoAdapter mMyReleaseInfoAdapter;
    private MyPartackInfoAdapter mMyPartackInfoAdapter;
    private List<BasicInfoBean> mBasicInfoBean;
    private ProgressActivity progress;

    /**
     * Hold every page received so far for each tab; a page-1 response clears the matching list
     * before its items are added.
     */
    private List<BasicInfoBean> releaseAllItems = new ArrayList<>();
    private List<BasicInfoBean> partackAllItems = new ArrayList<>();
    private List<BasicInfoBean> mSupplyDemandReleaseListBean;
    /**
     * Set only by the two list requests, never by the take-down call, so retries and paging keep
     * following the last list shown. The partake request in finishCreateView sets it first.
     */
    private String releaseType;

    @Override
    public void finishCreateView(Bundle savedInstanceState) {
        getApiMyPartak(1);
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
            public void onRefresh(final RefreshLayout refreshlayout) {

                // The 1000 ms delay only postpones the request; the header is closed in
                // initDataOnFinish, not here.
                refreshlayout.getLayout().postDelayed(new Runnable() {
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
            public void onLoadmore(final RefreshLayout refreshlayout) {
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (releaseType.equals("myrelease")) {
                            // currentPage holds the last page requested, so this asks for the next
                            // page of the same tab.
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
                // Dropping the adapter makes the next successful response build a new adapter and
                // set it on the list, which is how the ListView switches from one tab's adapter to
                // the other.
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

    /**
     * 我的发布
     */
    private void getApiMyRelease(int page) {
        releaseType = "myrelease";
        currentPage = page;
        SortedMap<Object, Object> sortedMap = new TreeMap<>();
        // Only the release list sends type "0"; the partake list sends just the paging fields.
        sortedMap.put("type", "0");
        sortedMap.put("page", page);
        sortedMap.put("pageSize", pageSize);
        createSign("utf-8", sortedMap);
        RequestParams params = new RequestParams();
        params.put("type", "0");
        params.put("page", page);
        params.put("pageSize", pageSize);
        getData("http://203.0.113.10/api/demandSupply/launchListJson", params, "noverify", Verb.POST, 8);
        // Only a first-page request covers the screen with the loading view; later pages rely on
        // the load-more footer.
        if (currentPage == 1) {
            progress.showLoading();
        }
    }

    /**
     * 我的参与列表
     */
    private void getApiMyPartak(int page) {
        releaseType = "mypartake";
        currentPage = page;
        SortedMap<Object, Object> sortedMap = new TreeMap<>();
        sortedMap.put("page", page);
        sortedMap.put("pageSize", pageSize);
        createSign("utf-8", sortedMap);
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("pageSize", pageSize);
        getData("http://203.0.113.10/api/demandSupply/participateListJson", params, "noverify", Verb.POST, 8);
        if (currentPage == 1) {
            progress.showLoading();
        }
    }

    /**
     * 根据id进行 下架
     */
    private void getApiLowerShelf(int id) {
        SortedMap<Object, Object> sortedMap = new TreeMap<>();
        sortedMap.put("id", id);
        // The id goes both into the map that is signed and into the request parameters, and the
        // resulting signature is sent with the request.
        String sign = createSign("utf-8", sortedMap);
        RequestParams params = new RequestParams();
        params.put("id", id);
        getData("http://203.0.113.10/api/demandSupply/updateBasicInfo", params, sign, Verb.POST, 8);
    }

    @Override
    protected void initDataOnSucess(String url, String content, Header[] headers) {
        super.initDataOnSucess(url, content, headers);
        try {
            JSONObject json = new JSONObject(content);
            String code = json.getString("code");
            String message = json.getString("message");
            // The loading view is swapped for content before the code is checked, so error codes
            // also leave the list visible.
            progress.showContent();
            if (code.equals("200")) {
                //成功
                if (url.equals("http://203.0.113.10/api/demandSupply/launchListJson")) {
                    mSupplyDemandReleaseListBean = ParseUtil.parseDataToCollection(json.getJSONArray("data"), BasicInfoBean.class);
                    // A null parse result shows the empty view and skips paging, which leaves the
                    // footer to initDataOnFinish.
                    if (mSupplyDemandReleaseListBean == null) {
                        progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "暂无数据", "");
                        return;
                    }
                    // total is the server's full item count; a missing or non-numeric value throws
                    // and lands in the catch, which shows the retry view.
                    int total = Integer.parseInt(json.getString("total"));
                    int size = mSupplyDemandReleaseListBean.size();
                    if (currentPage == 1) {
                        releaseAllItems.clear();
                    }
                    // The count is checked before the new page is added. For example, with total
                    // 25 and pages of 10, 10 and 5, the list fills to 25, and only the next
                    // load-more response finds 25 == 25, toasts that all data is loaded and stops
                    // load-more. On page 1 with total 0, the cleared list matches at once and the
                    // adapter is left as it was.
                    if (releaseAllItems.size() == total) {
                        ToastUtil.makeText("数据已全部加载完");
                        refreshLayout.finishLoadmoreWithNoMoreData();//将不会再次触发加载更多事件
                        return;
                    }
                    // With an existing adapter and a non-empty page, the page is appended and the
                    // same adapter redrawn. On page 1, replaceAll first hands the adapter the
                    // emptied list before the new items go in.
                    if (mMyReleaseInfoAdapter != null && size > 0) {
                        if (currentPage == 1) {
                            releaseAllItems.clear();
                            mMyReleaseInfoAdapter.replaceAll(releaseAllItems);
                        }
                        releaseAllItems.addAll(mSupplyDemandReleaseListBean);
                        mMyReleaseInfoAdapter.setData(releaseAllItems);
                        mMyReleaseInfoAdapter.notifyDataSetChanged();
                    } else {
                        // With no adapter, as after a tab switch, or with an empty page, a new
                        // adapter is built over the running list and set on the ListView, with
                        // this fragment as its callback.
                        releaseAllItems.addAll(mSupplyDemandReleaseListBean);
                        mMyReleaseInfoAdapter = new MyReleaseInfoAdapter(getActivity(), R.layout.fragment_my_release_item, releaseAllItems, this);
                        mListView.setAdapter(mMyReleaseInfoAdapter);
                    }
                } else if (url.equals("http://203.0.113.10/api/demandSupply/participateListJson")) {
                    mBasicInfoBean = ParseUtil.parseDataToCollection(json.getJSONArray("data"), BasicInfoBean.class);
                    if (mBasicInfoBean == null) {
                        progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "暂无数据", "");
                        return;
                    }
                    int total = Integer.parseInt(json.getString("total"));
                    int size = mBasicInfoBean.size();
                    if (currentPage == 1) {
                        partackAllItems.clear();
                    }
                    if (partackAllItems.size() == total) {
                        ToastUtil.makeText("数据已全部加载完");
                        refreshLayout.finishLoadmoreWithNoMoreData();//将不会再次触发加载更多事件
                        return;
                    }
                    // Uses the same paging and adapter rules as the release branch, applied to the
                    // partake list and its adapter.
                    if (mMyPartackInfoAdapter != null && size > 0) {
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
                } else if (url.equals("http://203.0.113.10/api/demandSupply/updateBasicInfo")) {
                    // A successful take-down only shows a toast; neither list is reloaded here.
                    ToastUtil.makeText("成功下架");
                }
            } else if (code.equals("-1")) {
                //失败
                ToastUtil.makeText(message);
            } else if (code.equals("-100")) {
                //跳转到登陆
            } else {
                // Code -1 and any unlisted code both toast the server message, while -100 does
                // nothing.
                ToastUtil.makeText(message);
            }
        } catch (Exception e) {
            // Any parse failure, including one in a take-down response, replaces the screen with
            // the error view. Its retry button reloads page 1 of the tab named by releaseType.
            progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "获取数据失败！", "重新加载", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (releaseType.equals("myrelease")) {
                        getApiMyRelease(1);
                    } else {
                        getApiMyPartak(1);
                    }
                }
            });
            if (url.equals("http://203.0.113.10/api/demandSupply/updateBasicInfo")) {
                ToastUtil.makeText("下架失败");
            }
            e.printStackTrace();
        }
    }

    @Override
    protected void initDataOnFailure(String url, int statusCode, String error) {
        super.initDataOnFailure(url, statusCode, error);
        // A status code of -1 gets the login prompt, whose button calls clearUserInfo; every other
        // failure gets the same retry view as a parse error.
        if (statusCode == -1) {
            progress.showError(getResources().getDrawable(R.mipmap.network_anomaly_notitle), "", "还未登录，请登录后操作", "去登录", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clearUserInfo();
                }
            });
        } else {
            progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "获取数据失败！", "重新加载", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (releaseType.equals("myrelease")) {
                        getApiMyRelease(1);
                    } else {
                        getApiMyPartak(1);
                    }
                }
            });
        }
        if (url.equals("http://203.0.113.10/api/demandSupply/updateBasicInfo")) {
            ToastUtil.makeText("下架失败");
        }
    }

    @Override
    protected void initDataOnFinish() {
        super.initDataOnFinish();
        // currentPage decides which gesture to close: page 1 ends the refresh and clears any
        // no-more-data stop, and later pages end the load-more. A take-down request leaves
        // currentPage alone, so its finish closes whatever the last list request used.
        if (currentPage == 1) {
            //刷新完成
            refreshLayout.finishRefresh();
            refreshLayout.resetNoMoreData();
        } else {
            //加载完成
            refreshLayout.finishLoadmore();
        }
    }

    @Override
    public void onClick(int position, int status, int id, int supplyDemandType) {
        //0 -下架 1-重新发布 -1-去发布
        if (status == 0) {
            // Only status 0 sends a request. Statuses 1 and -1 take the same path, opening the
            // goods release screen for type 0 or the want-to-buy release screen for type 1, with
            // the id and order set to 1. Any other status or type does nothing.
            getApiLowerShelf(id);
        } else if (status == 1) {
            if (supplyDemandType == 0) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", id);
                bundle.putInt("order", 1);
                readyGo(ReleaseGoodsOneActivity.class, bundle);
            } else if (supplyDemandType == 1) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", id);
                bundle.putInt("order", 1);
                readyGo(ReleaseWantTobuyOneActivity.class, bundle);
            }
        } else if (status == -1) {
            if (supplyDemandType == 0) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", id);
                bundle.putInt("order", 1);
                readyGo(ReleaseGoodsOneActivity.class, bundle);
            } else if (supplyDemandType == 1) {
                Bundle bundle = new Bundle();
                bundle.putInt("id", id);
                bundle.putInt("order", 1);
                readyGo(ReleaseWantTobuyOneActivity.class, bundle);
            }
        }
    }

    @Override
    public void onReleaseCheckClick(int position, int orderStatus, int supplyDemandId, int supplyDemandType) {
        // Items with status -1 only get a toast asking the user to publish first; the rest open
        // the release detail screen with status, type and id in the bundle.
        if (orderStatus == -1) {
            ToastUtil.makeText("待发布，请先发布");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("orderStatus", orderStatus);
        bundle.putInt("supplyDemandType", supplyDemandType);
        bundle.putInt("supplyDemandId", supplyDemandId);
        readyGo(MyReleaseSupplyDetailActivity.class, bundle);
    }

    @Override
    public void onPartackCheckClick(int position, int orderStatus, int supplyDemandId, int supplyDemandType) {
        Bundle bundle = new Bundle();
        bundle.putInt("orderStatus", orderStatus);
        bundle.putInt("supplyDemandType", supplyDemandType);
        bundle.putInt("supplyDemandId", supplyDemandId);
        readyGo(MyPartackSupplyDetailActivity.class, bundle);
    }
}
