/*
 * Turns backend stamps in seconds into date and minute text, and formats today or tomorrow as
 * month and day.
 */
package com.pellatro.moa.millionsofallies.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {
    /**
     * A Unix time in seconds, as the backend sends it, shown as "yyyy-MM-dd HH:mm".
     */
    public static String stampToDate(String stamp) {
        // Seconds times 1000 give the milliseconds Date expects; for example, "60" shows one
        // minute past the epoch in the device's time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(stamp) * 1000L));
    }

    public static String getToday() {
        return day(0);
    }

    public static String getTomorrow() {
        return day(1);
    }

    private static String day(int offset) {
        Calendar calendar = Calendar.getInstance();
        // Calendar rolls the month and year over, so the last day of a month plus one gives the
        // first day of the next.
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("MM月dd日").format(calendar.getTime());
    }
}
