package com.talnemex.utils

import com.talnemex.baselib.app.ApplicationBase
import com.talnemex.lib.R
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.TimeZone

/**
 * Gregorian <-> Jalali (Solar Hijri) dates. Months count from 0, as in java.util.Calendar: 0 is
 * Farvardin (Jalali) or January (Gregorian). Jalali months 1-6 have 31 days, 7-11 have 30, Esfand
 * 29, or 30 in a leap year; leap years follow the 33-year cycle (year mod 33 in LEAP_REMAINDERS),
 * which matches the official calendar for the years around the present (1343-1472).
 */
object JalaliDateHelper {
    private const val DAY_MS = 86_400_000L
    private val LEAP_REMAINDERS = intArrayOf(1, 5, 9, 13, 17, 22, 26, 30)
    /** Makes 1 Farvardin 1403 fall on 2024-03-20 (day 19802 from 1970-01-01). */
    private const val NEW_YEAR_OFFSET = -492_633L

    data class YearMonthDate(val year: Int, val month: Int, val day: Int) {
        constructor(date: Date) : this(Calendar.getInstance().apply { time = date })

        private constructor(calendar: Calendar) : this(
            calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)
        )

        /** This Gregorian date at midnight in the default time zone. */
        fun convertToDate(): Date = GregorianCalendar(year, month, day).time
    }

    fun gregorianToJalali(date: YearMonthDate): YearMonthDate {
        val epochDay = Math.floorDiv(GregorianCalendar(TimeZone.getTimeZone("UTC")).apply {
            clear()
            set(date.year, date.month, date.day)
        }.timeInMillis, DAY_MS)
        var year = ((epochDay - NEW_YEAR_OFFSET) / 365.2424).toInt()
        while (jalaliEpochDay(year, 0, 1) > epochDay) year--
        while (jalaliEpochDay(year + 1, 0, 1) <= epochDay) year++
        val dayOfYear = (epochDay - jalaliEpochDay(year, 0, 1)).toInt()
        val month = if (dayOfYear < 186) dayOfYear / 31 else 6 + (dayOfYear - 186) / 30
        val day = dayOfYear - (if (month < 6) month * 31 else 186 + (month - 6) * 30) + 1
        return YearMonthDate(year, month, day)
    }

    fun jalaliToGregorian(date: YearMonthDate): YearMonthDate {
        val calendar = GregorianCalendar(TimeZone.getTimeZone("UTC"))
        calendar.timeInMillis = jalaliEpochDay(date.year, date.month, date.day) * DAY_MS
        return YearMonthDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
    }

    fun localizedJalaliMonth(month: Int): String = names(R.array.jalali_months)[month]

    /** [weekDay] counts from 0 = Sunday. */
    fun localizedJalaliWeekDay(weekDay: Int): String = names(R.array.jalali_week_days)[weekDay]

    private fun names(arrayRes: Int) = ApplicationBase.getInstance().resources.getStringArray(arrayRes)

    private fun jalaliEpochDay(year: Int, month: Int, day: Int): Long {
        val leapsBefore = Math.floorDiv(year, 33) * 8 + LEAP_REMAINDERS.count { it < Math.floorMod(year, 33) }
        val daysBeforeMonth = if (month < 6) month * 31 else month * 30 + 6
        return NEW_YEAR_OFFSET + year * 365L + leapsBefore + daysBeforeMonth + day - 1
    }
}
