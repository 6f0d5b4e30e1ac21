/*
 * Tests DateUtils against UTC timestamps in the server's format: an upcoming time versus one just
 * past, countdown text, and parsing with or without milliseconds. The gmt helper builds inputs
 * relative to the current clock.
 */
package com.renrofen.utils;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DateUtilsTest {

    private static String gmt(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(millis));
    }

    @Test
    public void tellsUpcomingFromStarted() {
        long now = System.currentTimeMillis();
        // The extra 30 seconds keeps the countdown at 02:00 rather than 01:59:59 after the
        // milliseconds that pass before the call.
        String inTwoHours = gmt(now + 2 * 3600000L + 30000);
        assertFalse(DateUtils.getMatchStarted(inTwoHours));
        assertEquals("02:00:", DateUtils.getTimeDifference(inTwoHours).substring(0, 6));
        // An hour less leaves about 1:00:30, so the prefix reads 01:00.
        assertEquals("01:00:", DateUtils.getMillisTimeDifference(DateUtils.getTimeToLong(inTwoHours) - 3600000).substring(0, 6));

        String aMinuteAgo = gmt(now - 60000);
        assertTrue(DateUtils.getMatchStarted(aMinuteAgo));
        assertEquals("Match started", DateUtils.getMillisTimeDifference(DateUtils.getTimeToLong(aMinuteAgo)));
        // A past start reads as all zeros here, but as "Match started" in the millis form above.
        assertEquals("00:00:00", DateUtils.getTimeDifference(aMinuteAgo));
    }

    @Test
    public void readsTheServersTimesAsGmt() {
        assertEquals(1555768800000L, DateUtils.getTimeToLong("2019-04-20T14:00:00.000Z"));
        // The millisecond part is optional; both forms give the same epoch value.
        assertEquals(1555768800000L, DateUtils.getTimeToLong("2019-04-20T14:00:00Z"));
        assertEquals("20", DateUtils.getDayOfMonth("2019-04-20T14:00:00.000Z"));
    }
}
