/*
 * Shows the user's saved addresses as a paged list, reloading page 1 on every resume and
 * pull-to-refresh and fetching the next page on load-more. Three request helpers each build a
 * sorted map to sign and a RequestParams with the same keys, then pass both to getData. The shared
 * success callback tells the responses apart by URL. Edits and deletes arrive from the adapter
 * through the DeleteCallBack methods, and each successful one reloads page 1. currentPage is set
 * by every list request and read again in the success and finish callbacks. Picking a row returns
 * its address as the result and closes the screen.
 */
package com.ixraria.mpp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.entity.SelectAddressBean;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.ui.adapter.SelectAddressAdapter;
import com.ixraria.mpp.utils.ParseUtil;
import com.ixraria.mpp.utils.PreferenceUtil;
import com.ixraria.mpp.utils.ToastUtil;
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

public class SelectAddressActivity extends BaseActivity implements SelectAddressAdapter.DeleteCallBack {
    private static final String TAG = "SelectAddressActivity";
    private ProgressActivity progress;
    private String vAddress;
    private int vId;
    private SelectAddressAdapter mAdapter;
    /**
     * Page number of the latest list request. getApiData sets it, and the callbacks use it to
     * choose between replacing and appending rows and to decide which indicator to stop.
     */
    private int currentPage = 1;
    private int pageSize = 20;
    private ListView mListView;
    private List<SelectAddressBean> selectAddressBean;
    private RefreshLayout refreshLayout;
    private Bundle bundle;
    /**
     * Rows gathered across pages. The adapter is built on this list and receives it again through
     * setData, so it is what the ListView shows.
     */
    private List<SelectAddressBean> allItems = new ArrayList<>();
    private int currentNum = -2;
    private String userId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_select_address;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("选择地址");
        setToolBarLeftBack();
        setToolBarRightAddress();
    }

    @Override
    protected void findViews() {
        super.findViews();
        mListView = (ListView) findViewById(R.id.activity_select_address_listview);
        refreshLayout = (RefreshLayout) findViewById(R.id.activity_select_address_refreshLayout);
        progress = (ProgressActivity) findViewById(R.id.progress);
    }

    @Override
    public void setListener() {
        super.setListener();
        refreshLayout.setEnableAutoLoadmore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The page-1 reload is posted to run 2000 ms after the pull gesture.
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getApiData(1);
                    }
                }, 2000);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Asks for the page after the last one requested. For example, after page
                        // 2 this requests page 3.
                        getApiData(currentPage + 1);
                    }
                }, 2000);
            }
        });
        mAddAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readyGo(AddAddressActivity.class);
            }
        });
        // Row taps do nothing here. A selection comes in through doSelect instead.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    //加载数据
    private void getApiData(int page) {
        // Stored before the request goes out, so the success and finish callbacks can see which
        // page this response belongs to.
        currentPage = page;
       // The user id is read from the "memberId" preference, with an empty string when it is
       // missing.
       userId = PreferenceUtil.getString("memberId", "");
        // TreeMap keeps the keys in sorted order for createSign. The RequestParams below repeats
        // the same three keys and values.
        SortedMap<Object, Object> mapObject = new TreeMap<>();
        mapObject.put("page", page);
        mapObject.put("pageSize", pageSize);
        mapObject.put("userId", userId);
        String sign = createSign("utf-8", mapObject);
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("pageSize", pageSize);
        params.put("userId", userId);
        getData("http://203.0.113.10/api/address/getAddress", params, sign, Verb.POST, 8);
        // The loading view stays up until a callback replaces it: content on a 200 code, or the
        // error view on failure or a parse error.
        progress.showLoading();
    }

    //修改地址接口
    private void getApiUpdateData() {
        userId = PreferenceUtil.getString("memberId", "");
        SortedMap<Object, Object> mapObject = new TreeMap<>();
        // An update signs and sends id, address and userId. The id and address come from the
        // fields set in doEdit.
        mapObject.put("id", vId);
        mapObject.put("address", vAddress);
        mapObject.put("userId", userId);
        String sign = createSign("utf-8", mapObject);
        RequestParams params = new RequestParams();
        params.put("id", vId);
        params.put("address", vAddress);
        params.put("userId", userId);
        getData("http://203.0.113.10/api/address/updateAddress", params, sign, Verb.POST, 8);
        progress.showLoading();
    }

    //删除地址接口
    private void getApiDelDate(int id) {
        // A delete signs and sends only the id, with no userId.
        SortedMap<Object, Object> mapObject = new TreeMap<>();
        mapObject.put("id", id);
        String sign = createSign("utf-8", mapObject);
        RequestParams params = new RequestParams();
        params.put("id", id);
        getData("http://203.0.113.10/api/address/delAddress", params, sign, Verb.POST, 8);
        progress.showLoading();
    }

    @Override
    protected void initDataOnSucess(String url, String response, Header[] headers) {
        super.initDataOnSucess(url, response, headers);

        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = jsonObject.getString("code");
            String message = jsonObject.getString("message");
            // Only code "200" moves on to handle the URL. "-1" and every other code except "-100"
            // toast the server message, and "-100" shows nothing.
            if (code.equals("200")) {
                progress.showContent();
                if (url.equals("http://203.0.113.10/api/address/getAddress")) {
                    // total arrives as a string. If it is not numeric, the NumberFormatException
                    // falls to the catch below and the error view is shown.
                    int total = Integer.parseInt(jsonObject.getString("total"));
                    selectAddressBean = ParseUtil.parseDataToCollection(jsonObject, "data", SelectAddressBean.class);
                    // A null parse result shows the empty view, leaves allItems as it is and skips
                    // the paging logic.
                    if (selectAddressBean == null) {
                        progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "", "暂无数据，请添加新的地址");
                        return;
                    }
                    // On page 1 the old rows are dropped, so a refresh replaces the list instead
                    // of appending to it.
                    if (currentPage == 1) {
                        allItems.clear();
                    }

                    // When the rows already held equal total, this page's rows are not added and
                    // load-more is closed. For example, with total 45 and pageSize 20, pages 1 to
                    // 3 add 20, 20 and 5 rows, and the page-4 request finds 45 == 45. With total 0
                    // on page 1, the cleared list matches at once and an existing adapter is
                    // emptied.
                    if (allItems.size() == total) {
                        if (mAdapter != null && currentPage == 1) {
                            mAdapter.replaceAll(allItems);
                            mAdapter.notifyDataSetChanged();
                        }
                        ToastUtil.makeText("数据已全部加载完");
                        refreshLayout.finishLoadmoreWithNoMoreData();
                    } else if (mAdapter != null && selectAddressBean.size() > 0) {
                        if (currentPage == 1){
                            allItems.clear();
                            mAdapter.replaceAll(allItems);
                        }
                        allItems.addAll(selectAddressBean);
                        mAdapter.setData(allItems);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        allItems.addAll(selectAddressBean);
                        mAdapter = new SelectAddressAdapter(this, R.layout.activity_select_address_list_item, allItems);
                        mListView.setAdapter(mAdapter);
                        mAdapter.setDeleteCallback(this);
                    }
                } else if (url.equals("http://203.0.113.10/api/address/delAddress")) {
                    ToastUtil.makeText("删除成功");
                    // A list reload after a successful delete, so the removed row disappears.
                    getApiData(1);
                } else if (url.equals("http://203.0.113.10/api/address/updateAddress")) {
                    ToastUtil.makeText("修改成功");
                    getApiData(1);
                }
            } else if (code.equals("-1")) {
                ToastUtil.makeText(message);
            } else if (!code.equals("-100")) {
                ToastUtil.makeText(message);
            }
        } catch (Exception e) {
            progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "",
                    "重新加载", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getApiData(1);
                        }
                    });
            e.printStackTrace();
        }
    }

    @Override
    protected void initDataOnFailure(String url, int statusCode, String responseString) {
        super.initDataOnFailure(url, statusCode, responseString);
        // Each of the three URLs has its own toast. Every failure then ends in the error view,
        // whose retry reloads page 1.
        if (url.equals("http://203.0.113.10/api/address/getAddress")) {
            ToastUtil.makeText("添加失败");
        } else if (url.equals("http://203.0.113.10/api/address/delAddress")) {
            ToastUtil.makeText("删除失败");
        } else if (url.equals("http://203.0.113.10/api/address/updateAddress")) {
            ToastUtil.makeText("修改失败");
        }
        progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "",
                "重新加载", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getApiData(1);
                    }
                });
    }

    @Override
    protected void initDataOnFinish() {
        super.initDataOnFinish();
        // Page 1 stops the refresh indicator and clears the no-more-data state so load-more works
        // again. Later pages stop only the load-more indicator. Edit and delete requests finish in
        // whichever branch matches the currentPage left by the last list request.
        if (currentPage == 1){
            refreshLayout.finishRefresh();
            refreshLayout.resetNoMoreData();
        }else {
            refreshLayout.finishLoadmore();
        }
    }

    @Override
    public void doEdit(String address, int id) {
        // Stored in fields because getApiUpdateData reads them from there, not from parameters.
        vAddress = address;
        vId = id;
        getApiUpdateData();
    }

    @Override
    public void doSelect(int position) {
        bundle = new Bundle();
        // The position indexes allItems, and the row's address goes in the result under the key
        // "address".
        bundle.putString("address", allItems.get(position).getAddress());
        Intent intent = new Intent(this, EntrustLogisticsActivity.class);
        intent.putExtras(bundle);
        // -1 is the value of Activity.RESULT_OK.
        setResult(-1, intent);
        finish();
    }

    @Override
    public void doDelete(int id) {
        // Shows a toast, then sends the delete request. The list reloads only when the delete
        // succeeds.
        ToastUtil.makeText("删除");
        getApiDelDate(id);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 1 on the first show and on every return to this screen, for example after
        // AddAddressActivity closes.
        getApiData(1);
    }
}
