/*
 * A WebView that lets page scripts send text messages to native code. A script-visible bridge
 * object receives each message on a WebView thread and reposts it to the UI thread. There it goes
 * to whatever DefaultHandler is set at that moment.
 */
package com.quavator.jsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * 网页可以调用 window.WebViewJavascriptBridge.send(data) 给本地发消息，消息在主线程交给DefaultHandler处理。
 */
public class BridgeWebView extends WebView {
    private DefaultHandler defaultHandler;

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only methods marked @JavascriptInterface on this anonymous object are callable from
        // JavaScript, under the global name WebViewJavascriptBridge.
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void send(final String data) {
                // send is called off the UI thread, so post moves the work onto it. The handler is
                // read when the Runnable runs, so with no handler set the message is dropped.
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (defaultHandler != null) {
                            defaultHandler.handler(data);
                        }
                    }
                });
            }
        }, "WebViewJavascriptBridge");
    }

    public void setDefaultHandler(DefaultHandler defaultHandler) {
        this.defaultHandler = defaultHandler;
    }
}
