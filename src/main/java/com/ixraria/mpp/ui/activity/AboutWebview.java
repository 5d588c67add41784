/*
 * Displays a remote about page in a WebView with a progress bar covering it while it loads.
 * initWebView reads webView, which only findViews assigns, so findViews must have run before
 * onCreate calls it. The Chrome client swaps the bar and the page as progress changes, and the
 * view client blanks and hides the page on a load error. Back presses walk the WebView history
 * before leaving the screen, and onDestroy tears the WebView down.
 */
package com.ixraria.mpp.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ixraria.mpp.R;
import com.ixraria.mpp.base.BaseActivity;
import com.ixraria.mpp.utils.NewworkUtils;

public class AboutWebview extends BaseActivity {
    private WebView webView;
    private ProgressBar  bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCenterTitle("关于");
        setToolBarLeftBack();
        initWebView();

    }

    @Override
    protected void findViews() {
        super.findViews();

        webView=findViewById(R.id.web_base);
        bar=findViewById(R.id.pb_web_base);
    }


    /**
     * Sets up caching and wide-viewport layout and attaches both clients before loadUrl, so
     * progress and errors from the very first load reach them.
     */
    private void initWebView() {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(false);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setAppCacheEnabled(true);//应用可以有缓存
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);//加载缓存否则网络
        settings.setAppCacheMaxSize(1024 * 1024);//设置缓存大小，我们设置为1M

        settings.setUseWideViewPort(true);//自适应屏幕
        settings.setLoadWithOverviewMode(true);


        webView.setWebChromeClient(new WebChromeClient(){
            //更新加载进度
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Scales 0–100 by 100 onto the activity's 0–10000 window progress range, e.g. 45
                // becomes 4500.
                setProgress(newProgress*100);
                // At 100 the bar hides and the page shows; below 100 the page is hidden only when
                // the bar was hidden, so the swap happens once per load rather than on every tick.
                if (newProgress == 100){
                    bar.setVisibility(View.INVISIBLE);
                    webView.setVisibility(View.VISIBLE);
                }else {
                    if (View.INVISIBLE == bar.getVisibility()){
                        bar.setVisibility(View.VISIBLE);
                        webView.setVisibility(View.GONE);
                    }
                    bar.setProgress(newProgress);
                }
                // Runs after both branches, so with no network the page stays hidden even once
                // progress reaches 100.
                if (!NewworkUtils.isNetConnect(AboutWebview.this)){
                    webView.setVisibility(View.GONE);
                }
            }
        });

        webView.setWebViewClient(new MyWebViewClient());
        webView.loadUrl("https://www.portal.example/activity/report/2018/04");
    }

    /**
     * Only error handling differs from the defaults; the other overrides just delegate to the
     * superclass.
     */
    private class MyWebViewClient extends WebViewClient
    {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            // Clears the failed content and loads an empty paragraph so no error page is shown,
            // then hides the view.
            view.clearView();
            webView.loadDataWithBaseURL(null, "<p></p>", "text/html", "UTF-8", null);
            webView.setVisibility(View.GONE);
        }


        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
        }

    }

    @Override
    public void setListener() {
        super.setListener();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through WebView history while any exists; returning true consumes the key so
        // the activity stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onDestroy() {
        // Stops loading, detaches child views and destroys the WebView to release its resources,
        // then drops the reference.
        super.onDestroy();
        webView.stopLoading();
        webView.removeAllViews();
        webView.destroy();
        webView = null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.include_webview;
    }
}
