// Stand-in for okhttputils (com.zhy.http.okhttp): one shared okhttp3 client, answers on the main thread.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkHttpUtils {

    private static OkHttpUtils instance;

    private OkHttpClient okHttpClient = new OkHttpClient();
    private String debugTag;

    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils();
        }
        return instance;
    }

    /**
     * Both get and post return this one builder type in this stub, while okhttputils returns a
     * GetBuilder for get and a PostFormBuilder for post.
     */
    public static OkHttpRequestBuilder get() {
        return new OkHttpRequestBuilder(false);
    }

    public static OkHttpRequestBuilder post() {
        return new OkHttpRequestBuilder(true);
    }

    /** Logs every request and its answer under this tag. */
    public OkHttpUtils debug(String tag) {
        debugTag = tag;
        return this;
    }

    public String getDebugTag() {
        return debugTag;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public void setConnectTimeout(long timeout, TimeUnit unit) {
        okHttpClient = okHttpClient.newBuilder().connectTimeout(timeout, unit).build();
    }

    public void setReadTimeout(long timeout, TimeUnit unit) {
        okHttpClient = okHttpClient.newBuilder().readTimeout(timeout, unit).build();
    }

    public void setWriteTimeout(long timeout, TimeUnit unit) {
        okHttpClient = okHttpClient.newBuilder().writeTimeout(timeout, unit).build();
    }
}
