/*
 * Interceptor that stops requests to an endpoint path for a while after it fails. Failures are
 * recorded per encoded path in a concurrent map, so the same path on different hosts or with
 * different queries shares one record. While a record is fresh, requests to that path fail at once
 * with the stored exception, or get the stored response, without reaching the network. Records
 * expire lazily on the next lookup: after 30 seconds for exceptions and 60 seconds for responses.
 */
package com.talnemex.api;

import com.talnemex.utils.LogTv;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.UnknownHostException;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class CircuitBreakerInterceptor implements Interceptor {
    /**
     * The expiry check is strictly greater-than, so a record exactly 30000 ms old still breaks the
     * circuit.
     */
    private static final int EXCEPTION_TIMEOUT_MILLIS = 30000;
    private static final int TIMEOUT_MILLIS = 60000;

    private final ConcurrentHashMap<String, ErrorResponse> mErrorResponses;

    public CircuitBreakerInterceptor() {
        mErrorResponses = new ConcurrentHashMap<>(16);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request request = chain.request();
        final String endPoint = request.url().encodedPath();
        final ErrorResponse errorResponse = getAndLazyCheckErrorResponse(endPoint);
        if (errorResponse != null) {
            LogTv.d(this, "Break circuit for ", endPoint);
            if (errorResponse.exception != null) {
                // Rethrows the very same stored exception object, so every short-circuited caller
                // sees the original failure and its stack trace.
                throw errorResponse.exception;
            } else {
                // A response record is replayed with its status and headers but an empty
                // text/plain body, because a ResponseBody can be read only once.
                return copyResponseWithEmptyBody(errorResponse.response);
            }
        } else {
            Response response;
            try {
                response = chain.proceed(request);
            } catch (UnknownHostException|InterruptedIOException|OfflineError|CanceledException e) {
                throw e;
            } catch (ApiError e) {
                handleApiError(endPoint, e);
                throw e;
            } catch (IOException e) {
                handleExceptionResponse(endPoint, e);
                throw e;
            }
            return response;
        }
    }

    private Response copyResponseWithEmptyBody(Response response) {
        return response.newBuilder()
                .body(ResponseBody.create(MediaType.parse("text/plain"), ""))
                .build();
    }

    private ErrorResponse getAndLazyCheckErrorResponse(String endPoint) {
        final ErrorResponse errorResponse = mErrorResponses.get(endPoint);

        if (errorResponse != null) {
            final long timeout = errorResponse.exception == null ? TIMEOUT_MILLIS : EXCEPTION_TIMEOUT_MILLIS;
            // Example: an exception recorded at t=1000 ms has expired for a lookup at t=31001, but
            // not for one at t=31000.
            final boolean isExpired = System.currentTimeMillis() - errorResponse.timestamp > timeout;
            if (isExpired) {
                // Expired records are removed only here, on lookup, so a path that is never
                // requested again keeps its entry.
                mErrorResponses.remove(endPoint);
                return null;
            }
        }
        return errorResponse;
    }

    private void handleApiError(String endPoint, ApiError apiError) {
        final int httpCode = apiError.getStatus();
        // Example: 503 / 100 is 5, so 503 opens the circuit, and 429 does too. 404 / 100 is 4, so
        // 404 does not.
        if (httpCode / 100 == 5 || httpCode == ApiErrors.STATUS_TOO_MANY_REQUESTS) {
            LogTv.d(this, "Add to Circuit breaker. Error Code ", httpCode, ". Endpoint ", endPoint);
            mErrorResponses.put(endPoint, new ErrorResponse(apiError, System.currentTimeMillis()));
        }
    }

    private void handleExceptionResponse(String endPoint, IOException exception) {
        LogTv.d(this, "Add to Circuit breaker. IO exception ", exception, ". Endpoint ", endPoint);
        mErrorResponses.put(endPoint, new ErrorResponse(exception, System.currentTimeMillis()));
    }

    /**
     * Holds either an exception or a response, never both, plus the time it was recorded.
     * getAndLazyCheckErrorResponse checks exception == null to choose the 60-second timeout.
     */
    private static class ErrorResponse {
        private final Response response;
        private final IOException exception;
        private final long timestamp;

        public ErrorResponse(IOException exception, long timestamp) {
            this.exception = exception;
            this.timestamp = timestamp;
            this.response = null;
        }

        public ErrorResponse(Response response, long timestamp) {
            this.response = response;
            this.timestamp = timestamp;
            this.exception = null;
        }
    }
}
