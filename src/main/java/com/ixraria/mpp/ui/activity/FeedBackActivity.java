/*
 * Collects feedback text, a contact name and a phone number, and posts them once all three are
 * filled. The submit button calls checkEmpty, which copies the fields into vContent, vLinkman and
 * vPhone and stops with a toast at the first empty one; getApiFeedBack then signs and sends those
 * copies. The success callback closes the screen on code 200 and shows toasts for the other
 * outcomes, while a transport failure only toasts.
 */
package com.ixraria.mpp.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.loopj.android.http.RequestParams;
import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.http.Verb;
import com.ixraria.mpp.utils.ToastUtil;

import cz.msebera.android.httpclient.Header;

import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 意见反馈
 */

public class FeedBackActivity extends BaseActivity {
    private static final String TAG = "FeedBackActivity";
    private TextView mContent, mLinkman, mPhone, mSubmit;
    /**
     * Snapshots of the inputs taken in checkEmpty; getApiFeedBack reads these rather than the
     * views, so it must only run after checkEmpty.
     */
    private String vContent, vLinkman, vPhone;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("意见反馈");
        setToolBarLeftBack();
    }

    @Override
    protected void findViews() {
        super.findViews();
        mContent = (TextView) findViewById(R.id.activity_feedback_et_content);
        mLinkman = (TextView) findViewById(R.id.activity_feedback_et_linkman);
        mPhone = (TextView) findViewById(R.id.activity_feedback_et_phone);
        mSubmit = (TextView) findViewById(R.id.activity_feedback_tv_submit);
    }

    @Override
    public void setListener() {
        super.setListener();
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                checkEmpty();
            }
        });
    }

    /**
     * 判断是否为空
     */
    private void checkEmpty() {
        vContent = mContent.getText().toString();
        vLinkman = mLinkman.getText().toString();
        vPhone = mPhone.getText().toString();

        // Checks run in screen order, so only the first missing field is reported; whitespace
        // alone counts as filled, since TextUtils.isEmpty only rejects null or zero length.
        if (TextUtils.isEmpty(vContent)) {
            ToastUtil.makeText("请输入反馈意见");
            return;
        }
        if (TextUtils.isEmpty(vLinkman)) {
            ToastUtil.makeText("请输入联系人");
            return;
        }
        if (TextUtils.isEmpty(vPhone)) {
            ToastUtil.makeText("请输入联系人电话");
            return;
        }

        getApiFeedBack();
    }

    /**
     * 意见反馈提交
     */
    private void getApiFeedBack() {
        // createSign gets the three values in a sorted map while RequestParams carries the same
        // keys as the body; both must match if a field is added.
        SortedMap<Object, Object> parameters = new TreeMap<>();
        parameters.put("content", vContent);
        parameters.put("name", vLinkman);
        parameters.put("phone", vPhone);
        String carOwner_sign = createSign("utf-8", parameters);
        RequestParams params = new RequestParams();
        params.put("content", vContent);
        params.put("name", vLinkman);
        params.put("phone", vPhone);
        getData("http://203.0.113.1/api/feedback/save", params, carOwner_sign, Verb.POST, 8);
    }

    @Override
    protected void initDataOnSucess(String url, String s, Header[] headers) {
        super.initDataOnSucess(url, s, headers);
        try {
            JSONObject jsonObj = new JSONObject(s);
            String code = jsonObj.getString("code");
            // This reply's text is read from message, not msg; a missing code or message throws
            // and is reported as a failed submission.
            String message = jsonObj.getString("message");
            if (code.equals("200")) {
                if (url.equals("http://203.0.113.1/api/feedback/save")) {
                    ToastUtil.makeText("意见反馈提交成功！");
                    // Records one feedback event with the statistics service before finish closes
                    // the screen.
                    StatService.onEvent(this, "feedback", "意见反馈", 1);
                    finish();
                }
            } else if (code.equals("-1")) {
                ToastUtil.makeText(message);
            } else if (code.equals("-100")) {

            } else {
                // Any other code toasts the server message and then, for this endpoint, a failure
                // notice as well; -1 gets only the server message and -100 gets nothing.
                ToastUtil.makeText(message);
                if (url.equals("http://203.0.113.1/api/feedback/save")) {
                    ToastUtil.makeText("意见反馈提交失败");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (url.equals("http://203.0.113.1/api/feedback/save")) {
                ToastUtil.makeText("意见反馈提交失败");
            }
        }
    }

    @Override
    protected void initDataOnFailure(String url, int i, String s) {
        super.initDataOnFailure(url, i, s);
        if (url.equals("http://203.0.113.1/api/feedback/save")) {
            ToastUtil.makeText("意见反馈提交失败");
        }
    }

    @Override
    protected void initDataOnFinish() {
        super.initDataOnFinish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_feedback;
    }
}
