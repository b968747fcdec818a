package com.talnemex.v3.items

import android.content.res.Resources
import com.talnemex.app.TvApplication
import com.talnemex.lib.R
import com.talnemex.v3.dto.PeriodDto
import com.talnemex.v3.dto.PromoInfoData
import java.io.Serializable
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlin.math.abs

data class PeriodItem(val value: Int, val unit: PeriodUnit) : Serializable {
    /**
     * Both flags are computed once, when the item is built.
     */
    val isUnlimited: Boolean = unit == PeriodUnit.UNLIMITED
    val isOneDay: Boolean = value == 1 && unit == PeriodUnit.DAYS

    val formatted: String?
        get() = getFormattedInternal(false)

    val formattedAlwaysKeepNumber: String?
        get() = getFormattedInternal(true)

    fun toTimeInterval(targetUnit: TimeUnit): Long {
        return when (unit) {
            // convert truncates toward zero, so 90 minutes in HOURS gives 1.
            PeriodUnit.DAYS -> targetUnit.convert(value.toLong(), TimeUnit.DAYS)
            PeriodUnit.MONTHS -> calculateIntervalByCalendarFieldOffset(targetUnit, Calendar.MONTH, value)
            PeriodUnit.YEARS -> calculateIntervalByCalendarFieldOffset(targetUnit, Calendar.YEAR, value)
            PeriodUnit.HOURS -> targetUnit.convert(value.toLong(), TimeUnit.HOURS)
            PeriodUnit.MINUTES -> targetUnit.convert(value.toLong(), TimeUnit.MINUTES)
            // No finite length applies, so the largest Long stands in.
            PeriodUnit.UNLIMITED -> Long.MAX_VALUE
            else -> 0L
        }
    }

    /**
     * Calculates interval from current date to [offset] months (or years)
     *
     * @param targetUnit unit that used for calculated value
     * @param unit like [Calendar.MONTH] or [Calendar.YEAR]
     * @param offset how many units offset should be added
     * @return interval from the current date to [offset] units ago
     */
    private fun calculateIntervalByCalendarFieldOffset(targetUnit: TimeUnit, unit: Int, offset: Int): Long {
        val calendar = Calendar.getInstance()
        val now = calendar.timeInMillis
        // Counts back from now, so month and year lengths follow the calendar. On March 31 in a
        // non-leap year, one month back clamps to February 28, which gives 31 days. abs keeps the
        // result positive for negative values.
        calendar.add(unit, -offset)
        return targetUnit.convert(abs(now - calendar.timeInMillis), TimeUnit.MILLISECONDS)
    }

    /**
     * @param keepNumber forces inserting number to the start of the phrase
     * @return the formatted period, like
     *              1 day,
     *              3 months,
     *              1 year
     *         or, when the value is 1 and [keepNumber] is false, like
     *              day,
     *              year;
     *         null for unlimited or unknown units.
     */
    private fun getFormattedInternal(keepNumber: Boolean): String? {
        // Text comes from the application's resources, so it follows the current locale and needs
        // the application instance to exist.
        val resources = TvApplication.getInstance().resources
        val period = when (unit) {
            PeriodUnit.DAYS -> resources.getQuantityString(R.plurals.days, value)
            PeriodUnit.MONTHS -> resources.getQuantityString(R.plurals.months, value)
            PeriodUnit.YEARS -> resources.getQuantityString(R.plurals.years, value)
            PeriodUnit.HOURS -> resources.getQuantityString(R.plurals.hour, value)
            PeriodUnit.MINUTES -> resources.getQuantityString(R.plurals.minute, value)
            else -> null
        }
        return period?.let {
            // PeriodItem(1, DAYS) gives the bare plural word, or "1 " plus it when keepNumber is
            // set. PeriodItem(3, MONTHS) always gives "3 " plus the word.
            if (value == 1 && !keepNumber)
                it
            else
                "$value $it"
        }
    }

    companion object {
        fun fromPromoData(data: PromoInfoData): PeriodItem? {
            // Only free-access promos carry a period; every other promo type gives null.
            return if (data.promoType() == PromoInfoData.PromoType.FREE_ACCESS) {
                PeriodItem(
                    value = data.durationValue,
                    unit = PeriodUnit.parse(data.durationUnit)
                )
            } else {
                null
            }
        }

        fun fromDto(dto: PeriodDto): PeriodItem {
            return PeriodItem(
                value = dto.value,
                unit = PeriodUnit.parse(dto.unit)
            )
        }

        fun unlimited(): PeriodItem {
            // The value 0 is never read for UNLIMITED. The formatted text is null.
            return PeriodItem(0, PeriodUnit.UNLIMITED)
        }
    }
}
