/*
 * Envelope for server responses deserialized with Gson, where field names match the JSON keys.
 * Error codes from the `errors` list and the single `error` field are merged into one lazily built
 * set for lookups, and missing meta falls back to `Meta.EMPTY`.
 */
package com.talnemex.api.util;

import com.talnemex.data.meta.ApiErrorDto;
import com.talnemex.data.meta.Meta;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BaseServerResponse {
    private String error;
    private String error_description;
    private List<ApiErrorDto> errors;
    private Set<String> errorsSet;
    protected Meta meta;

    public Meta getMeta() {
        return meta == null ? Meta.EMPTY : meta;
    }

    public List<ApiErrorDto> getErrors() {
        return errors == null ? Collections.emptyList() : errors;
    }

    public boolean hasError(final String errorId) {
        ensureErrorsSet();
        return errorsSet.contains(errorId);
    }

    public boolean hasErrors() {
        return !getErrorsSet().isEmpty();
    }

    public Set<String> getErrorsSet() {
        ensureErrorsSet();
        return errorsSet;
    }

    /**
     * The set is built once and cached, so later changes to `errors` are not reflected. For
     * example, errors [{code: "invalid_device_token"}] with error "invalid_access_token" yields a
     * set holding both codes.
     */
    private void ensureErrorsSet() {
        if (errorsSet == null) {
            errorsSet = new HashSet<>();
            if (errors != null) {
                for (ApiErrorDto error : errors) {
                    errorsSet.add(error.getCode());
                }
            }
            if (this.error != null) {
                errorsSet.add(this.error);
            }
        }
    }

    public int getPaginationLoadingOffset()  {
        return getMeta().getPagination().lastItemIndex();
    }

    public int getPaginationTotalCount() {
        return getMeta().getPagination().getTotal();
    }
}
