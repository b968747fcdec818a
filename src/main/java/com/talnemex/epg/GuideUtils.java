/*
 * Static helpers for the program guide: they convert between time and horizontal pixels using one
 * shared pixels-per-hour scale, round times to a granularity, animate view heights, and build
 * localized time-range strings with an optional countdown. setWidthPerHour must be called before
 * any pixel conversion, because every conversion reads that static value. isCatchup decides
 * whether an event still falls inside a channel's catch-up window.
 */
package com.talnemex.epg;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import androidx.annotation.NonNull;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;

import com.talnemex.baselib.app.ApplicationBase;
import com.talnemex.epg.items.EpgChannelItem;
import com.talnemex.epg.items.EpgEventItem;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class GuideUtils {
    private static final long INTERVAL_SHOW_TIME_LEFT = TimeUnit.HOURS.toMillis(4L);
    /**
     * Pixels that one hour of guide time occupies, shared by all conversions.
     */
    private static int sWidthPerHour;

    private GuideUtils() {
    }

    public static void setWidthPerHour(int widthPerHour) {
        sWidthPerHour = widthPerHour;
    }

    public static int convertMillisToPixel(long startMillis) {
        // Multiplies before dividing so that spans shorter than an hour keep their precision: at
        // 600 px per hour, 1,800,000 ms gives 1,800,000 * 600 / 3,600,000 = 300 px.
        return (int) (startMillis * sWidthPerHour / TimeUnit.HOURS.toMillis(1L));
    }

    public static int convertMillisToPixel(long startMillis, long endMillis) {
        // Converts both ends separately and subtracts, so adjacent spans that share a boundary
        // have widths that add up without rounding gaps.
        return convertMillisToPixel(endMillis) - convertMillisToPixel(startMillis);
    }

    public static long convertPixelToMillis(int millis) {
        return millis * TimeUnit.HOURS.toMillis(1L) / sWidthPerHour;
    }

    public static long ceilTime(long time, long granularityMillis) {
        return time + granularityMillis - time % granularityMillis;
    }

    public static String toRectString(View view) {
        return "{l=" + view.getLeft() + ",r=" + view.getRight() + ",t=" + view.getTop() + ",b=" + view.getBottom() + ",w=" + view.getWidth() + ",h=" + view.getHeight() + '}';
    }

    public static String getChannelStr(EpgChannelItem channel) {
        return channel.getTitle() + "  " + channel.getEpgId();
    }

    public static Animator createHeightAnimator(final View target, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int intValue = (Integer) valueAnimator.getAnimatedValue();
                // A value of zero hides the view with GONE instead of applying a zero height; any
                // other value makes the view visible and sets that height.
                if (intValue == 0) {
                    if (target.getVisibility() != View.GONE) {
                        target.setVisibility(View.GONE);
                    }
                } else {
                    if (target.getVisibility() != View.VISIBLE) {
                        target.setVisibility(View.VISIBLE);
                    }
                    GuideUtils.setLayoutHeight(target, intValue);
                }
            }
        });
        return animator;
    }

    public static int getLayoutHeight(View view) {
        return view.getLayoutParams().height;
    }

    public static void setLayoutHeight(View view, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (height != layoutParams.height) {
            layoutParams.height = height;
            view.setLayoutParams(layoutParams);
        }
    }

    public static String getDurationString(Context context, long start, long end, boolean numericDate) {
        return getDurationString(context, System.currentTimeMillis(), start, end, numericDate, 0);
    }

    static String getDurationString(Context context, long now, long start, long end, boolean numericDate, int extraFlags) {
        return getDurationString(context, now, start, end, numericDate, true, extraFlags);
    }

    public static String getDurationString(Context context, long now, long start, long end, boolean numericDate, boolean showTime, int extraFlags) {
        String intervalTimeLeft;
        int flags = extraFlags | (numericDate ? DateUtils.FORMAT_NUMERIC_DATE : 0) | DateUtils.FORMAT_ABBREV_MONTH;
        if (showTime) {
            flags |= DateUtils.FORMAT_SHOW_TIME;
        }
        if (!isInGivenDay(now, start)) {
            flags |= DateUtils.FORMAT_SHOW_DATE;
        }
        // For a numeric-date range that crosses midnight but lasts under 11 hours, the end passed
        // to the formatter is moved back one day, and no countdown is appended on this path.
        if (start != end && numericDate && !isInGivenDay(start, end - 1) && end - start < TimeUnit.HOURS.toMillis(11L)) {
            return DateUtils.formatDateRange(context, start, end - TimeUnit.DAYS.toMillis(1L), flags);
        }
        String intervalTime = DateUtils.formatDateRange(context, start, end, flags);
        // If the result has no en dash between two times, formatting is retried with the end one
        // millisecond later.
        if (start != end && !intervalTime.contains("\u2013")) {
            intervalTime = DateUtils.formatDateRange(context, start, end + 1L, flags);
        }

        long durationSLeft = start - now;
        // A countdown is appended only for events that start in the future and less than four
        // hours from now.
        if (durationSLeft <= 0 || durationSLeft >= INTERVAL_SHOW_TIME_LEFT) {
            intervalTimeLeft = null;
        } else {
            intervalTimeLeft = " " + getIntervalString(durationSLeft);
        }
        if (intervalTimeLeft != null) {
            intervalTime += intervalTimeLeft;
        }
        return intervalTime;
    }

    private static String getIntervalString(long millisLeft) {
        String formatStr = ApplicationBase.getInstance().getString(R.string.time_interval);
        // Splits the time into whole hours and remaining minutes: 5,400,000 ms gives h = 1 and 90
        // - 60 = 30 minutes, which fill the time_interval format.
        long h = TimeUnit.MILLISECONDS.toHours(millisLeft);
        return String.format(formatStr,
                h,
                TimeUnit.MILLISECONDS.toMinutes(millisLeft) - TimeUnit.HOURS.toMinutes(h));
    }

    public static long floorTime(long time, long granularityMillis) {
        return time - time % granularityMillis;
    }

    public static boolean isInGivenDay(long startTime, long givenTime) {
        long offset;
        long millisPerDay = TimeUnit.DAYS.toMillis(1L);
        TimeZone tz = Calendar.getInstance().getTimeZone();
        long currentTimeZoneOffset = (long) tz.getRawOffset();
        // The local offset is the raw zone offset plus DST savings when startTime falls in
        // daylight time, and the same offset is applied to both times.
        if (tz.inDaylightTime(new Date(startTime))) {
            offset = currentTimeZoneOffset + ((long) tz.getDSTSavings());
        } else {
            offset = currentTimeZoneOffset;
        }
        // Compares day numbers after shifting to local time: with a +2 h offset, 23:00 UTC and
        // 21:00 UTC become 01:00 on the next day and 23:00, so they count as different days.
        return floorTime(startTime + offset, millisPerDay) == floorTime(offset + givenTime, millisPerDay);
    }

    public static String toTimeString(long time, boolean isFullDate) {
        if (isFullDate) {
            return new Date(time).toString();
        }
        long now = System.currentTimeMillis();
        return (String) DateUtils.formatSameDayTime(time, System.currentTimeMillis(), 3, 3);
    }

    public static String toTimeString(long time) {
        return toTimeString(time, true);
    }

    public static boolean isCatchup(@NonNull EpgEventItem event, @NonNull EpgChannelItem channel) {
        // Returns false when catch-up is disabled by a resource, the event id is id_unavailable,
        // or the event is a filler; otherwise the channel period is converted from seconds to
        // milliseconds.
        if (!ApplicationBase.getInstance().getResources().getBoolean(R.bool.catchup_enabled)
                || "id_unavailable".equals(event.getId()) || EpgEventItem.isFiller(event)) {
            return false;
        }
        return isCatchup(event, channel.getCatchupPeriodSec() * 1000L);
    }

    public static boolean isCatchup(@NonNull EpgEventItem event, long catchupPeriodMs) {
        long now = System.currentTimeMillis();
        long startMs = event.getStartDate().getTime();
        long endMs = event.getEndDate().getTime();
        // Needs a positive period, and then either an event that started within the last period
        // and has already ended, or a current one: with a one-hour period, an event that started
        // 30 minutes ago and ended 5 minutes ago qualifies.
        return catchupPeriodMs > 0 && (
                (now - catchupPeriodMs < startMs && endMs < now)
                || event.isCurrent(now));

    }

}
