// Stand-in for okhttputils' StringCallback (the form without an id argument); every call comes on the main thread.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;

public abstract class StringCallback {

    public void onBefore(Request request) {
    }

    public void onAfter() {
    }

    public abstract void onError(Call call, Exception e);

    public abstract void onResponse(String response);
}
