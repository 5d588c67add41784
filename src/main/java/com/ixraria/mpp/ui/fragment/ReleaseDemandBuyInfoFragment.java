/*
 * Lists the user's own published supply and purchase entries, and the entries the user took part
 * in, with two text tabs switching between them on one shared ListView. releaseType remembers
 * which list the last list request was for, and the refresh, load-more and retry handlers read it
 * to pick getApiMyRelease or getApiMyPartak. Responses arrive in initDataOnSucess, which branches
 * on whether TAG equals an endpoint URL, builds each list in its own collection and adapter, and
 * shows toasts for take-down results. initDataOnFinish then ends the refresh or load-more
 * animation. Adapter callbacks send row actions to a signed take-down request, to the supply or
 * purchase form screens, or to detail screens.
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
 * 我要发布，之后，求购信息发布的详情
 */
public class ReleaseDemandBuyInfoFragment extends BaseFragment implements MyPartackInfoAdapter.CallBackMyPartackCheck, MyReleaseInfoAdapter.CallBackMyRelease {
    private static final String TAG = ReleaseDemandBuyInfoFragment.class.getSimpleName();
    private ListView mListView;
    private ProgressActivity progress;
    private RefreshLayout refreshLayout;
    /**
     * The last parsed page of the participation list.
     */
    private List<BasicInfoBean> mBasicInfoBean;
    private TextView mMyRelease;
    private TextView mMyPartack;
    /**
     * The last parsed page of the release list.
     */
    private List<BasicInfoBean> mSupplyDemandReleaseListBean;
    private MyReleaseInfoAdapter mMyReleaseInfoAdapter;//我的发布的adapater
    private MyPartackInfoAdapter mMyPartackInfoAdapter;//我参与的适配器


    /**
     * Each of these two collections is cleared on a page-1 response for its tab, and its size is
     * compared with the server's total to decide when paging ends.
     */
    private List<BasicInfoBean> allItems = new ArrayList<>();//我的发布--存放数据
    private List<BasicInfoBean> partackAllItems = new ArrayList<>();//我参与的--存放数据--

    /**
     * Either "myrelease" or "mypartake", set at the start of each list request. The refresh,
     * load-more and retry handlers read it to pick the endpoint.
     */
    private String releaseType;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_buy_goods_info;
    }

    @Override
    public void finishCreateView(Bundle state) {
        // Opens on the release tab. The call also sets releaseType, which the refresh, load-more
        // and retry handlers depend on.
        getApiMyRelease(1);
    }

    @Override
    public void findViews(View view) {
        super.findViews(view);
        mListView = (ListView) view.findViewById(R.id.fragment_supply_goods_info_listview);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.fragment_supply_goods_info_refreshLayout);
        progress = (ProgressActivity) view.findViewById(R.id.progress);

        mMyRelease = (TextView) view.findViewById(R.id.fragment_supply_goods_info_tv_my_release);
        mMyPartack = (TextView) view.findViewById(R.id.fragment_supply_goods_info_tv_my_partack);
    }

    @Override
    public void setListener() {
        super.setListener();
        refreshLayout.setEnableAutoLoadmore(true);//开启自动加载功能
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // After a one-second delay, page 1 of the tab named by releaseType is reloaded.
                // initDataOnFinish ends the refresh animation, not a timer.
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
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Asks for the page after currentPage on whichever tab releaseType names.
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (releaseType.equals("myrelease")) {
                            getApiMyRelease(currentPage + 1);
                        } else {
                            getApiMyPartak(currentPage + 1);
                        }
                    }
                }, 1000);
            }
        });
        mMyRelease.setOnClickListener(new View.OnClickListener() {//查看我的发布
            @Override
            public void onClick(View v) {
                // Dropping the adapter makes the next release response build a new one and set it
                // on the shared ListView, which replaces a participation adapter if one is
                // attached.
                mMyReleaseInfoAdapter = null;

                mMyRelease.setTextColor(getResources().getColor(R.color.app_color));
                mMyPartack.setTextColor(getResources().getColor(R.color.app_titlecolor1));
                getApiMyRelease(1);
            }
        });
        mMyPartack.setOnClickListener(new View.OnClickListener() {//查看我参与的
            @Override
            public void onClick(View v) {
                // Does the same for the participation adapter, and the color swap marks the
                // selected tab.
                mMyPartackInfoAdapter = null;
                mMyPartack.setTextColor(getResources().getColor(R.color.app_color));
                mMyRelease.setTextColor(getResources().getColor(R.color.app_titlecolor1));
                getApiMyPartak(1);

            }
        });
    }

    /**
     * 获取我发布的信息
     */
    private void getApiMyRelease(int page) {
        // Recorded before the request so that retry and paging stay on this tab.
        releaseType = "myrelease";
        currentPage = page;
        SortedMap<Object, Object> paramTags = new TreeMap<>();
        paramTags.put("type", "1");
        paramTags.put("page", page);
        paramTags.put("pageSize", pageSize);

        createSign("utf-8", paramTags);
        RequestParams params = new RequestParams();
        params.put("type", "1");
        params.put("page", page);
        params.put("pageSize", pageSize);

        String url = "http://203.0.113.1/api/demandSupply/launchListJson";
        getData(url, params, "noverify", Verb.POST, 8);

        // Only a first page shows the full loading view. Later pages keep the list visible under
        // the load-more footer.
        if (currentPage == 1) {
            progress.showLoading();
        }
    }

    /**
     * 我参与的信息
     */
    private void getApiMyPartak(int page) {
        releaseType = "mypartake";
        currentPage = page;
        SortedMap<Object, Object> paramTags = new TreeMap<>();
        paramTags.put("type", "1");
        paramTags.put("page", page);
        paramTags.put("pageSize", pageSize);

        createSign("utf-8", paramTags);
        RequestParams params = new RequestParams();
        params.put("type", "1");
        params.put("page", page);
        params.put("pageSize", pageSize);

        String url = "http://203.0.113.1/api/demandSupply/participateListJson";
        getData(url, params, "noverify", Verb.POST, 8);
        if (currentPage == 1) {
            progress.showLoading();
        }
    }

    /**
     * 下架
     *
     * @param id 供应求购的id
     */
    private void getApiLowerShelf(int id) {
        // Signed over the id alone. On success the handler only shows a toast, and the list is not
        // reloaded.
        SortedMap<Object, Object> paramTags = new TreeMap<>();
        paramTags.put("id", id);

        String verify = createSign("utf-8", paramTags);
        RequestParams params = new RequestParams();
        params.put("id", id);

        String url = "http://203.0.113.1/api/demandSupply/updateBasicInfo";
        getData(url, params, verify, Verb.POST, 8);

    }

    @Override
    protected void initDataOnSucess(String TAG, String response, Header[] headers) {
        super.initDataOnSucess(TAG, response, headers);
        try {
            JSONObject mJSJONObject = new JSONObject(response);
            String code = mJSJONObject.getString("code");
            String message = mJSJONObject.getString("message");
            if (code.equals("200")) {
                // Every 200 response, take-down results included, restores the content view first.
                progress.showContent();
                if (TAG.equals("http://203.0.113.1/api/demandSupply/launchListJson")) {//我的发布
                    //数据获取成功，解析
                    mSupplyDemandReleaseListBean = ParseUtil.parseDataToCollection(mJSJONObject.getJSONArray("data"),
                            BasicInfoBean.class);
                    // A null list shows the empty view and returns without changing allItems or
                    // the adapter.
                    if (mSupplyDemandReleaseListBean == null) {
                        progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "暂无数据", "");
                        return;
                    }

                    int total = Integer.parseInt(mJSJONObject.getString("total"));

                    // A page-1 response starts the release list over.
                    if (currentPage == 1) {
                        allItems.clear();
                    }

                    // Tested before the new page is added, so paging stops on the response that
                    // arrives once allItems already holds total items. With total 0 on page 1, the
                    // cleared list matches at once, so an attached adapter is emptied and the
                    // empty view is shown.
                    if (allItems.size() == total) {
                        if (total == 0) {
                            if (mMyReleaseInfoAdapter != null) {
                                mMyReleaseInfoAdapter.replaceAll(allItems);
                            }
                            progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "暂无数据", "");
                        }
                        ToastUtil.makeText("数据已全部加载完");
                        refreshLayout.finishLoadmoreWithNoMoreData();
                    } else {
                        // The existing adapter is reused only when it exists and the page has
                        // items. Otherwise, for example right after the tab was clicked or when an
                        // empty page arrives, a new adapter is built around this page's list and
                        // attached.
                        if (mMyReleaseInfoAdapter != null && mSupplyDemandReleaseListBean.size() > 0) {
                            if (currentPage == 1) {
                                allItems.clear();
                                mMyReleaseInfoAdapter.replaceAll(allItems);
                            }
                            mMyReleaseInfoAdapter.addAll(mSupplyDemandReleaseListBean);

                            mMyReleaseInfoAdapter.notifyDataSetChanged();
                        } else {
                            mMyReleaseInfoAdapter = new MyReleaseInfoAdapter(getActivity(), R.layout.fragment_my_release_item, mSupplyDemandReleaseListBean, this);
                            mListView.setAdapter(mMyReleaseInfoAdapter);
                        }

                        // Appended whichever adapter path ran, so allItems counts every item
                        // received for the comparison with total.
                        allItems.addAll(mSupplyDemandReleaseListBean);
                    }
                } else if (TAG.equals("http://203.0.113.1/api/demandSupply/participateListJson")) {//我参与的
                    // The participation branch follows the same steps, using partackAllItems and
                    // mMyPartackInfoAdapter.
                    mBasicInfoBean = ParseUtil.parseDataToCollection(mJSJONObject.getJSONArray("data"),
                            BasicInfoBean.class);
                    if (mBasicInfoBean == null) {
                        progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "暂无数据", "");
                        return;
                    }
                    int total = Integer.parseInt(mJSJONObject.getString("total"));


                    if (currentPage == 1) {
                        partackAllItems.clear();
                    }

                    if (partackAllItems.size() == total) {
                        if (total == 0) {
                            if (mMyPartackInfoAdapter != null) {
                                mMyPartackInfoAdapter.replaceAll(partackAllItems);
                            }
                            progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "暂无数据", "");
                        }
                        ToastUtil.makeText("数据已全部加载完");
                        refreshLayout.finishLoadmoreWithNoMoreData();
                    } else {
                        if (mMyPartackInfoAdapter != null && mBasicInfoBean.size() > 0) {
                            if (currentPage == 1) {
                                partackAllItems.clear();
                                mMyPartackInfoAdapter.replaceAll(partackAllItems);
                            }
                            // Unlike the release branch, the combined list itself is appended to
                            // first and then handed to the adapter, through setData here or
                            // through the constructor below.
                            partackAllItems.addAll(mBasicInfoBean);

                            mMyPartackInfoAdapter.setData(partackAllItems);
                            mMyPartackInfoAdapter.notifyDataSetChanged();

                        } else {
                            partackAllItems.addAll(mBasicInfoBean);
                            mMyPartackInfoAdapter = new MyPartackInfoAdapter(getActivity(), R.layout.fragment_my_partack_item, partackAllItems, this);
                            mListView.setAdapter(mMyPartackInfoAdapter);
                        }
                    }
                } else if (TAG.equals("http://203.0.113.1/api/demandSupply/updateBasicInfo")) {//下架
                    // A take-down only confirms with a toast. The shown list keeps the item until
                    // the next reload.
                    ToastUtil.makeText("成功下架");

                } else if (TAG.equals("http://203.0.113.1/api/demandSupply/addBasicInfo")) {//添加
                    ToastUtil.makeText("重新发布成功");
                }
            } else if (code.equals("-1")) {
                // All non-200 codes restore the content view. "-1" and unknown codes show the
                // server's message, and "-100" shows nothing.
                progress.showContent();
                ToastUtil.makeText(message);
            } else if (code.equals("-100")) {
                progress.showContent();
            } else {
                progress.showContent();
                ToastUtil.makeText(message);
            }

        } catch (Exception e) {
            // Any parse failure, whatever the TAG, replaces the screen with the error view, whose
            // retry reloads page 1 of the tab named by releaseType. Take-down and republish
            // failures also get a toast.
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
            if (TAG.equals("http://203.0.113.1/api/demandSupply/updateBasicInfo")) {//下架失败
                ToastUtil.makeText("下架失败");

            } else if (TAG.equals("http://203.0.113.1/api/demandSupply/addBasicInfo")) {//添加
                ToastUtil.makeText("重新发布失败");
            }
            e.printStackTrace();
        }
    }

    @Override
    protected void initDataOnFailure(String TAG, int statusCode, String responseString) {
        super.initDataOnFailure(TAG, statusCode, responseString);
        //重新加载
        if (TAG.equals("http://203.0.113.1/api/demandSupply/participateListJson")
                || TAG.equals("http://203.0.113.1/api/demandSupply/launchListJson")) {//我参与的/我的发布数据列表获取失败
            // A list request that fails with status -1 shows the empty view instead of the error
            // view.
            if (statusCode == -1) {
                progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "暂无数据", "");
                return;
            }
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
        } else if (TAG.equals("http://203.0.113.1/api/demandSupply/updateBasicInfo")) {//下架失败
            ToastUtil.makeText("下架失败");

        } else if (TAG.equals("http://203.0.113.1/api/demandSupply/addBasicInfo")) {//添加
            ToastUtil.makeText("重新发布失败");
        }
    }

    @Override
    protected void initDataOnFinish() {
        super.initDataOnFinish();
        // currentPage still holds the last list page, because the take-down request leaves it
        // alone. Page 1 means a first load or refresh, so that animation ends and the no-more-data
        // state is reset so load-more can run again. Any later page ends the load-more footer
        // instead.
        if (currentPage == 1) {
            refreshLayout.finishRefresh();
            refreshLayout.resetNoMoreData();
        } else {
            refreshLayout.finishLoadmore();
        }
    }

    /**
     * 查看我的发布信息和查看我的参与的点击事件的接口回调
     *
     * @param action     0：下架，1：编辑，-1：重新发布
     * @param supplyType 0表示供应类型,1表示求购类型
     */
    @Override
    public void onClick(int position, int action, int id, int supplyType) {
        // Edit (1) and republish (-1) open the same form with the same bundle of the id and order
        // 1. supplyType 0 picks the supply form, 1 picks the purchase form, and any other value
        // does nothing.
        if (action == 0) {//下架
            getApiLowerShelf(id);
        } else if (action == 1) {//编辑信息
            if (supplyType == 0) {//供
                Bundle bundle = new Bundle();
                bundle.putInt("id", id);
                bundle.putInt("order", 1);
                readyGo(ReleaseGoodsOneActivity.class, bundle);//供应发布

            } else if (supplyType == 1) {//求购
                Bundle bundle = new Bundle();
                bundle.putInt("id", id);
                bundle.putInt("order", 1);
                readyGo(ReleaseWantTobuyOneActivity.class, bundle);//求购发布
            }
        } else if (action == -1) {//重新发布
            if (supplyType == 0) {//发布供
                Bundle bundle = new Bundle();
                bundle.putInt("id", id);
                bundle.putInt("order", 1);
                readyGo(ReleaseGoodsOneActivity.class, bundle);//供应发布

            } else if (supplyType == 1) {//发布求购
                Bundle bundle = new Bundle();
                bundle.putInt("id", id);
                bundle.putInt("order", 1);
                readyGo(ReleaseWantTobuyOneActivity.class, bundle);//求购发布

            }
        }

    }

    /***
     * 我发布的单条资源点击
     *
     * @param position     点击的位置
     * @param orderStatus  订单状态，-1 为待发布
     * @param supplyDemandId  供应求购的id
     * @param supplyDemandType 供应求购的类型（0 供应，1 求购）
     */
    @Override
    public void onReleaseCheckClick(int position, int orderStatus, int supplyDemandId, int supplyDemandType) {
        // Entries still waiting to be published only get a toast. Others open the release detail
        // screen with the status, type and id.
        if (orderStatus == -1) {
            ToastUtil.makeText("待发布，请先发布");
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("orderStatus", orderStatus);
            bundle.putInt("supplyDemandType", supplyDemandType);
            bundle.putInt("supplyDemandId", supplyDemandId);
            readyGo(MyReleaseSupplyDetailActivity.class, bundle);//我的发布供详情
        }

    }

    /**
     * 我参与的单条资源详情
     *
     * @param supplyDemandId  供应求购的id
     * @param supplyDemandType 供应求购的类型（0 供应，1 求购）
     */
    @Override
    public void onPartackCheckClick(int position, int orderStatus, int supplyDemandId, int supplyDemandType) {
        // There is no pending check here: every participation row opens its detail screen with the
        // same three keys as the release rows.
        Bundle bundle = new Bundle();
        bundle.putInt("orderStatus", orderStatus);
        bundle.putInt("supplyDemandType", supplyDemandType);
        bundle.putInt("supplyDemandId", supplyDemandId);
        readyGo(MyPartackSupplyDetailActivity.class, bundle);
    }

}
