/*
 * Shows the full text of one industry article. onCreate reads an "id" extra and calls getApi,
 * which shows the loading state and posts a signed request. initDataOnSucess parses the JSON reply
 * into an IndustryDistributeDetailBean and fills the title, source, date, HTML body and thumbnail.
 * A non-200 code, a parsing exception or a network failure each switch the progress view to an
 * error state, whose reload button calls getApi again with the stored vId. initDataOnFinish and
 * onDestroy both reset MyApplication.goType to an empty string.
 */
package com.ixraria.mpp.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.ixraria.mpp.MyApplication;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.entity.IndustryDistributeDetailBean;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.utils.DateUtil;
import com.ixraria.mpp.utils.ImageLoadManager;
import com.ixraria.mpp.utils.ParseUtil;
import com.ixraria.mpp.utils.ToastUtil;
import com.xiaochao.lcrapiddeveloplibrary.viewtype.ProgressActivity;

import cz.msebera.android.httpclient.Header;

import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 行业风向 分布分析 （加载字符串）
 *
 */
public class IndustryDistributeDetailActivity extends BaseActivity {

    private static final String TAG = IndustryDistributeDetailActivity.class.getSimpleName();

    private ImageView mBack,mImg;
    private TextView mTitle,mSouce,mTime,mContent;
    private ProgressActivity progress;

    private IndustryDistributeDetailBean mDetailBean;
    /**
     * Kept so every reload button can request the same article again; it stays null when the
     * intent has no extras, and then no request is sent.
     */
    private String vId;


    @Override
    public int getLayoutId() {
        return R.layout.activity_industry_distribute_detail;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getApi calls progress.showLoading, so findViews must already have bound progress before
        // this point.
        if (getIntent().getExtras() != null) {
            vId = getIntent().getExtras().getString("id");
            getApi(vId);
        }

    }

    @Override
    protected void findViews() {
        super.findViews();
        mImg = (ImageView) findViewById(R.id.activity_home_industry_distribute_detail_img);
        mBack = (ImageView) findViewById(R.id.activity_home_industry_distribute_detail_title_back);
        mTitle = (TextView) findViewById(R.id.activity_home_industry_distribute_detail_title);
        mSouce = (TextView) findViewById(R.id.activity_home_industry_distribute_detail_souce);
        mTime = (TextView) findViewById(R.id.activity_home_industry_distribute_detail_time);
        mContent = (TextView) findViewById(R.id.activity_home_industry_distribute_detail_content);
        progress = (ProgressActivity) findViewById(R.id.progress);
    }

    @Override
    public void setListener() {
        super.setListener();
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 行业资讯详情
     */
    private void getApi(String id) {
        progress.showLoading();
        // The TreeMap keeps keys sorted, so the signature input is in key order; the same id goes
        // into both the signing map and the RequestParams, so the signed value and the sent value
        // match.
        SortedMap<Object,Object> parameters = new TreeMap<>();
        parameters.put("id", id);
        String sign = createSign("utf-8", parameters);

        RequestParams params1 = new RequestParams();
        params1.put("id", id);
        // The success and failure callbacks match this URL by exact string equality, so the
        // literal must stay identical in all three places.
        getData("http://203.0.113.10/api/article/informationDetails", params1, sign, Verb.POST, 8);
    }

    @Override
    protected void initDataOnSucess(String url, String response, Header[] headers) {
        super.initDataOnSucess(url, response, headers);
        try{
            JSONObject jobg = new JSONObject(response);
            // getString throws if "code" or "message" is absent, which sends control to the catch
            // block and its error view.
            String code = jobg.getString("code");
            String message = jobg.getString("message");
            if (code.equals("200")){
                // The content is shown before the data is parsed; if parsing or binding then
                // throws, the catch block replaces it with the error view.
                progress.showContent();

                if(url.equals("http://203.0.113.10/api/article/informationDetails")){
                    mDetailBean = ParseUtil.parseDataToEntity(jobg.getJSONObject("data"), IndustryDistributeDetailBean.class);
                    mTitle.setText(mDetailBean.getTitle());
                    // A null, empty or "0" author hides the source row entirely; any other value
                    // is shown after a source label prefix.
                    if (mDetailBean.getAuthor() == null || "".equals(mDetailBean.getAuthor()) || "0".equals(mDetailBean.getAuthor())) {
                        mSouce.setVisibility(View.GONE);
                    } else {
                        mSouce.setText("来源:" + mDetailBean.getAuthor());
                    }
                    mTime.setText(DateUtil.getMillon(mDetailBean.getCreateTime(), DateUtil.FORMAT_YMD_CN));
                    mContent.setText(Html.fromHtml(mDetailBean.getContent()));
                    // A null or zero-length thumbnail path hides the image; otherwise the path is
                    // joined to the host with a "/" and the placeholder drawable shows if loading
                    // fails.
                    if (mDetailBean.getThumbnailImg() == null || mDetailBean.getThumbnailImg().length() <= 0) {
                        mImg.setVisibility(View.GONE);
                    } else {
                        ImageLoadManager.loadImage(mImg, "http://203.0.113.10/" + mDetailBean.getThumbnailImg(), R.mipmap.hangyefb_error);
                    }
                }
            } else if (code.equals("-1")) {
                ToastUtil.makeText(message);
            } else if (code.equals("-100")) {
            } else {
                ToastUtil.makeText(message);
            }
            // Covers "-1", "-100" and every other non-200 code, so the screen always ends in the
            // retryable error state unless the code is "200".
            if (!code.equals("200")) {
                progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getApi(vId);
                    }
                });
            }
        }catch (Exception e){
            // Reached for malformed JSON, missing keys or a failure while binding the parsed bean;
            // it shows no toast, only the retry view.
            progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getApi(vId);
                }
            });
        }
    }

    @Override
    protected void initDataOnFailure(String url, int statusCode, String responseString) {
        super.initDataOnFailure(url, statusCode, responseString);
        progress.showError(getResources().getDrawable(R.mipmap.network_anomaly), "", "", "重新加载", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getApi(vId);
            }
        });
        // The error view appears for any failed request, but the toast only appears for the
        // details URL.
        if(url.equals("http://203.0.113.10/api/article/informationDetails")){
            ToastUtil.makeText("获取数据失败");
        }

    }

    @Override
    protected void initDataOnFinish() {
        super.initDataOnFinish();
        // Runs after each request completes, and onDestroy clears the same field again.
        MyApplication.goType = "";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.goType = "";
    }

}
