/*
 * Minimal status and msg pair; the public fields can be set directly.
 */
package com.quavator.bean;

public class BasicBean {
    public String status;
    public String msg;
}
