/*
 * Shows an article's details: onCreate requests it by the "id" extra, and initDataOnSucess parses
 * the reply into an IndustryDistributeDetailBean and fills the title, author, formatted date, HTML
 * content and thumbnail. There is no loading or retry view; failures only show a toast.
 */
package com.ixraria.mpp.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.entity.IndustryDistributeDetailBean;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.utils.DateUtil;
import com.ixraria.mpp.utils.ImageLoadManager;
import com.ixraria.mpp.utils.ParseUtil;
import com.ixraria.mpp.utils.ToastUtil;

import cz.msebera.android.httpclient.Header;

import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 文章详情页
 */

public class IndustryNewsDetailActivity extends BaseActivity implements View.OnClickListener {


    private static final String TAG = IndustryNewsDetailActivity.class.getSimpleName();



    private ImageView mImg;
    private TextView mTitle,mSouce,mTime,mContent;

    private IndustryDistributeDetailBean mDetailBean;


    @Override
    public int getLayoutId() {
        return R.layout.activity_industrynews_detail;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("详情页");
        setToolBarLeftBack();
        if (getIntent().getExtras() != null) {
            // The request is only sent when the intent carries extras.
            getApi(getIntent().getExtras().getString("id"));
        }
    }

    @Override
    protected void findViews() {
        super.findViews();
        mImg = (ImageView) findViewById(R.id.activity_home_industry_news_detail_img);
        mTitle = (TextView) findViewById(R.id.activity_home_industry_news_detail_title);
        mSouce = (TextView) findViewById(R.id.activity_home_industry_news_detail_souce);
        mTime = (TextView) findViewById(R.id.activity_home_industry_news_detail_time);
        mContent = (TextView) findViewById(R.id.activity_home_industry_news_detail_content);
    }

    /**
     * 行业资讯详情
     * @param id
     */
    private void getApi(String id) {
        // The keys are sorted for signing, and the same id is sent in the RequestParams so the
        // signature matches the request.
        SortedMap<Object,Object> parameters = new TreeMap<>();
        parameters.put("id", id);
        String sign = createSign("utf-8", parameters);
        RequestParams params = new RequestParams();
        params.put("id", id);
        getData("http://203.0.113.10/api/article/informationDetails", params, sign, Verb.POST, 8);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    protected void initDataOnSucess(String url, String response, Header[] headers) {
        super.initDataOnSucess(url, response, headers);
        try{
            JSONObject jobg = new JSONObject(response);
            String code = jobg.getString("code");
            String message = jobg.getString("message");
            if (code.equals("200")){
                if(url.equals("http://203.0.113.10/api/article/informationDetails")){
                    mDetailBean = ParseUtil.parseDataToEntity(jobg.getJSONObject("data"), IndustryDistributeDetailBean.class);

                    mTitle.setText(mDetailBean.getTitle());
                    // The author is shown as received, with no hiding for empty or "0" values.
                    mSouce.setText(mDetailBean.getAuthor());
                    // createTime is formatted by DateUtil.getMillon using the year-month-day
                    // format constant.
                    mTime.setText(DateUtil.getMillon(mDetailBean.getCreateTime(), DateUtil.FORMAT_YMD_CN));
                    mContent.setText(Html.fromHtml(mDetailBean.getContent()));
                    // The thumbnail path is joined directly after the host with no separator, so
                    // the stored path is expected to start with "/".
                    ImageLoadManager.loadImage(mImg, "http://203.0.113.10" + mDetailBean.getThumbnailImg(), R.mipmap.hangyefb_error);
                }
            } else if (code.equals("-1")) {
                ToastUtil.makeText(message);
            } else if (code.equals("-100")) {
            } else {
                ToastUtil.makeText(message);
            }
        }catch (Exception e){
            // Malformed JSON, missing keys or a binding failure all show the same generic failure
            // toast.
            e.printStackTrace();
            ToastUtil.makeText("获取数据失败");
        }
    }

    @Override
    protected void initDataOnFailure(String url, int statusCode, String responseString) {
        super.initDataOnFailure(url, statusCode, responseString);
        // A network failure shows a toast only for the details URL.
        if(url.equals("http://203.0.113.10/api/article/informationDetails")){
            ToastUtil.makeText("获取数据失败");
        }
    }

    @Override
    protected void initDataOnFinish() {
        super.initDataOnFinish();
    }

}
