/*
 * Holds constants for API error handling: one HTTP status code and a set of string error codes.
 */
package com.talnemex.api;

public class ApiErrors {
    /**
     * CircuitBreakerInterceptor uses this, together with any 5xx status, to decide that an
     * endpoint path should be short-circuited.
     */
    public final static int STATUS_TOO_MANY_REQUESTS = 429;

    /**
     * Several constant names differ from their values. For example, FULL_NAME_REQUIRED holds
     * requires_full_name_in_profile and UNAVAILABLE_IN_COUNTRY holds
     * service_unavailable_in_country, so a search by server text must use the value, not the name.
     */
    public final static String PAYMENT_IN_PROGRESS = "payment_in_progress";
    public final static String RESTRICTED_BY_GEO = "restricted_by_geo";
    public final static String RESTRICTED_BY_IP = "restricted_by_ip";
    public final static String OBSOLETE_CLIENT = "obsolete_client";
    public final static String INVALID_CODE = "invalid_code";
    public final static String CONCURRENT_VIEWS_LIMIT_REACHED = "concurrent_views_limit_reached";
    public final static String UNAVAILABLE_IN_COUNTRY = "service_unavailable_in_country";
    public final static String OUTDATED_API = "outdated_api";
    public final static String DEVICE_NOT_LINKED = "device_not_linked";
    public final static String INVALID_DEVICE_TOKEN = "invalid_device_token";
    public final static String USER_AUTHENTICATION_REQUIRED = "user_authentication_required";
    public final static String DEVICE_AUTHENTICATION_REQUIRED = "device_authentication_required";
    public final static String INVALID_ACCESS_TOKEN = "invalid_access_token";
    public final static String FULL_NAME_REQUIRED = "requires_full_name_in_profile";
    public final static String NOT_CONFIRMED = "not_confirmed";
    /**
     * From here on the modifiers read static final instead of final static, which means the same.
     */
    public static final String INVALID_CONFIRMATION_CODE = "invalid_confirmation_code";
    public static final String INVALID_RESET_PASSWORD_CODE = "invalid_reset_password_code";
    public static final String INVALID_CREDENTIALS = "invalid_credentials";
    public static final String INVALID_USERNAME = "invalid_username";
    public static final String INVALID_PASSWORD = "invalid_password";
    public static final String INVALID_API_PARAMETER = "invalid_api_parameter";
}
