/*
 * Builds GET-style URLs by appending a map of parameters as an encoded query string.
 */
package com.quavator.http;

import android.net.Uri;

import java.util.Map;

public class HttpClientUtil {

    /**
     * 把参数编码后拼到 url 之后：url?k1=v1&k2=v2
     */
    public static String getUrl(String url, Map<String, Object> params) {
        StringBuilder sb = new StringBuilder(url);
        // The separator starts as '?' and becomes '&' after the first pair, so an empty map
        // returns the url unchanged. Example: {a=1, b="x y"} gives url?a=1&b=x%20y, with pairs in
        // the map's iteration order. A null value is appended as the text "null" because of
        // String.valueOf.
        String separator = "?";
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            sb.append(separator)
                    .append(Uri.encode(entry.getKey()))
                    .append('=')
                    .append(Uri.encode(String.valueOf(entry.getValue())));
            separator = "&";
        }
        return sb.toString();
    }
}
