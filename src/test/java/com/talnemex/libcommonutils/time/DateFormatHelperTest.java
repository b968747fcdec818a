/*
 * Checks DateFormatHelper's static parse and format methods: a date-time string and its
 * milliseconds must round-trip through UTC. Zone offsets and fractional seconds must parse to the
 * same instant. Unreadable input gives a default, and date-only output differs between the UTC day
 * and the local day.
 */
package com.talnemex.libcommonutils.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import java.util.Date;
import java.util.TimeZone;

/** The wire forms of dates: what the client sends must read back as the same instant or day. */
public class DateFormatHelperTest {

    @Test
    public void dateTimeRoundTrip_inUtc_andZonesAreHonoured() {
        Date date = DateFormatHelper.parseDateString("2024-05-01T09:00:00Z");
        assertEquals(1714554000000L, date.getTime());
        assertEquals("2024-05-01T09:00:00Z", DateFormatHelper.formatDateString(date));
        assertEquals("2024-05-01T09:00:00Z", DateFormatHelper.formatDateString(1714554000000L));
        // 12:30 at +03:30 is 09:00 UTC, so this parses to the same instant.
        assertEquals(date, DateFormatHelper.parseDateString("2024-05-01T12:30:00+03:30"));
        assertEquals(date, DateFormatHelper.parseDateString("2024-05-01T09:00:00.000Z"));
        // 1714554000000 − 1714521600000 = 32,400,000 ms, nine hours, so a bare day parses to
        // midnight UTC of that day.
        assertEquals(1714521600000L, DateFormatHelper.parseDateString("2024-05-01").getTime());
    }

    @Test
    public void missingOrUnreadable_givesTheDefault() {
        assertSame(DateFormatHelper.EMPTY_DATE, DateFormatHelper.parseDateString(null));
        // Both give the shared EMPTY_DATE instance itself, not an equal copy.
        assertSame(DateFormatHelper.EMPTY_DATE, DateFormatHelper.parseDateString("yesterday"));
        // With a default given, a value lacking seconds and zone returns that default, here null.
        assertNull(DateFormatHelper.parseDateString("2024-05-01T09:00", null));
    }

    @Test
    public void dateOnly_isTheUtcDay_orTheLocalDayForNoUtc() {
        TimeZone saved = TimeZone.getDefault();
        // The default zone is global to the JVM, so it is restored in finally for the tests that
        // follow.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+03:30"));
        try {
            long lateEvening = DateFormatHelper.parseDateString("2024-05-01T22:00:00Z").getTime();
            assertEquals("2024-05-01", DateFormatHelper.formatDateOnly(new Date(lateEvening)));
            // 22:00 UTC plus 3:30 is 01:30 the next day in the local zone, so the two forms give
            // different days.
            assertEquals("2024-05-02", DateFormatHelper.formatDateOnlyNoUtc(lateEvening));
        } finally {
            TimeZone.setDefault(saved);
        }
    }
}
