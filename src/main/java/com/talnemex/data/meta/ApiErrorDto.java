package com.talnemex.data.meta;

/**
 * One entry of the "errors" list of an answer.
 */
public class ApiErrorDto {
    private String code;

    public String getCode() {
        return code;
    }
}
