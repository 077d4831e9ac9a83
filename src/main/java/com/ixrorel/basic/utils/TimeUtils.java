/*
 * Turns epoch-millisecond times into the relative labels and fixed date patterns the lists show,
 * and turns counts into mm:ss. All date text is formatted in the device's default time zone with
 * the Chinese locale.
 */
package com.ixrorel.basic.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and durations as the lists show them. Times are epoch milliseconds.
 */
public final class TimeUtils {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private TimeUtils() {
    }

    /** 刚刚, n分钟前, n小时前, n天前 within a week, else the date. */
    public static String dateAgo(long time) {
        long ago = System.currentTimeMillis() - time;
        // Integer division floors each count: 150000 ms ago gives 2分钟前. A time in the future makes
        // ago negative and also gives 刚刚.
        if (ago < MINUTE) {
            return "刚刚";
        } else if (ago < HOUR) {
            return ago / MINUTE + "分钟前";
        } else if (ago < DAY) {
            return ago / HOUR + "小时前";
        } else if (ago < 7 * DAY) {
            return ago / DAY + "天前";
        }
        return format(time, "yyyy-MM-dd");
    }

    public static String format(long time) {
        return format(time, "yyyy-MM-dd");
    }

    public static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    public static String formatDateTime(long time) {
        return format(time, "yyyy-MM-dd HH:mm");
    }

    /** Milliseconds as mm:ss. */
    public static String formatDuration(long duration) {
        // Leftover milliseconds are dropped: 125999 gives 02:05.
        return timeChange((int) (duration / 1000));
    }

    /** Seconds as mm:ss. */
    public static String timeChange(int seconds) {
        // Minutes are not wrapped into hours: 3700 seconds give 61:40.
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
