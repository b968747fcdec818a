package com.talnemex.api.util;

/**
 * One item in "data"; data is null when the body had none.
 */
public class OneItemResponse<T> extends BaseServerResponse {
    private T data;

    public T getData() {
        return data;
    }

    public boolean invalidData() {
        return data == null;
    }
}
