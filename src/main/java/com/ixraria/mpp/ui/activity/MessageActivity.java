/*
 * Shows a message list screen. Its adapter is backed by the static MessageBean.SELFSUPPORT list.
 * The pull-to-refresh and load-more handlers only close their indicators after a two-second delay,
 * and load-more reports no more data once the adapter holds more than 60 items. Tapping an item
 * goes to MessageDetailActivity through readyGo. Server responses are parsed for a code and a
 * message that decide which toast is shown.
 */
package com.ixraria.mpp.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.entity.MessageBean;
import com.ixraria.mpp.ui.adapter.MessageAdapter;
import com.ixraria.mpp.utils.ToastUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONObject;

public class MessageActivity extends BaseActivity {

  private MessageAdapter mAdapter;
  private ListView mListView;
  private RefreshLayout refreshLayout;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setCenterTitle("消息中心");
    setToolBarLeftBack();
  }

  @Override protected void findViews() {
    super.findViews();
    mListView = (ListView) findViewById(R.id.activity_message_listview);
    refreshLayout = (RefreshLayout) findViewById(R.id.activity_message_refreshLayout);

    // If an adapter already exists it is only refreshed; otherwise one is created over the static
    // list and attached once.
    if (mAdapter != null) {
      mAdapter.notifyDataSetChanged();
    } else {
      mAdapter = new MessageAdapter(this, R.layout.activity_message_listview_item, MessageBean.SELFSUPPORT);
      mListView.setAdapter(mAdapter);
    }
  }

  @Override public void setListener() {
    super.setListener();

    refreshLayout.setEnableAutoLoadmore(true);
    refreshLayout.setOnRefreshListener(new OnRefreshListener() {
      @Override public void onRefresh(RefreshLayout refreshlayout) {
        refreshlayout.getLayout().postDelayed(new Runnable() {
          @Override public void run() {
            // resetNoMoreData lets load-more run again after an earlier no-more-data state.
            refreshlayout.finishRefresh();
            refreshlayout.resetNoMoreData();
          }
        }, 2000);
      }
    });


    refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
      @Override public void onLoadmore(RefreshLayout refreshlayout) {
        refreshlayout.getLayout().postDelayed(new Runnable() {
          @Override public void run() {
            // Example: with 61 items the end-of-data toast appears and further loading stops; with
            // 60 it just finishes this load.
            if (mAdapter.getCount() > 60) {
              ToastUtil.makeText("数据全部加载完毕");
              refreshlayout.finishLoadmoreWithNoMoreData();
            } else {
              refreshlayout.finishLoadmore();
            }
          }
        }, 2000);
      }
    });


    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List<MessageBean> list = MessageBean.SELFSUPPORT;
		// Only the target class is handed to readyGo; no position or item data is passed.
		readyGo(MessageDetailActivity.class);
      }
    });
  }

  @Override public int getLayoutId() {
    return R.layout.activity_message;
  }

  private void getApiDefault() {
    ToastUtil.makeText("获取默认数据");
  }

  @Override protected void initDataOnSucess(String statusCode, String response, Header[] headers) {
    super.initDataOnSucess(statusCode, response, headers);

    try {
      // A missing "code" or "message" key makes getString throw, which is caught below, so no
      // toast appears.
      JSONObject jsonObject = new JSONObject(response);
      String code = jsonObject.getString("code");
      String message = jsonObject.getString("message");
      // "200" shows a success toast, "-100" is silent, and "-1" or any other code shows the
      // server's message.
      if (code.equals("200")) {
        ToastUtil.makeText("成功");
      } else if (code.equals("-1")) {
        ToastUtil.makeText(message);
      } else if (code.equals("-100")) {
        // 该返回码不提示
      } else {
        ToastUtil.makeText(message);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override protected void initDataOnFailure(String statusCode, int errorCode, String msg) {
    super.initDataOnFailure(statusCode, errorCode, msg);
  }

  @Override protected void initDataOnFinish() {
    super.initDataOnFinish();
  }
}
