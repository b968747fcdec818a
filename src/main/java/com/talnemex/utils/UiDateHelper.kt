/*
 * Turns dates into display strings for the UI, and switches to the Jalali calendar when the app's
 * resources use the "fa" language. Each public formatter passes a format code to getDate. getDate
 * checks the locale on every call, then either fills a Persian template from the Jalali date or
 * uses the matching SimpleDateFormat. currentYear and getRecentlyDateFromYear follow the same
 * locale switch. The "today" check and time formatting always use the Gregorian calendar through
 * Calendar and DateUtils.
 */
package com.talnemex.utils

import android.content.Context
import android.text.format.DateUtils
import androidx.annotation.StringRes
import com.talnemex.app.TvApplication
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object UiDateHelper {
    /**
     * These codes are indexes into UI_DATE_FORMATS, and they are also the cases in
     * formatPersianDate, so the three must stay in the same order.
     */
    private const val DAY_OF_MONTH = 0
    private const val DAY_OF_WEEK = 1
    private const val DATE_IN_TAB_TWO_STRINGS = 2
    private const val FULL_DATE_WITH_FULL_DAY_OF_WEEK = 3
    private const val FULL_DATE_WITH_YEAR_AND_MONTH_NUMBER = 4
    private const val FULL_DATE_WITH_YEAR_AND_MONTH_NAME = 5
    private const val YEAR = 6

    private val UI_DATE_FORMATS = arrayOf(
            "d MMMM",
            "EE",
            "d MMMM\nEE",
            "d MMMM, EEEE",
            "dd.MM.yyyy",
            "d MMMM yyyy",
            "yyyy"
    )

    /**
     * Built once, when the object is first used, with the default locale of that moment; later
     * locale changes do not reach these formatters.
     */
    private val SIMPLE_DATE_FORMATS = UI_DATE_FORMATS.map { SimpleDateFormat(it, Locale.getDefault()) }

    private fun isPersianLocale(): Boolean {
        val locale = with(TvApplication.instance) {
            resources.configuration.locale
        }
        return locale.language == "fa"
    }

    private fun formatPersianDate(format: Int, date: JalaliDateHelper.YearMonthDate, gregorianDate: Date): String {
        // Formatting with the default locale lets the digits follow that locale's zero digit.
        val day = String.format(Locale.getDefault(), "%d", date.day)
        var year = String.format(Locale.getDefault(), "%d", date.year)
        val monthName = JalaliDateHelper.localizedJalaliMonth(date.month)
        // Date.day is the Gregorian day of the week, where 0 is Sunday. The Jalali date is not
        // used here, because the weekday is the same in both calendars.
        val weekday = JalaliDateHelper.localizedJalaliWeekDay(gregorianDate.day)

        return when (format) {
            DAY_OF_MONTH -> "$day $monthName"
            DAY_OF_WEEK -> weekday
            DATE_IN_TAB_TWO_STRINGS -> "$day $monthName\n$weekday"
            FULL_DATE_WITH_FULL_DAY_OF_WEEK -> "$day $monthName $weekday"
            // The Jalali month is zero-based, so one is added to show it as a number, as in "5 3
            // 1402" for the third month.
            FULL_DATE_WITH_YEAR_AND_MONTH_NUMBER -> "$day ${date.month + 1} $year"
            FULL_DATE_WITH_YEAR_AND_MONTH_NAME -> "$day $monthName $year"
            YEAR -> year
            else -> ""
        }
    }

    fun currentYear(): Int {
        return if (isPersianLocale()) {
            JalaliDateHelper.gregorianToJalali(JalaliDateHelper.YearMonthDate(Date())).year
        } else {
            Calendar.getInstance().get(Calendar.YEAR)
        }
    }

    /**
     * Returns the last day of the given year in the active calendar. Persian years use the
     * zero-based month 11, day 29. The Gregorian branch sets only the date, hour and minute, so
     * the seconds and milliseconds stay those of the current time.
     */
    fun getRecentlyDateFromYear(year: Int): Date {
        return if (isPersianLocale()) {
            // 29 of Esfand is the last day of Persian calendar
            JalaliDateHelper.jalaliToGregorian(
                    JalaliDateHelper.YearMonthDate(year, 11, 29)
            ).convertToDate()
        } else {
            // 31st of December is the last day of Gregorian calendar
            Calendar.getInstance().apply {
                set(year, Calendar.DECEMBER, 31, 0, 0)
            }.time
        }
    }

    fun getDayOfMonth(date: Date): String = getDate(DAY_OF_MONTH, date)

    fun getDayOfWeek(date: Date): String = getDate(DAY_OF_WEEK, date)

    fun getDayOfWeekAndDayOfMonth(date: Date): String = getDate(DATE_IN_TAB_TWO_STRINGS, date)

    fun getFullDateWithFullDayOfWeek(date: Date): String = getDate(FULL_DATE_WITH_FULL_DAY_OF_WEEK, date)

    fun getFullDateWithYearAndMonthName(date: Date): String = getDate(FULL_DATE_WITH_YEAR_AND_MONTH_NAME, date)

    fun getFullDateWithYearAndMonthNumber(date: Date): String = getDate(FULL_DATE_WITH_YEAR_AND_MONTH_NUMBER, date)

    fun getYear(date: Date): String = getDate(YEAR, date)

    /**
     * Looks up the string resource, then uses the String overload.
     */
    fun getFormattedDay(date: Date, context: Context, @StringRes showIfToday: Int): String =
        getFormattedDay(date, context, context.getString(showIfToday))

    fun getFormattedDay(date: Date, context: Context, showIfToday: String): String {
        // Today's date is replaced by the caller's label; any other date is shown as day and month
        // without the year.
        return if (today(date.time))
            showIfToday
        else
            DateUtils.formatDateTime(
                    context, date.time, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_NO_YEAR
            )
    }

    fun getFormattedTime(dateTime: Date, context: Context): String =
        DateUtils.formatDateTime(context, dateTime.time, DateUtils.FORMAT_SHOW_TIME)

    /**
     * The Persian branch comes first, so an unknown code gives "" through the else case in
     * formatPersianDate; in other locales it gives "" through the range check.
     */
    private fun getDate(uiFormat: Int, date: Date) = when {
        isPersianLocale() -> getPersianDate(uiFormat, date)
        uiFormat in UI_DATE_FORMATS.indices -> SIMPLE_DATE_FORMATS[uiFormat].format(date)
        else -> ""
    }

    private fun getPersianDate(uiFormat: Int, date: Date): String =
            JalaliDateHelper.gregorianToJalali(JalaliDateHelper.YearMonthDate(date)).let { jalaliDate ->
                formatPersianDate(uiFormat, jalaliDate, date)
            }

    /**
     * Compares the year and day of year in the default time zone. A time of 23:59 yesterday is
     * false, and 00:01 today is true.
     */
    private fun today(millis: Long): Boolean {
        val now = Calendar.getInstance()
        val date = Calendar.getInstance()
        date.timeInMillis = millis
        return date.get(Calendar.YEAR) == now.get(Calendar.YEAR) &&
                date.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)
    }
}
