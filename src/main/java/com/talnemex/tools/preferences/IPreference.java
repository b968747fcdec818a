/*
 * Contract for a typed setting that holds a current value and a fallback default.
 */
package com.talnemex.tools.preferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface IPreference<T> {
    void setValue(@Nullable T t);

    void setDefaultValue(@NonNull T t);

    void resetDefault();

    @NonNull
    T getValue();

    @NonNull
    T getDefault();
}
