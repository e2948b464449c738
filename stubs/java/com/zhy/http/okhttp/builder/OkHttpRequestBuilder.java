// Stand-in for okhttputils' request builders: url, headers and form fields, in any order.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.FormBody;
import okhttp3.Request;

public class OkHttpRequestBuilder {

    private final boolean post;
    private final Request.Builder request = new Request.Builder();
    private final FormBody.Builder form = new FormBody.Builder();

    public OkHttpRequestBuilder(boolean post) {
        this.post = post;
    }

    public OkHttpRequestBuilder url(String url) {
        request.url(url);
        return this;
    }

    public OkHttpRequestBuilder addHeader(String name, String value) {
        request.addHeader(name, value);
        return this;
    }

    /** A form field of the POST body. */
    public OkHttpRequestBuilder addParams(String name, String value) {
        form.add(name, value);
        return this;
    }

    public RequestCall build() {
        if (post) {
            request.post(form.build());
        }
        return new RequestCall(request.build());
    }
}
