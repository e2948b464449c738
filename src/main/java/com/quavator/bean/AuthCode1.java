/*
 * Response holder carrying only a msg string, exposed by a getter.
 */
package com.quavator.bean;

public class AuthCode1 {
    private String msg;

    public String getMsg() {
        return msg;
    }
}
