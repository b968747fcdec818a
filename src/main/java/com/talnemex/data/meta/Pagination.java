package com.talnemex.data.meta;

/**
 * Paging meta of a list answer: the offset asked for, the number of items returned and the total.
 */
public class Pagination {
    public static final Pagination EMPTY = new Pagination();

    private int offset;
    private int count;
    private int total;

    public int getOffset() {
        return offset;
    }

    public int getCount() {
        return count;
    }

    public int getTotal() {
        return total;
    }

    /**
     * The offset just past the returned items, where the next page starts.
     */
    public int lastItemIndex() {
        return offset + count;
    }
}
