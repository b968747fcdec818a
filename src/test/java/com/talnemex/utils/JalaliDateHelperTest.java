/*
 * Checks the JalaliDateHelper singleton in both directions with 0-based months: 20 March 2024,
 * which is (2024, 2, 20), is 1 Farvardin 1403, the day before is 29 Esfand 1402, and 20 March 2025
 * is 30 Esfand 1403.
 */
package com.talnemex.utils;

import static org.junit.Assert.assertEquals;

import com.talnemex.utils.JalaliDateHelper.YearMonthDate;

import org.junit.Test;

/** Gregorian <-> Jalali, months from 0; 1403 is a leap year (30 Esfand), 1402 is not. */
public class JalaliDateHelperTest {
    private final JalaliDateHelper helper = JalaliDateHelper.INSTANCE;

    @Test
    public void nowruzAndLeapEsfand_convertBothWays() {
        assertEquals(new YearMonthDate(1403, 0, 1), helper.gregorianToJalali(new YearMonthDate(2024, 2, 20)));
        assertEquals(new YearMonthDate(1402, 11, 29), helper.gregorianToJalali(new YearMonthDate(2024, 2, 19)));
        assertEquals(new YearMonthDate(1403, 11, 30), helper.gregorianToJalali(new YearMonthDate(2025, 2, 20)));
        assertEquals(new YearMonthDate(1403, 6, 1), helper.gregorianToJalali(new YearMonthDate(2024, 8, 22)));
        // 1 Farvardin 1404 maps back to (2025, 2, 21), 21 March, the day after 30 Esfand 1403.
        assertEquals(new YearMonthDate(2025, 2, 21), helper.jalaliToGregorian(new YearMonthDate(1404, 0, 1)));
        assertEquals(new YearMonthDate(2024, 11, 16), helper.jalaliToGregorian(new YearMonthDate(1403, 8, 26)));
    }
}
