/*
 * Shows the registration agreement page in a BridgeWebView. A refresh button reloads the same URL,
 * and a back button closes the screen. The WebView runs JavaScript with DOM storage enabled, loads
 * without the HTTP cache, and is denied local file access. Load progress from the WebChromeClient
 * is posted as message 0 to mHandler, which updates the progress bar and hides it once progress
 * reaches 100.
 */
package com.quavator.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavator.R;
import com.quavator.base.BaseActivity;
import com.quavator.jsbridge.BridgeWebView;
import com.quavator.jsbridge.DefaultHandler;
import com.quavator.util.LogUtils;

public class WebViewRegisterProtocolActiviay extends BaseActivity {

    private ProgressBar progress_bar;
    /**
     * This URL is loaded both when the screen opens and on each refresh tap.
     */
    String registerProtocolUrl = "http://register.example//personCenter/regAgreement";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webviewregisterprotocol);
        // The WebView is final so that the refresh listener's anonymous class can capture it.
        final
        BridgeWebView webview = (BridgeWebView) findViewById(R.id.webview);
        TextView img_btn_back = (TextView) findViewById(R.id.img_btn_back);
        TextView refresh_webview = (TextView) findViewById(R.id.refresh_webview);
        refresh_webview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webview.loadUrl(registerProtocolUrl);
            }
        });
        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
        WebSettings setting = webview.getSettings();
        setting.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE fetches from the network each time, so a refresh shows the server's
        // current page.
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        setting.setDomStorageEnabled(true);
        webview.setFocusableInTouchMode(true);
        webview.setFocusable(true);

        // Together with focusable-in-touch-mode, requestFocusFromTouch lets input fields inside
        // the page take keyboard focus.
        webview.requestFocusFromTouch();
        // 协议页从网络加载，不允许访问本地文件
        setting.setAllowFileAccess(false);
        // 开启Application H5 Caches 功能
        setting.setAppCacheEnabled(true);
        webview.setDefaultHandler(new DefaultHandler());
        webview.setVerticalScrollBarEnabled(true);
        webview.loadUrl(registerProtocolUrl);
        img_btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, final int newProgress) {
                // 每次加载进度变化时发送消息
                Message msg = new Message();
                // The progress value travels boxed as an Integer in obj and is unboxed again in
                // mHandler.
                msg.obj = newProgress;
                msg.what = 0;
                mHandler.sendMessage(msg); // 传递到接收消息的Handler里
                if (newProgress == 100) {
                    LogUtils.e("当前页面加载到100:>>>>>>>>onProgressChanged URL" + view.getUrl());
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    /**
     * 处理加载进度消息，更新进度条。
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The cast relies on obj being the boxed int set in onProgressChanged, which
                    // is the only sender of message 0.
                    int progress = (Integer) msg.obj;
                    progress_bar.setProgress(progress);
                    LogUtils.e(progress + "");
                    // Any value below 100 shows the bar, so a reload after a finished load makes
                    // it visible again; exactly 100 hides it.
                    if (progress != 100) {
                        progress_bar.setVisibility(ProgressBar.VISIBLE);
                    } else {
                        progress_bar.setVisibility(ProgressBar.GONE);
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void initView() {
    }
}
