/*
 * Parses the servers' time strings and turns them into display text, countdowns and started
 * checks. Most public methods go through parse, which tries each pattern in GMT and falls back to
 * the epoch when none fits or the input is null, so unreadable input reads as long past rather
 * than as an error. Display formats use the device's time zone.
 */
package com.renrofen.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates of matches and campaigns. The servers send ISO-8601 times in GMT ("2019-04-20T14:00:00.000Z").
 */
public class DateUtils {

    /**
     * The order matters: parse does not require the whole text to be used, so the date-only
     * pattern must come last or it would accept a full timestamp and drop its time.
     */
    private static final String[] PATTERNS = {"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'", "yyyy-MM-dd"};

    private static Date parse(String dateTime) {
        if (dateTime != null) {
            for (String pattern : PATTERNS) {
                // A new formatter on each try, as SimpleDateFormat keeps state while parsing.
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
                format.setTimeZone(TimeZone.getTimeZone("GMT"));
                try {
                    return format.parse(dateTime);
                } catch (ParseException ignored) {
                }
            }
        }
        return new Date(0);
    }

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    public static long getTimeToLong(String dateTime) {
        return parse(dateTime).getTime();
    }

    /** Time left until endMillis as HH:mm:ss, hours running past 24. */
    private static String countdown(long endMillis) {
        // Example: 90061 seconds left gives 25:01:01; an end already past clamps to 00:00:00.
        long left = Math.max(0, endMillis - System.currentTimeMillis()) / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", left / 3600, left / 60 % 60, left % 60);
    }

    public static String getTimeDifference(String endDateTime) {
        return countdown(getTimeToLong(endDateTime));
    }

    public static String getMillisTimeDifference(long epochMillis) {
        // A time at or before now gives the start text instead of a zero countdown.
        if (epochMillis <= System.currentTimeMillis()) {
            return "Match started";
        }
        return countdown(epochMillis);
    }

    public static boolean getMatchStarted(String dateTime) {
        return System.currentTimeMillis() >= getTimeToLong(dateTime);
    }

    public static String dateStringToTime(String dateTime) {
        return format("hh:mm a", parse(dateTime));
    }

    /**
     * Formats now in GMT with the first pattern, so the result parses back through parse.
     */
    public static String getCurrentTime() {
        SimpleDateFormat format = new SimpleDateFormat(PATTERNS[0], Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date());
    }

    public static String getMonthString(String dateTime) {
        return format("MMM", parse(dateTime));
    }

    /**
     * Reads characters 8 and 9 directly, so it expects yyyy-MM-dd at the start and throws on null
     * or shorter text.
     */
    public static String getDayOfMonth(String date) {
        return date.substring(8, 10);
    }

    public static String getDate(String matchDate) {
        return format("dd MMM yyyy", parse(matchDate));
    }

    public static String getBannerDate(String validity) {
        return format("dd MMM yyyy", parse(validity));
    }
}
