package com.talnemex.api.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Query parameters of one request.
 */
public class ApiQuery extends HashMap<String, String> {

    public ExpandBuilder expand(String where) {
        return new ExpandBuilder(this, where);
    }

    /**
     * A second value for the same key is comma-joined to the first.
     */
    void appendValue(String key, String value) {
        final String old = get(key);
        put(key, old == null || old.isEmpty() ? value : old + "," + value);
    }

    /**
     * Returns the given parameters with this query's ones added over them.
     */
    public Map<String, String> fill(Map<String, String> query) {
        final Map<String, String> result = new HashMap<>(query);
        result.putAll(this);
        return result;
    }
}
