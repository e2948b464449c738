/*
 * Read-only holder for one msg string, like Regist1, set only through reflection.
 */
package com.quavator.bean;

public class VerifyDTO1 {
    private String msg;

    public String getMsg() {
        return msg;
    }
}
