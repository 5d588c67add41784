/*
 * Loads a list of coal prices with a signed POST request and shows them in a ListView, with a
 * ProgressActivity switching between loading, content, empty and error states. getApi records the
 * page and sends the request, and initDataOnSucess parses the reply into allItems, which backs the
 * adapter. A row tap comes back through the adapter's callback and opens
 * CoalPriceListDetailActivity with that row's coal type and bean. Every retry path reloads from
 * page 1.
 */
package com.ixraria.mpp.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.entity.CoalPriceListBean;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.ui.adapter.CoalPriceListAdapter;
import com.ixraria.mpp.ui.fragment.CoalPriceInfoFragment;
import com.ixraria.mpp.utils.AppUtils;
import com.ixraria.mpp.utils.ParseUtil;
import com.ixraria.mpp.utils.ToastUtil;
import com.xiaochao.lcrapiddeveloplibrary.viewtype.ProgressActivity;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

public class CoalPriceListActivity extends BaseActivity implements CoalPriceListAdapter.CallBackHistoryPrice
{

    private ListView                  mListView;

    private CoalPriceListAdapter      mAdapter;

    /**
     * Holds only the most recently parsed page, while allItems below accumulates pages and is the
     * list the adapter shows.
     */
    private List<CoalPriceListBean>   mCoalPriceListBean;
    private List<CoalPriceListBean>   allItems   = new ArrayList<>();

    private ProgressActivity          progress;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("煤炭价格");
        setToolBarLeftBack();
        // getApi calls progress.showLoading, so it relies on progress already being set by
        // findViews when this runs.
        getApi(1);
    }


    @Override
    protected void findViews() {
        super.findViews();
        mListView = (ListView)findViewById(R.id.activity_coalprice_listview);
        progress = (ProgressActivity)findViewById(R.id.progress);
    }

    @Override
    public void setListener() {
        super.setListener();
    }

    private void getApi(int page) {
        // The response handler reads currentPage to decide whether to drop earlier rows, so it
        // must be set before the request goes out.
        currentPage = page;
        // The sign is computed over the same two values that are sent, with TreeMap keeping the
        // keys sorted, so a parameter added to the request must also be added here.
        SortedMap<Object,Object> parameters = new TreeMap<Object,Object>();
        parameters.put("page", page);
        parameters.put("pageSize", pageSize);
        String sign = createSign("utf-8", parameters);
        RequestParams requestParams = new RequestParams();
        requestParams.put("page", page);
        requestParams.put("pageSize", pageSize);
        // The URL string is compared verbatim in initDataOnSucess, so both copies must stay
        // identical.
        getData("http://203.0.113.10/api/coalPrice/selectCoalTypeNewsPriceList",requestParams,sign,
                Verb.POST,8);
        progress.showLoading();
    }

    @Override
    protected void initDataOnSucess(String url, String responseBody, Header[] headers) {
        super.initDataOnSucess(url, responseBody, headers);
        try {
            // Malformed JSON or a missing code or msg throws here and lands in the catch below,
            // which shows the reload error.
            JSONObject result = new JSONObject(responseBody);
            String code = result.getString("code");        // 获取返回的 code 编号
            String msg = result.getString("msg");          // 获取返回的 Msg
            // The content view is shown before parsing, so a null parse result switches it
            // straight to the empty view.
            if (code.equals("200")){
                progress.showContent();
                if(url.equals("http://203.0.113.10/api/coalPrice/selectCoalTypeNewsPriceList")){
                    mCoalPriceListBean = ParseUtil.parseDataToCollection(result, "data", CoalPriceListBean.class);
                    if (this.mCoalPriceListBean == null) {
                        progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "暂无数据", "");
                        return;
                    }
                    // On a page-1 reply, earlier rows are dropped so a reload does not append
                    // duplicates.
                    if(currentPage == 1){
                        allItems.clear();
                    }
                    // With an adapter and a non-empty page, the rows are appended and pushed with
                    // setData; on page 1 the adapter is first emptied through replaceAll.
                    if (mAdapter != null && mCoalPriceListBean.size() > 0) {
                        if (currentPage == 1) {
                            allItems.clear();
                            mAdapter.replaceAll(allItems);
                        }
                        allItems.addAll(mCoalPriceListBean);
                        mAdapter.setData(allItems);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // Reached on the first load, and also when a page arrives with zero rows;
                        // in both cases a new adapter is built over allItems.
                        allItems.addAll(mCoalPriceListBean);
                        mAdapter = new CoalPriceListAdapter(this, R.layout.activity_coalprice_listview_item, allItems,this);
                        mListView.setAdapter(mAdapter);
                    }
                }
            } else if (code.equals("-1")) {
                ToastUtil.makeText(msg);
            } else if (code.equals("-3")){
                progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getApi(1);
                    }
                });
            }else {
                ToastUtil.makeText(msg);
            }
        }
        catch (Exception ex)
        {
            progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getApi(1);
                }
            });
            ex.printStackTrace();
        }
    }

    /**
     * A transport failure gets the same reload-from-page-1 error view as a parse failure.
     */
    @Override
    protected void initDataOnFailure(String url, int statusCode, String error_msg)
    {
        super.initDataOnFailure(url, statusCode, error_msg);
        progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getApi(1);
            }
        });
    }

    @Override
    protected void initDataOnFinish() {
        super.initDataOnFinish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_coalprice_list;
    }

    @Override
    public void onClick(View view, int position) {
        String coalId =  allItems.get(position).getCoalType();
        // Navigation happens only when AppUtils.isClickAllowed() returns true.
        if(AppUtils.isClickAllowed()){
            Bundle bundle = new Bundle();
            bundle.putString("coalId",coalId);
            // The selected bean is passed as a Serializable extra, keyed by CoalPriceInfoFragment's
            // simple name, which is the key CoalPriceListDetailActivity reads.
            bundle.putSerializable(CoalPriceInfoFragment.class.getSimpleName(), allItems.get(position));
            readyGo(CoalPriceListDetailActivity.class,bundle);
        }
    }
}
