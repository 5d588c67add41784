/*
 * Edits one text value and hands it back to the caller. findViews reads the optional "content" and
 * "inputtype" extras and applies the input type to the EditText. onResume puts the content into
 * the field. Submitting returns the edited text in a "content" extra with RESULT_OK and closes the
 * screen.
 */
package com.ixraria.mpp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;

/**
 * 捕获键盘输入内容页面
 */
public class InputActivity extends BaseActivity {

    private EditText mContent;
    /**
     * Passed straight to setInputType; it keeps the default of 1 when the extra is absent.
     */
    private int inputType = 1;//限制文本输入类型，或只能输入数子
    private String content;
    private TextView mSubmit;

    @Override
    public int getLayoutId() {
        return R.layout.activity_input;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("录入页面");
        setToolBarLeftBack();
    }

    @Override
    protected void findViews() {
        super.findViews();
        if (getIntent().getExtras() != null) {
            content = getIntent().getExtras().getString("content");
            // The intent extras are read here, before the EditText is configured, so inputType is
            // known when setInputType runs.
            inputType = getIntent().getExtras().getInt("inputtype", 1);
        }
        mContent = (EditText) findViewById(R.id.activity_input_ev_remarks);
        mContent.setInputType(inputType);
        mContent.setMinLines(7);
        mSubmit = (TextView) findViewById(R.id.activity_input_tv_submit);
    }

    @Override
    public void setListener() {
        super.setListener();
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String remarks = mContent.getText().toString();
                Bundle bundle = new Bundle();
                Intent intent = new Intent(InputActivity.this, UserInfoActivity.class);
                bundle.putString("content", remarks);
                intent.putExtras(bundle);
                // The caller gets the edited text through this intent's "content" extra in its
                // result callback.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the field is reset to the content passed in by the caller, or
        // cleared if none was passed.
        mContent.setText(content);
    }
}
