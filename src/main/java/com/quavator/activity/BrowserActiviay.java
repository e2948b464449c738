/*
 * Shows the web page named by the url extra in an in-app WebView, with a progress bar and the page
 * title in the header. The WebChromeClient callbacks feed loading progress and the title into the
 * views looked up in initView. onBackPressed walks back through the WebView history before it
 * leaves the activity.
 */
package com.quavator.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavator.R;
import com.quavator.base.BaseActivity;

/**
 * 打开传入的网址（extra "url"）
 */
public class BrowserActiviay extends BaseActivity {
    private WebView webview;
    private ProgressBar progress_bar;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        initView();
    }

    @Override
    protected void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        findViewById(R.id.imgbtn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
        webview = (WebView) findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        // 页面内的链接仍在本界面打开
        webview.setWebViewClient(new WebViewClient());
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progress_bar.setProgress(newProgress);
                // The bar hides only at exactly 100, so progress 99 still shows it. A later
                // navigation that reports less than 100 makes it visible again.
                progress_bar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The header follows each page's title as it arrives, so in-page navigation also
                // changes it.
                tv_title.setText(title);
            }
        });
        webview.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // Back first undoes navigation inside the page. The activity closes only when the WebView
        // has no history left.
        if (webview.canGoBack()) {
            webview.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
