/*
 * Pins down three TimeTools helpers. The first gives the day count of a month passed as year and
 * month strings. The second splits the first date of a "yyyy.MM.dd-yyyy.MM.dd" range into its
 * parts. The third gives the seven "yyyy-MM-dd" dates of the current week, starting on a Monday.
 */
package com.quavator.view.graph;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TimeToolsTest {

    @Test
    public void daysOfMonthFollowLeapYears() {
        // Months are 1-based: "2" is February, with 29 days in leap year 2024 and 28 in 2023. A
        // null argument gives 0 rather than an exception.
        assertEquals(29, TimeTools.getDaysByYearMonth(new String[]{"2024", "2"}));
        assertEquals(28, TimeTools.getDaysByYearMonth(new String[]{"2023", "2"}));
        assertEquals(31, TimeTools.getDaysByYearMonth(new String[]{"2023", "12"}));
        assertEquals(0, TimeTools.getDaysByYearMonth(null));
    }

    @Test
    public void dateRangeGivesItsFirstDayParts() {
        // Zero padding is kept, so the month is "05", not "5".
        assertArrayEquals(new String[]{"2024", "05", "01"}, TimeTools.getDateFromString("2024.05.01-2024.05.31"));
    }

    @Test
    public void weekRunsFromMondayOnDays() throws Exception {
        List<String> week = TimeTools.dateToWeek();
        assertEquals(7, week.size());
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Calendar monday = Calendar.getInstance();
        monday.setTime(df.parse(week.get(0)));
        assertEquals(Calendar.MONDAY, monday.get(Calendar.DAY_OF_WEEK));
        // Steps Monday forward one day at a time and compares indices 1 to 5. Index 6 is checked
        // in the next test, under a locale whose weeks begin on Monday.
        for (int i = 1; i < 6; i++) {
            Calendar day = Calendar.getInstance();
            day.setTime(df.parse(week.get(i)));
            monday.add(Calendar.DATE, 1);
            assertEquals(df.format(monday.getTime()), df.format(day.getTime()));
        }
    }

    @Test
    public void weekEndsOnTheSundayAfterItsSaturdayWhereWeeksStartOnMonday() throws Exception {
        Locale locale = Locale.getDefault();
        // Germany's calendar starts weeks on Monday, and Calendar.getInstance below picks up this
        // default locale.
        Locale.setDefault(Locale.GERMANY);
        try {
            List<String> week = TimeTools.dateToWeek();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            Calendar sunday = Calendar.getInstance();
            sunday.setTime(df.parse(week.get(5)));
            sunday.add(Calendar.DATE, 1);
            // Exact string match, so the Sunday entry must be in "yyyy-MM-dd" form with zero
            // padding.
            assertEquals(df.format(sunday.getTime()), week.get(6));
        } finally {
            // Puts the previous default back so later tests in the same JVM see the usual locale.
            Locale.setDefault(locale);
        }
    }
}
