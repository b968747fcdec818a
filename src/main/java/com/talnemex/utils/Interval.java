/*
 * Closed range of long values that can be tested for overlap or membership, and sorted by start
 * and then end.
 */
package com.talnemex.utils;

public class Interval implements Comparable<Interval> {
    public final long min;
    public final long max;

    public Interval(long min, long max){
        // A single point, with min equal to max, is allowed.
        if (min > max)
            throw new RuntimeException("Illegal interval");
        this.min = min;
        this.max = max;
    }

    public boolean intersects(Interval interval) {
        // Endpoints are inclusive, so [1, 3] and [3, 5] intersect.
        if (interval.max < this.min) return false;
        return this.max >= interval.min;
    }

    public boolean contains(int value) {
        return min <= value && value <= max;
    }

    @Override
    public int compareTo(Interval interval) {
        // For example, [1, 5] sorts before [2, 3] because its min is smaller.
        if (min < interval.min) return -1;
        if (min > interval.min) return 1;

        if (max < interval.max) return -1;
        if (max > interval.max) return 1;

        return 0;
    }

    public String toString() {
        return "[" + min + ", " + max + "]";
    }
}
