/*
 * Mutable holder that stores its value as a String; nothing here parses it or checks its range.
 */
package com.quavator.config;

/**
 * 待付款订单的剩余可付款秒数，由计时器每秒减一
 */
public class Time {
    private String time;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
