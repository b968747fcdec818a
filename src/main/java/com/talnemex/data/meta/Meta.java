/*
 * Bundles pagination, an int status and a popup; getPagination substitutes Pagination.EMPTY for
 * null, while getPopup can return null, and EMPTY is one shared instance with all fields unset.
 */
package com.talnemex.data.meta;

import androidx.annotation.NonNull;

import com.talnemex.data.meta.popup.Popup;

public class Meta {

    public static final Meta EMPTY = new Meta();

    private Pagination pagination;
    private int status;
    private Popup popup;

    public Meta() {}

    public Meta(Pagination pagination, int status, Popup popup) {
        this.pagination = pagination;
        this.status = status;
        this.popup = popup;
    }

    @NonNull
    public Pagination getPagination() {
        return pagination == null ? Pagination.EMPTY : pagination;
    }

    public int getStatus() {
        return status;
    }

    public Popup getPopup() {
        return popup;
    }
}
