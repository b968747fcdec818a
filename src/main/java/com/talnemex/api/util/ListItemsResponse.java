package com.talnemex.api.util;

import androidx.annotation.NonNull;

import com.talnemex.data.meta.Meta;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListItemsResponse<T> extends BaseServerResponse {
    private List<T> data;

    public ListItemsResponse(final List<T> data, final Meta meta) {
        this.data = data;
        this.meta = meta;
    }

    /**
     * meta stays null here, so getMeta returns Meta.EMPTY.
     */
    public ListItemsResponse(final List<T> data) {
        this.data = data;
    }

    @NonNull
    public List<T> getData() {
        // Never returns null. Missing data becomes an empty immutable list.
        return data == null ? Collections.emptyList() : data;
    }

    /**
     * The items of this page followed by those of the next one, with the next one's meta.
     */
    public ListItemsResponse<T> mergeWith(ListItemsResponse<T> next) {
        final List<T> all = new ArrayList<>(getData());
        all.addAll(next.getData());
        return new ListItemsResponse<>(all, next.getMeta());
    }
}
