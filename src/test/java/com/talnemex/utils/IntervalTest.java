/*
 * Checks Interval's overlap test, where a shared end point such as 3 counts in either call order,
 * and its ordering by min with max breaking ties.
 */
package com.talnemex.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IntervalTest {

    @Test
    public void touchingEndsIntersect_disjointDoNot() {
        assertTrue(new Interval(1, 3).intersects(new Interval(3, 5)));
        assertTrue(new Interval(3, 5).intersects(new Interval(1, 3)));
        assertFalse(new Interval(1, 2).intersects(new Interval(3, 5)));
        assertFalse(new Interval(6, 7).intersects(new Interval(3, 5)));
    }

    @Test
    public void ordersByMinThenMax() {
        assertTrue(new Interval(1, 5).compareTo(new Interval(2, 3)) < 0);
        // Both mins are 1, so the smaller max, 3, orders first.
        assertTrue(new Interval(1, 3).compareTo(new Interval(1, 5)) < 0);
    }
}
