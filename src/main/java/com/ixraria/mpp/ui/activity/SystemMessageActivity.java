/*
 * Shows a paged list of system messages with pull-to-refresh, load-more, an edit mode for
 * multi-select deletion and a tap-through to a detail screen. getApi posts a signed request for
 * one page and records that page in currentPage. Replies arrive in initDataOnSucess or
 * initDataOnFailure, and initDataOnFinish closes the refresh header or the load-more footer
 * depending on whether page 1 was asked for. Pages accumulate in allItems, which backs the adapter
 * and is also what item clicks, select-all and delete act on. Checkbox changes come back through
 * onShowItemClick into selectList, and the delete button removes those beans from allItems.
 */
package com.ixraria.mpp.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.entity.SystemMessageBean;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.ui.adapter.SystemMessageAdapter;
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

public class SystemMessageActivity extends BaseActivity implements SystemMessageAdapter.OnShowItemClickListener {

    private ListView mListview;
    /**
     * Holds only the most recently parsed page; allItems keeps every page loaded so far.
     */
    private List<SystemMessageBean> mSystemMessageBean;
    private SystemMessageAdapter mSystemMessageAdapter;
    private SmartRefreshLayout mRefreshLayout;

    /**
     * Every loaded page in display order; the adapter is given this same list, so list positions
     * index straight into it.
     */
    private List<SystemMessageBean> allItems = new ArrayList<>();
    /**
     * Beans ticked in edit mode; a contains check before each add keeps it free of duplicates.
     */
    private ArrayList<SystemMessageBean> selectList;// 选择的列表
    private SparseArray<Boolean> checkStates;
    private TextView mDeleteButton;// 删除按钮
    private TextView mAllSelectButton;// 全选按钮
    /**
     * Bottom bar holding the select-all and delete buttons, made visible only while edit mode is
     * on.
     */
    private LinearLayout mLayout;
    private ProgressActivity mProgress;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("系统消息");
        setToolBarLeftBack();
        selectList = new ArrayList<>();
        // Page 1 is requested as soon as the screen is created, under the full-screen loading
        // view.
        getApi(1);
    }

    @Override
    protected void findViews() {
        super.findViews();
        mProgress = (ProgressActivity) findViewById(R.id.progress);
        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.system_message_refreshLayout);
        mListview = (ListView) findViewById(R.id.system_message_listview);
        mDeleteButton = (TextView) findViewById(R.id.activity_system_message_button_delete);
        mAllSelectButton = (TextView) findViewById(R.id.activity_system_message_button_allselect);
        mListview = (ListView) findViewById(R.id.system_message_listview);
        mLayout = (LinearLayout) findViewById(R.id.activity_system_message_button_ll_layout);

    }

    @Override
    public void setListener() {
        super.setListener();
        //启用自动加载
        mRefreshLayout.setEnableAutoLoadmore(true);
        //下拉刷新监听
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Waits one second before refetching page 1; a successful page-1 reply replaces
                // allItems rather than extending it.
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getApi(1);
                    }
                }, 1000);
            }
        });
        //上拉加载监听
        mRefreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Asks for the page after the last one requested, because currentPage is
                        // set when a request is sent, not when it succeeds.
                        getApi(currentPage + 1);
                    }
                }, 1000);
            }
        });
        //删除
        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Until the first successful load there is no adapter, so edit mode cannot be
                // entered.
                if (mSystemMessageAdapter == null) {
                    return;
                }
                //编辑：显示选择框
                mSystemMessageAdapter.setShowCheckBox(true);//更新数据
                // Swaps the toolbar's delete action for the cancel action, so only one of the two
                // is offered at a time.
                setToolBarRightDelete(false);
                setToolBarRightCancel(true);
                showOpervate();
                mSystemMessageAdapter.notifyDataSetChanged();
            }
        });
        //完成
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //完成：隐藏选择框
                mSystemMessageAdapter.setShowCheckBox(false);//更新数据
                // Restores the normal toolbar; the beans' checked flags and selectList are left as
                // they are.
                setToolBarRightDelete(true);
                setToolBarRightCancel(false);
                dismissOperate();
                mSystemMessageAdapter.notifyDataSetChanged();
            }
        });
        //点击详情
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The click only goes through when AppUtils.isClickAllowed returns true.
                if (AppUtils.isClickAllowed()) {
                    // Position i maps directly to allItems because the adapter was built over that
                    // same list.
                    SystemMessageBean mbean = allItems.get(i);
                    Bundle bundle = new Bundle();
                    // Stored under the key "object", which SystemMessageDetailActivity reads back.
                    bundle.putSerializable("object", mbean);
                    readyGo(SystemMessageDetailActivity.class, bundle);
                }
            }
        });

    }

    private void getApi(int page) {
        // Only a page-1 load covers the screen with the loading view; load-more relies on the
        // refresh layout's footer instead.
        if (page == 1) {
            mProgress.showLoading();
        }
        // Recorded before sending so the reply and finish callbacks can tell a refresh from a
        // load-more.
        currentPage = page;
        // The TreeMap keeps keys sorted ("page" before "pageSize"), so the signature is built in a
        // fixed key order; its values must match the params sent below.
        SortedMap<Object, Object> map = new TreeMap<Object, Object>();
        map.put("page", page);
        map.put("pageSize", pageSize);
        String sign = createSign("utf-8", map);
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("pageSize", pageSize);
        getData("http://203.0.113.1/api/notice/inMailResult",
                params, sign,
                Verb.POST, 8);
    }

    @Override
    protected void initDataOnSucess(String url, String responseString, Header[] hs) {
        super.initDataOnSucess(url, responseString, hs);

        try {
            JSONObject json = new JSONObject(responseString);
            String code = json.getString("code");
            String message = json.getString("message");
            if (code.equals("200")) {
                // 获取数据成功
                mProgress.showContent();
                // Only the message-list reply is handled; the URL must match the one used in
                // getApi.
                if (url.equals("http://203.0.113.1/api/notice/inMailResult")) {
                    // 获取消息列表
                    mSystemMessageBean = ParseUtil.parseDataToCollection
                            (json, "data", SystemMessageBean.class);
                    // A null parse result shows the empty-state view and skips the count check.
                    if (mSystemMessageBean == null) {
                        mProgress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "暂无数据", "");
                        return;
                    }
                    // "count" is the server's total number of messages and is compared with how
                    // many are already held.
                    int count = Integer.parseInt(json.getString("count"));
                    if (currentPage == 1) {
                        allItems.clear();
                    }
                    // The check runs before this page is appended: with count 25 and 25 items
                    // already held, the load-more gets a toast and the footer switches to its
                    // no-more-data state.
                    if (allItems.size() == count) {
                        // 数据已全部加载完毕
                        ToastUtil.makeText("数据已全部加载完");
                        mRefreshLayout.finishLoadmoreWithNoMoreData();//将不会再次触发加载更多事件
                    } else {
                        // An existing adapter gets the grown list; a first load, or a reply with
                        // an empty page, falls through to building a new adapter.
                        if (mSystemMessageAdapter != null && mSystemMessageBean.size() > 0) {
                            if (currentPage == 1) {
                                allItems.clear();
                                mSystemMessageAdapter.replaceAll(allItems);
                            }
                            allItems.addAll(mSystemMessageBean);
                            mSystemMessageAdapter.setData(allItems);
                            mSystemMessageAdapter.notifyDataSetChanged();
                        } else {
                            allItems.addAll(mSystemMessageBean);
                            // The adapter is built over allItems itself, and this activity
                            // registers as its checkbox listener so ticks reach selectList.
                            mSystemMessageAdapter = new SystemMessageAdapter(SystemMessageActivity.this,
                                    R.layout.activity_system_message_listview_item, allItems);
                            mListview.setAdapter(mSystemMessageAdapter);
                            mSystemMessageAdapter.setOnShowItemClickListener(this);
                        }
                    }
                }
            } else if (code.equals("-1")) {
                ToastUtil.makeText(message);
            } else if (code.equals("-3")) {
                // 获取数据失败
                mProgress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "获取数据失败！", "重新加载", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getApi(1);
                    }
                });
            } else {
                ToastUtil.makeText(message);
            }
        } catch (Exception e) {
            // A parse failure, such as a missing "code", "message" or "count" field or a count
            // that is not a number, shows the same reload-from-page-1 error view.
            mProgress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "获取数据失败！", "重新加载", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getApi(1);
                }
            });
        }

    }

    @Override
    protected void initDataOnFailure(String url, int statusCode, String responseString) {
        super.initDataOnFailure(url, statusCode, responseString);
        mProgress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "获取数据失败！", "重新加载", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getApi(1);
            }
        });
    }

    @Override
    protected void initDataOnFinish() {
        super.initDataOnFinish();
        // After a page-1 request the refresh header closes and the no-more-data flag is cleared,
        // so load-more works again after a refresh; otherwise only the footer closes.
        if (currentPage == 1) {
            mRefreshLayout.finishRefresh();
            mRefreshLayout.resetNoMoreData();
        } else {
            mRefreshLayout.finishLoadmore();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_system_message;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onShowItemClick(SystemMessageBean mBean) {
        // Mirrors the bean's checked flag into selectList; the contains checks make repeated calls
        // for the same bean harmless.
        if (mBean.isChecked()) {
            // 添加
            if (!selectList.contains(mBean) ) {
                selectList.add(mBean);
            }
        } else {
            // 移除
            if (selectList.contains(mBean) ) {
                selectList.remove(mBean);
            }
        }
    }

    /**
     * Slides the bottom bar in and attaches fresh button listeners each time edit mode is entered.
     */
    private void showOpervate() {
        mLayout.setVisibility(View.VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.push_bottom_in);
        mLayout.setAnimation(anim);
        mAllSelectButton.setOnClickListener(new View.OnClickListener() {
            // Belongs to this listener instance, so each new entry into edit mode starts with the
            // button in select-all mode.
            private boolean falg = true;// true代表全选，false说明全选按钮目前应该是取消全选状态。
            @Override
            public void onClick(View v) {
                // 全选
                if (falg) {
                    falg = false;
                    // Ticks every loaded bean and adds only those not already listed, so beans
                    // ticked one by one earlier are not added twice.
                    for (SystemMessageBean mBean : allItems) {
                        if(!mBean.isChecked()){
                            mBean.setChecked(true);
                        if(!selectList.contains(mBean) )
                                selectList.add(mBean);
                        }
                    }
                }
                else {
                    // 取消全选
                    falg = true;
                    // Unticks every loaded bean and drops it from selectList.
                    for (SystemMessageBean mBean : allItems) {
                        if(mBean.isChecked()){
                            mBean.setChecked(false);
                            if(selectList.contains(mBean) )
                                selectList.remove(mBean);
                        }
                    }

                }
                mSystemMessageAdapter.notifyDataSetChanged();
            }
        });

        mDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectList != null && selectList.size() > 0) {
                    // Removes the selected beans from the shared list and redraws; selectList is
                    // then emptied so the next delete starts from nothing.
                    allItems.removeAll(selectList);
                    mSystemMessageAdapter.setData(allItems);
                    mSystemMessageAdapter.notifyDataSetChanged();
                    selectList.clear();
                } else {
                    // With nothing selected the user is asked to pick items and the list is
                    // unchanged.
                    Toast.makeText(SystemMessageActivity.this, "请选择条目", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Hides the bottom bar with the slide-out animation when edit mode ends.
     */
    private void dismissOperate() {
        Animation anim = AnimationUtils.loadAnimation(this, R.anim.push_bottom_out);
        mLayout.setVisibility(View.GONE);
        mLayout.setAnimation(anim);
    }


}
