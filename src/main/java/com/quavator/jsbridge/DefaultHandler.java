/*
 * Logs each bridge message at info level with a "jsbridge: " prefix.
 */
package com.quavator.jsbridge;

import com.quavator.util.LogUtils;

/**
 * 网页发来的消息没有专门的处理者时由它处理：只记日志。
 */
public class DefaultHandler {

    public void handler(String data) {
        LogUtils.i("jsbridge: " + data);
    }
}
