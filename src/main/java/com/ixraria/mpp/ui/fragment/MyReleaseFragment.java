/*
 * Shows two paged lists in one ListView: the items the user released and the items the user took
 * part in. Two tab labels switch between them, and pages are loaded through the inherited getData
 * helper. Each fetch method records the active list in releaseType and the requested page in
 * currentPage. The success callback reads both, appends the page to that list's accumulated items
 * and builds or refreshes its adapter. The finish callback uses the same page number to close the
 * refresh or load-more animation. Adapter callbacks delist an item, open its edit screen or open
 * its detail screen.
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

import org.json.JSONObject;

/**
 * Implements both adapter callback interfaces, so each adapter it creates reports row clicks back
 * to this fragment.
 */
public class MyReleaseFragment extends BaseFragment implements MyPartackInfoAdapter.CallBackMyPartackCheck, MyReleaseInfoAdapter.CallBackMyRelease {
    private static final String TAG = ReleaseSupplyInfoFragment.class.getSimpleName();

    private ListView mListView;
    private RefreshLayout refreshLayout;
    private ProgressActivity progress;
    private TextView mMyRelease, mMyPartack;

    /**
     * These are set to null by the tab clicks, so the next first-page response builds a new
     * adapter and sets it on the shared ListView.
     */
    private MyReleaseInfoAdapter mMyReleaseInfoAdapter;
    private MyPartackInfoAdapter mMyPartackInfoAdapter;
    /**
     * This holds the last parsed page of each list and is read only inside the success handler.
     */
    private List<BasicInfoBean> mBasicInfoBean;
    private List<BasicInfoBean> mSupplyDemandReleaseListBean;

    /**
     * Items accumulated across pages for each list; each new adapter is built on these lists, and
     * page 1 clears them before anything is added.
     */
    private List<BasicInfoBean> releaseAllItems = new ArrayList<BasicInfoBean>();
    private List<BasicInfoBean> partackAllItems = new ArrayList<BasicInfoBean>();
    /**
     * This is "myrelease" or "mypartake", set by the two list fetch methods and read by the
     * refresh, load-more and retry handlers to pick the list.
     */
    private String releaseType;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_supply_goods_info;
    }

    @Override
    public void finishCreateView(Bundle state) {
        // The first screen load always starts with page 1 of the released list.
        getApiMyRelease(1);
    }

    @Override
    public void findViews(View view) {
        super.findViews(view);
        mListView = view.findViewById(R.id.fragment_supply_goods_info_listview);

        // The cast is needed because the field is typed as the RefreshLayout interface.
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.fragment_supply_goods_info_refreshLayout);
        progress = view.findViewById(R.id.progress);
        mMyRelease = view.findViewById(R.id.fragment_supply_goods_info_tv_my_release);
        mMyPartack = view.findViewById(R.id.fragment_supply_goods_info_tv_my_partack);
    }

    @Override
    public void setListener() {
        super.setListener();
        //自动加载更多
        refreshLayout.setEnableAutoLoadmore(true);
        //设置下拉刷新响应监听
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                // The request is posted one second later, and releaseType is checked only when the
                // runnable runs, so a pull refreshes page 1 of whichever tab is active.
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
            public void onLoadmore(final RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (releaseType.equals("myrelease")) {
                            // The next page is derived from currentPage at run time; for example,
                            // with page 2 loaded this requests page 3.
                            getApiMyRelease(currentPage + 1);
                        } else {
                            getApiMyPartak(currentPage + 1);
                        }

                    }
                }, 1000);
            }
        });

        //我发布的按钮监听
        mMyRelease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMyRelease.setTextColor(getResources().getColor(R.color.app_color));
                mMyPartack.setTextColor(getResources().getColor(R.color.app_titlecolor1));
                // Dropping the adapter makes the page-1 response construct a fresh one and attach
                // it, which replaces the other tab's adapter on the ListView.
                mMyReleaseInfoAdapter = null;
                getApiMyRelease(1);
            }
        });
        //我参与的按钮监听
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
     * 获取我发布的的内容
     */
    private void getApiMyRelease(int currentPage) {
        releaseType = "myrelease";
        // The page is stored before the request, so the success and finish callbacks see the page
        // that was asked for.
        this.currentPage = currentPage;
        // This sorted map holds the same keys as the request params and is handed to createSign;
        // for list requests the returned value is not used, and a fixed string is passed to
        // getData instead.
        SortedMap<Object, Object> parames = new TreeMap<>();
        parames.put("page", currentPage);
        parames.put("pageSize", pageSize);
        createSign("utf-8", parames);
        RequestParams params = new RequestParams();
        params.put("page", currentPage);
        params.put("pageSize", pageSize);
        getData("http://203.0.113.1/api/demandSupply/launchListJson", params, "noverify", Verb.POST, 8);
        // The full-screen loading view appears only for page 1, while later pages rely on the
        // load-more footer.
        if (this.currentPage == 1) {
            progress.showLoading();
        }

    }

    /**
     * 获取我参与的
     */
    private void getApiMyPartak(int currentPage) {
        releaseType = "mypartake";
        this.currentPage = currentPage;
        SortedMap<Object, Object> parames = new TreeMap<>();
        // Type "0" goes into both the signed map and the sent params, keeping the two key sets the
        // same.
        parames.put("type", "0");
        parames.put("page", currentPage);
        parames.put("pageSize", pageSize);


        createSign("utf-8", parames);
        RequestParams params = new RequestParams();
        params.put("type", "0");
        params.put("page", currentPage);
        params.put("pageSize", pageSize);


        getData("http://203.0.113.1/api/demandSupply/participateListJson", params, "noverify", Verb.POST, 8);
        if (this.currentPage == 1) {
            progress.showLoading();
        }

    }

    /**
     * 获取当前商机或求购下架
     */
    private void getApiLowerShelf(int id) {
        SortedMap<Object, Object> parames = new TreeMap<>();
        parames.put("id", id);

        // The value returned by createSign over the id is passed as getData's third argument for
        // this request.
        String md5 = createSign("utf-8", parames);
        RequestParams params = new RequestParams();
        params.put("id", id);

        // This request leaves currentPage and releaseType unchanged, so its finish callback
        // follows the page of the last list request.
        getData("http://203.0.113.1/api/demandSupply/updateBasicInfo", params, md5, Verb.POST, 8);
    }


    @Override
    protected void initDataOnSucess(String request, String response, Header[] headers) {
        super.initDataOnSucess(request, response, headers);
        try {
            // getString throws if "code" or "message" is missing, which lands in the catch block
            // below.
            JSONObject resultJSONObject = new JSONObject(response);
            String code = resultJSONObject.getString("code");
            String message = resultJSONObject.getString("message");
            // Any parsed reply replaces the loading view, whatever its code.
            progress.showContent();
            if (code.equals("200")) {
                progress.showContent();
                // The handler branches on the exact URL string that was passed to getData, so the
                // two must stay identical.
                if (request.equals("http://203.0.113.1/api/demandSupply/launchListJson")) {
                    //我发布的列表数据
                    mSupplyDemandReleaseListBean = ParseUtil.parseDataToCollection(resultJSONObject.getJSONArray("data"), BasicInfoBean.class);
                    // A null result from the parser shows the empty view and stops, so the lists
                    // and adapter are left as they were.
                    if (mSupplyDemandReleaseListBean == null) {
                        progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "暂无数据", "");
                        return;
                    }
                    // A non-numeric total throws NumberFormatException, which is handled by the
                    // catch block.
                    int total = Integer.parseInt(resultJSONObject.getString("total"));
                    if (currentPage == 1) {
                        releaseAllItems.clear();
                    }
                    // The check runs before the current page is added. With total 25 and ten items
                    // per page, pages 1–3 bring the count to 10, 20 and 25. Only the fourth
                    // request finds 25 equal to 25, shows the toast and marks no more data.
                    if (releaseAllItems.size() == total) {
                        if (currentPage == 1) {
                            // On page 1 this case means total 0, so an adapter over the cleared
                            // list is attached and the previous rows disappear.
                            mMyReleaseInfoAdapter = new MyReleaseInfoAdapter(getActivity(), R.layout.fragment_my_release_item, releaseAllItems, this);
                            mListView.setAdapter(mMyReleaseInfoAdapter);
                        }
                        ToastUtil.makeText("数据已全部加载完");
                        refreshLayout.finishLoadmoreWithNoMoreData();
                        return;
                    }

                    // Appending through the existing adapter happens only when one exists and the
                    // page has rows.
                    if (mMyReleaseInfoAdapter != null && mSupplyDemandReleaseListBean.size() > 0) {
                        if (currentPage == 1) {
                            releaseAllItems.clear();
                            // On page 1 the adapter is first given the just-cleared list, and then
                            // the new rows are added.
                            mMyReleaseInfoAdapter.replaceAll(releaseAllItems);
                        }
                        releaseAllItems.addAll(mSupplyDemandReleaseListBean);
                        mMyReleaseInfoAdapter.setData(releaseAllItems);
                        mMyReleaseInfoAdapter.notifyDataSetChanged();
                    } else {
                        // This path is taken when no adapter exists, for example on first load or
                        // after a tab click, or when the page came back empty; it rebuilds the
                        // adapter over all accumulated items.
                        releaseAllItems.addAll(mSupplyDemandReleaseListBean);
                        mMyReleaseInfoAdapter = new MyReleaseInfoAdapter(getActivity(), R.layout.fragment_my_release_item, releaseAllItems, this);
                        mListView.setAdapter(mMyReleaseInfoAdapter);
                    }

                } else if (request.equals("http://203.0.113.1/api/demandSupply/participateListJson")) {
                    //我参与的列表数据
                    mBasicInfoBean = ParseUtil.parseDataToCollection(resultJSONObject.getJSONArray("data"), BasicInfoBean.class);
                    if (mBasicInfoBean == null) {
                        progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "暂无数据", "");
                        return;
                    }
                    int total = Integer.parseInt(resultJSONObject.getString("total"));
                    if (currentPage == 1) {
                        partackAllItems.clear();
                    }
                    if (partackAllItems.size() == total) {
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

                } else if (request.equals("http://203.0.113.1/api/demandSupply/updateBasicInfo")) {
                    //下架
                    ToastUtil.makeText("成功下架");
                }
            } else if (code.equals("-1")) {
                ToastUtil.makeText(message);
            } else if (code.equals("-100")) {
            } else {
                ToastUtil.makeText(message);
            }
        } catch (Exception e) {
            // Any parse failure shows the error view, and its retry button reloads page 1 of the
            // active tab.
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
            // A failed delist request also gets its own toast, on top of the error view.
            if (request.equals("http://203.0.113.1/api/demandSupply/updateBasicInfo")) {
                ToastUtil.makeText("下架失败");
            }
            e.printStackTrace();
        }

    }

    @Override
    protected void initDataOnFailure(String request, int statusCode, String errorMsg) {
        super.initDataOnFailure(request, statusCode, errorMsg);
        // A status code of -1 shows a login prompt whose button calls clearUserInfo instead of
        // retrying.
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
        if (request.equals("http://203.0.113.1/api/demandSupply/updateBasicInfo")) {
            ToastUtil.makeText("下架失败");
        }
    }

    @Override
    protected void initDataOnFinish() {
        super.initDataOnFinish();
        // Page 1 ends the pull-to-refresh and resets the no-more-data flag set at the end of an
        // earlier load, so load-more works again; other pages end the load-more footer.
        if (currentPage == 1) {
            refreshLayout.finishRefresh();
            refreshLayout.resetNoMoreData();
        } else {
            refreshLayout.finishLoadmore();
        }
    }

    @Override
    public void onClick(int position, int type, int id, int supplyDemandType) {
        // Type 0 delists the item by id. Types 1 and -1 open the same edit screen, chosen by
        // supplyDemandType (0 or 1), with the id and order 1. Any other type or supplyDemandType
        // does nothing.
        if (type == 0) {
            //下架
            getApiLowerShelf(id);
        } else if (type == 1) {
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
        } else if (type == -1) {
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

    /**
     * 查看我发布的详情
     *
     * @param releaseStatus     发布状态（-1待发布）
     * @param releaseId         Id
     * @param supplyDemandType 供应类型(0:商品,1:采购)
     */
    @Override
    public void onReleaseCheckClick(int position, int releaseStatus, int releaseId, int supplyDemandType) {
        // A status of -1 blocks the detail screen and shows a toast asking to release first.
        if (releaseStatus == -1) {
            ToastUtil.makeText("待发布，请先发布");
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("orderStatus", releaseStatus);
            bundle.putInt("supplyDemandType", supplyDemandType);
            bundle.putInt("supplyDemandId", releaseId);
            readyGo(MyReleaseSupplyDetailActivity.class, bundle);
        }


    }

    /**
     * 查看我参与的详情
     *
     * @param partackStatus     状态
     * @param releaseId         Id
     * @param supplyDemandType 供应类型(0:商品,1:采购)
     */
    @Override
    public void onPartackCheckClick(int position, int partackStatus, int releaseId, int supplyDemandType) {
        // Unlike the released list, a participated item always opens its detail screen without any
        // status check.
        Bundle bundle = new Bundle();
        bundle.putInt("orderStatus", partackStatus);
        bundle.putInt("supplyDemandType", supplyDemandType);
        bundle.putInt("supplyDemandId", releaseId);
        readyGo(MyPartackSupplyDetailActivity.class, bundle);
    }
}
