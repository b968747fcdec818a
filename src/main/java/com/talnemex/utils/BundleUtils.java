package com.talnemex.utils;

import android.os.Bundle;

import java.util.Arrays;
import java.util.Objects;

public final class BundleUtils {
    private BundleUtils() {
    }

    /**
     * Same keys with equal values; nested bundles and arrays are compared by content. A null
     * bundle equals only an empty or null one.
     */
    public static boolean equals(Bundle first, Bundle second) {
        if (first == null || second == null) {
            return (first == null || first.isEmpty()) && (second == null || second.isEmpty());
        }
        if (!first.keySet().equals(second.keySet())) {
            return false;
        }
        for (String key : first.keySet()) {
            final Object a = first.get(key);
            final Object b = second.get(key);
            if (a instanceof Bundle && b instanceof Bundle) {
                if (!equals((Bundle) a, (Bundle) b)) return false;
            } else if (!Objects.deepEquals(a, b)) {
                return false;
            }
        }
        return true;
    }
}
