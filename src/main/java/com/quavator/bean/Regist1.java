/*
 * Read-only holder for a single msg string, set only through reflection.
 */
package com.quavator.bean;

public class Regist1 {
    private String msg;

    public String getMsg() {
        return msg;
    }
}
