/*
 * Shows one system message passed in from the list screen and posts its id to the server. onCreate
 * reads the bean from the intent extras under "object", fills the title, the day of its send time
 * and the content, then calls getApi; without extras it shows the empty-state view instead. The
 * reply is handled in initDataOnSucess, which only switches to the content view on code "200".
 */
package com.ixraria.mpp.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.entity.SystemMessageBean;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.utils.DateUtil;
import com.xiaochao.lcrapiddeveloplibrary.viewtype.ProgressActivity;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class SystemMessageDetailActivity extends BaseActivity {

    private SystemMessageBean mSystemMessageBean;
    private TextView mTitle;
    private TextView mTime;
    private TextView mContent;
    private ProgressActivity mProgress;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("详情");
        setToolBarLeftBack();
        if (getIntent() != null && getIntent().getExtras() != null) {
            // The cast expects the extra to have been stored as a SystemMessageBean, as
            // SystemMessageActivity does.
            mSystemMessageBean = (SystemMessageBean) getIntent().getExtras().getSerializable("object");

            mTitle.setText(mSystemMessageBean.getTitle());
            mTime.setText(DateUtil.getDay(mSystemMessageBean.getSendTime()));
            mContent.setText(mSystemMessageBean.getContent());
            getApi();
        } else {
            mProgress.showEmpty(getResources().getDrawable(R.mipmap.order_empty), "暂无数据", "");
        }
    }

    @Override
    protected void findViews() {
        super.findViews();
        mProgress = (ProgressActivity) findViewById(R.id.progress);
        mTitle = (TextView) findViewById(R.id.activity_system_message_detail_detail_title);//获取控件
        mTime = (TextView) findViewById(R.id.activity_system_message_detail_detail_time);
        mContent = (TextView) findViewById(R.id.activity_system_message_detail_detail_content);
    }

    private void getApi() {
        RequestParams params = new RequestParams();
        // The single message id is sent under the key "ids".
        params.put("ids", mSystemMessageBean.getId());
        // "noverify" is passed where the list screen passes a computed signature.
        getData("http://203.0.113.1/api/notice/updateStatusByIds",
                params, "noverify",
                Verb.POST, 8);
    }

    @Override
    protected void initDataOnSucess(String url, String responseString, Header[] hs) {
        super.initDataOnSucess(url, responseString, hs);
        try {
            JSONObject json = new JSONObject(responseString);
            String code = json.getString("code");
            json.getString("message");
            // Only code "200" changes the view; other codes and parse failures leave the screen as
            // it is.
            if (code.equals("200")) {
                // 获取数据成功
                mProgress.showContent();
                if (url.equals("http://203.0.113.1/api/notice/updateStatusByIds")) {
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void initDataOnFailure(String url, int statusCode, String responseString) {
        super.initDataOnFailure(url, statusCode, responseString);
    }

    @Override
    protected void initDataOnFinish() {
        super.initDataOnFinish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_system_message_detail;
    }
}
