/*
 * Assorted helpers: the app's version name, a phone-number format check, and a payment countdown
 * computed from an order time and then formatted as days, hours, minutes and seconds.
 */
package com.quavator.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class Utils {

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A missing package yields an empty string instead of an exception.
            return "";
        }
    }

    /**
     * 中国内地手机号码：13、14、15、17、18 开头的 11 位数字
     */
    public static boolean isMobile(String mobile) {
        // String.matches must match the whole string, so extra characters before or after the 11
        // digits fail. A null argument throws NullPointerException.
        return mobile.matches("1[34578]\\d{9}");
    }

    /**
     * @param updateTime 下单时间，格式 yyyy-MM-dd HH:mm:ss
     * @param days       可付款的天数
     * @return 剩余可付款的秒数，已超时为负数；时间无法解析时为 0
     */
    public static long getRemainingTime(String updateTime, int days) {
        try {
            // The date is parsed in the device's default time zone. Locale.CHINA only fixes how
            // the digits are read.
            long start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(updateTime).getTime();
            // 24L makes the product a long, so a large number of days does not overflow int.
            // Example: order at 10:00, days = 1, now 09:00 the next day gives 3600 seconds.
            return (start + days * 24L * 3600 * 1000 - System.currentTimeMillis()) / 1000;
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 秒数转成 "x天x小时x分x秒"，负数按 0 算
     */
    public static String getLasttime(int seconds) {
        int s = Math.max(seconds, 0);
        // Example: 90061 seconds = 86400 + 3600 + 60 + 1, which gives "1天1小时1分1秒".
        return s / 86400 + "天" + s % 86400 / 3600 + "小时" + s % 3600 / 60 + "分" + s % 60 + "秒";
    }
}
