/*
 * Hosts a payment page in a WebView: initView loads the URL passed in the payData extra and then
 * watches each navigation the page makes. When a navigation URL contains the
 * trade_status=TRADE_SUCCESS marker, the activity opens PaySuccessActivity and closes itself.
 * Every other URL loads in place.
 */
package com.quavator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.quavator.R;
import com.quavator.base.BaseActivity;

/**
 * 支付宝手机网站支付：打开支付页面（payData），支付宝同步返回支付成功时跳转支付成功页
 */
public class AliPayActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ali_pay);
        initView();
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_title)).setText("支付宝支付");
        findViewById(R.id.imgbtn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webview = (WebView) findViewById(R.id.ali_pay_webview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // This is a plain substring test, so the marker can sit anywhere in the URL. For
                // example, a redirect ending in ...&trade_status=TRADE_SUCCESS triggers it.
                if (url.contains("trade_status=TRADE_SUCCESS")) {
                    startActivity(new Intent(AliPayActivity.this, PaySuccessActivity.class));
                    finish();
                    // Returning true stops the WebView from loading the success URL itself,
                    // because this screen is already closing.
                    return true;
                }
                // Returning false lets the WebView load the URL itself, so the payment flow
                // continues inside this page.
                return false;
            }
        });
        webview.loadUrl(getIntent().getStringExtra("payData"));
    }
}
