/*
 * Static date helpers built on the default Calendar: the number of days in a given month,
 * splitting a date string into parts, the dates of the current week, and the number of weeks in
 * the current month. The last two read the current time.
 */
package com.quavator.view.graph;

import com.quavator.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimeTools {
    /**
     * 通过年月获取其表示月份的天数
     */
    public static int getDaysByYearMonth(String[]timeArray) {
        // timeArray must have year and month at indexes 0 and 1. The month is set to day 1, then
        // the date is rolled back one day, which wraps to the month's last day without changing
        // the month; for month 2 of a leap year, the result is 29. Null or empty input returns 0.
        int day=0;
        if (timeArray!=null&&timeArray.length>0){
            int year = Integer.parseInt(timeArray[0]);
            int month = Integer.parseInt(timeArray[1]);

            Calendar a = Calendar.getInstance();
            a.set(Calendar.YEAR, year);
            a.set(Calendar.MONTH, month - 1);
            a.set(Calendar.DATE, 1);
            a.roll(Calendar.DATE, -1);
            day = a.get(Calendar.DATE);
        }
        return day;
    }

    /**
     * 通过日期字符串拿到它的时间数组 年，月，日
     */
    public static String[] getDateFromString(String textTime) {
        // Only the text before the first "-" is kept and split on "."; a string like "a.b.c-x.y.z"
        // yields [a, b, c].
        String[] timeArray=textTime.split("-");
        if (timeArray!=null&&timeArray.length>0){
            timeArray=timeArray[0].split("\\.");
        }else {
            timeArray=null;
        }
        return timeArray;
    }

    /**
     * Returns seven yyyy-MM-dd dates, Monday to Saturday of the current week, then the Sunday after
     * that Saturday.
     */
    public static List<String> dateToWeek() {
        List<String> dateList=new ArrayList<>();
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        // Setting DAY_OF_WEEK resolves within the current week, as bounded by the locale's first
        // day of the week.
        cal.set(cal.DAY_OF_WEEK, cal.MONDAY);
        dateList.add(df.format(cal.getTime()));

        cal.set(cal.DAY_OF_WEEK, cal.TUESDAY);
        dateList.add(df.format(cal.getTime()));

        cal.set(cal.DAY_OF_WEEK, cal.WEDNESDAY);
        dateList.add(df.format(cal.getTime()));

        cal.set(cal.DAY_OF_WEEK, cal.THURSDAY);
        dateList.add(df.format(cal.getTime()));

        cal.set(cal.DAY_OF_WEEK, cal.FRIDAY);
        dateList.add(df.format(cal.getTime()));

        cal.set(cal.DAY_OF_WEEK, cal.SATURDAY);

        dateList.add(df.format(cal.getTime()));

        cal.set(cal.DAY_OF_WEEK, cal.SUNDAY);
        // In a week that starts on Sunday, that Sunday comes before Monday.
        if (cal.getFirstDayOfWeek() == cal.SUNDAY) {
            cal.add(cal.WEEK_OF_YEAR, +1);
        }
        dateList.add(df.format(cal.getTime()));
        return dateList;
    }

    /**
     * 获得本月周数
     */
    public static int getWeekNumber() {
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);  //这里修改第一天。
        LogUtil.Error("Test", "Actual周数："+calendar.getActualMaximum(Calendar.WEEK_OF_MONTH));
        // Partial weeks count, subject to the locale's minimal days in the first week. With a
        // minimum of 1, a 31-day month that starts on a Saturday gives 6.
        return calendar.getActualMaximum(Calendar.WEEK_OF_MONTH);
    }


}
