package com.talnemex.api;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The tests share one process, and ApiClient's circuit breaker is one per process, keyed by path: a request another
 * test's screen made after its server stopped must not answer for this test's server.
 */
public final class CircuitBreakerReset {
    private CircuitBreakerReset() {
    }

    public static void clear() {
        try {
            Field breaker = ApiClient.class.getDeclaredField("sBreakerInterceptor");
            breaker.setAccessible(true);
            Field errors = CircuitBreakerInterceptor.class.getDeclaredField("mErrorResponses");
            errors.setAccessible(true);
            ((Map<?, ?>) errors.get(breaker.get(null))).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
