package com.talnemex.libcommonutils.time;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates on the wire: date-times as ISO 8601 in UTC ("2024-05-01T09:00:00Z"), dates as "yyyy-MM-dd".
 */
public final class DateFormatHelper {
    /**
     * Returned by {@link #parseDateString(String)} for a missing or unreadable string; compare by reference.
     */
    public static final Date EMPTY_DATE = new Date(0);

    private static final String DATE_TIME = "yyyy-MM-dd'T'HH:mm:ssXXX";
    private static final String DATE_TIME_MS = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";
    private static final String DATE_TIME_NO_ZONE = "yyyy-MM-dd'T'HH:mm:ss";
    private static final String DATE_ONLY = "yyyy-MM-dd";
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    private DateFormatHelper() {
    }

    public static Date parseDateString(String date) {
        return parseDateString(date, EMPTY_DATE);
    }

    /**
     * Reads a date-time with zone (also with milliseconds), a date-time without zone (taken as UTC) or a
     * date only (midnight UTC); anything else gives defaultValue.
     */
    public static Date parseDateString(String date, Date defaultValue) {
        if (date == null || date.isEmpty()) {
            return defaultValue;
        }
        for (String pattern : new String[]{DATE_TIME, DATE_TIME_MS, DATE_TIME_NO_ZONE, DATE_ONLY}) {
            SimpleDateFormat format = format(pattern, UTC);
            format.setLenient(false);
            ParsePosition position = new ParsePosition(0);
            Date result = format.parse(date, position);
            // The whole string must be read, so "2024-05-01T09:00:00Z" is not taken as a date only.
            if (result != null && position.getIndex() == date.length()) {
                return result;
            }
        }
        return defaultValue;
    }

    public static String formatDateString(Date date) {
        return format(DATE_TIME, UTC).format(date);
    }

    public static String formatDateString(long timeMs) {
        return formatDateString(new Date(timeMs));
    }

    /**
     * The UTC calendar day of date.
     */
    public static String formatDateOnly(Date date) {
        return format(DATE_ONLY, UTC).format(date);
    }

    /**
     * The calendar day of timeMs in the device's time zone.
     */
    public static String formatDateOnlyNoUtc(long timeMs) {
        return format(DATE_ONLY, TimeZone.getDefault()).format(new Date(timeMs));
    }

    private static SimpleDateFormat format(String pattern, TimeZone zone) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(zone);
        return format;
    }
}
