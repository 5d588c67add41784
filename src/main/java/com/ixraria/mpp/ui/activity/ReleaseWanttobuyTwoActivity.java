/*
 * Loads the coal index items for the supply/demand record whose dsbiId arrives in the launching
 * intent, shows them in a list, and posts the chosen items back. onCreate starts the signed load
 * request; the adapter reports taps through onClick, which appends positions to coalTypeList, and
 * the commit button sends that list. Both replies come back through initDataOnSucess, which
 * branches on the URL: the load fills the list, and a successful save replaces this screen with
 * SuccessActivity. The progress view switches between loading, content, empty and error states
 * around each request.
 */
package com.ixraria.mpp.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.entity.CoalIndexItemListBean;
import com.ixraria.mpp.entity.SellCoalCommintBean;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.ui.adapter.ReleaseGoodsTwoLIstviewAdapter;
import com.ixraria.mpp.utils.ParseUtil;
import com.ixraria.mpp.utils.ToastUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.xiaochao.lcrapiddeveloplibrary.viewtype.ProgressActivity;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 买煤的求购信息的菜单
 */

public class ReleaseWanttobuyTwoActivity extends BaseActivity implements ReleaseGoodsTwoLIstviewAdapter.CallBackReleaseGoodsTwo {

    private static final String TAG = ReleaseWanttobuyTwoActivity.class.getSimpleName();
    private ListView mListView;
    private ProgressActivity progress;
    private TextView mCommit;

    /**
     * Identifier taken from the intent extras; both requests send it.
     */
    private String dsbiId;

    private List<CoalIndexItemListBean> mCoalIndexItemListBean;
    private ReleaseGoodsTwoLIstviewAdapter mReleaseGoodsTwoListviewAdapter;
    private RefreshLayout refreshLayout;
    /**
     * Backing list shared with the adapter; it is cleared and refilled on each successful load.
     */
    private List<CoalIndexItemListBean> allItems;

    private List<SellCoalCommintBean> mSellCoalCommintList;
    private StringBuffer stringBuffer;
    /**
     * Comma-terminated value sent as the list parameter; the preset value goes out unchanged if no
     * row is tapped, and the first tap replaces it with the tapped positions.
     */
    private String coalTypeList = "9,15,23,29,35,41,51,56,62,69,77,83,96,";



    /**
     * The lists are created in the constructor, so they exist before onCreate triggers the first
     * load.
     */
    public ReleaseWanttobuyTwoActivity() {
        this.allItems = new ArrayList<>();
        this.mSellCoalCommintList = new ArrayList<>();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_release_goods_two;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the load so onClick always has a buffer to append to.
        stringBuffer = new StringBuffer();
        if (getIntent() != null) {
            dsbiId = getIntent().getExtras().getString("dsbiId");
            getApi();
        }else {
            ToastUtil.makeText("获取煤炭指标数据失败");
        }

    }


    @Override
    protected void findViews() {
        super.findViews();
        mListView = (ListView) findViewById(R.id.listview);
        progress = (ProgressActivity) findViewById(R.id.progress);
        mCommit = (TextView) findViewById(R.id.activity_release_goods_two_tv_commit);
    }

    @Override
    public void setListener() {
        super.setListener();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        mCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getApiCommit();
            }
        });
    }

    /**
     * 获取煤炭指标
     */
    private void getApi() {

        SortedMap<Object, Object> params = new TreeMap<>();
        params.put("dsbiId", dsbiId);
        //进行签名
        String mSign = createSign("utf-8", params);

        //传的数据
        RequestParams mParams = new RequestParams();
        mParams.put("dsbiId", dsbiId);

        //访问接口
        getData("http://203.0.113.1/api/demandSupply/addCoalInfo", mParams, mSign, Verb.POST, 8);
        progress.showLoading();
    }

    /**
     * 提交选择的煤炭指标
     */
    private void getApiCommit() {

        // Unlike getApi, this request builds no signature and passes the literal noverify in its
        // place.
        RequestParams mParams = new RequestParams();
        mParams.put("dsbiId", dsbiId);
        mParams.put("list", coalTypeList);

        //访问接口
        getData("http://203.0.113.1/api/demandSupply/saveCoalInfo", mParams, "noverify", Verb.POST, 8);
        progress.showLoading();
    }

    @Override
    protected void initDataOnSucess(String url, String response, Header[] headers) {
        super.initDataOnSucess(url, response, headers);

        try {
            JSONObject object = new JSONObject(response);
            String code = object.getString("code");
            String message = object.getString("message");

            if (code.equals("200")) {
                if (url.equals("http://203.0.113.1/api/demandSupply/addCoalInfo")) {
                    progress.showContent();
                    // A null result shows the empty state, while an empty list still goes through
                    // the adapter branch below.
                    mCoalIndexItemListBean = ParseUtil.parseDataToCollection(object, "coalIndexItemList", CoalIndexItemListBean.class);
                    //判断数据是否为空，不为空，数据则叠加
                    if (mCoalIndexItemListBean == null) {
                        progress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "暂无数据", "");
                    } else {
                        allItems.clear();
                        // A new adapter is built the first time or when the parsed list is empty;
                        // otherwise the existing adapter receives the refilled list and is told to
                        // redraw. Either way allItems ends up holding exactly the parsed items.
                        if (mReleaseGoodsTwoListviewAdapter == null || mCoalIndexItemListBean.size() <= 0) {
                            allItems.addAll(mCoalIndexItemListBean);
                            mReleaseGoodsTwoListviewAdapter = new ReleaseGoodsTwoLIstviewAdapter(ReleaseWanttobuyTwoActivity.this, R.layout.activity_release_goods_two_listview_item, allItems, this);
                            mListView.setAdapter(mReleaseGoodsTwoListviewAdapter);
                        } else {
                            allItems.addAll(mCoalIndexItemListBean);
                            mReleaseGoodsTwoListviewAdapter.setData(allItems);
                            mReleaseGoodsTwoListviewAdapter.notifyDataSetChanged();
                        }
                    }

                } else if (url.equals("http://203.0.113.1/api/demandSupply/saveCoalInfo")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "");
                    bundle.putString("message", "发布成功");
                    readyGoThenKill(SuccessActivity.class, bundle);
                }
            } else if (code.equals("-1")) {
                progress.showContent();
                ToastUtil.makeText(message);
            } else if (code.equals("-100")) {
                progress.showContent();
            } else {
                progress.showContent();
                ToastUtil.makeText(message);
            }

        } catch (Exception e) {

            e.printStackTrace();
            // A parse failure shows an error view whose retry button reloads the items, even when
            // the failing reply came from the save request.
            progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "获取数据失败！", "重新加载", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getApi();
                }
            });
        }
    }

    @Override
    protected void initDataOnFailure(String url, int statusCode, String responseString) {
        super.initDataOnFailure(url, statusCode, responseString);
        // Any network failure shows the same retry view, which reloads the items, then a toast
        // chosen by the URL.
        progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "获取数据失败！", "重新加载", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getApi();
            }
        });

        if (url.equals("http://203.0.113.1/api/demandSupply/addCoalInfo")) {
            ToastUtil.makeText("获取煤炭指标数据失败");
        } else if (url.equals("http://203.0.113.1/api/demandSupply/saveCoalInfo")) {
            ToastUtil.makeText("发布失败");
        }
    }


    @Override
    public void onClick(int position) {
        // Positions accumulate in tap order with a trailing comma, and a row tapped twice is
        // recorded twice, e.g. taps on 2, 5 and 2 give 2,5,2,.
        stringBuffer.append(position + ",");
        coalTypeList = stringBuffer.toString();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
