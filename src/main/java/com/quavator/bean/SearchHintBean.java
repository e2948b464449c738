/*
 * Read-only holder for one txt string, set only through reflection.
 */
package com.quavator.bean;

public class SearchHintBean {
    private String txt;

    public String getTxt() {
        return txt;
    }
}
