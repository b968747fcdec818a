/*
 * Supplies a non-null instance of an API type on demand.
 */
package com.talnemex.api;

import androidx.annotation.NonNull;

public interface ApiCreator<T> {
    @NonNull
    T create();
}
