/*
 * Builds the curl line from the request's method, headers, body and URL, logs it at debug level,
 * and then passes the same request on unchanged.
 */
package com.talnemex.curllog;

import android.util.Log;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;

/**
 * Logs each request as a curl command line that repeats it, under the given tag.
 */
public class CurlLoggerInterceptor implements Interceptor {
    private final String mTag;

    public CurlLoggerInterceptor(String tag) {
        mTag = tag;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        StringBuilder curl = new StringBuilder("curl -X ").append(request.method());
        Headers headers = request.headers();
        for (int i = 0; i < headers.size(); i++) {
            curl.append(" -H ").append(quote(headers.name(i) + ": " + headers.value(i)));
        }
        RequestBody body = request.body();
        if (body != null) {
            MediaType type = body.contentType();
            // The body's media type is added as a header only when the request has none, so it is
            // not given twice.
            if (type != null && headers.get("Content-Type") == null) {
                curl.append(" -H ").append(quote("Content-Type: " + type));
            }
            Buffer buffer = new Buffer();
            // The body is written into a separate buffer and read as UTF-8 text.
            body.writeTo(buffer);
            curl.append(" --data ").append(quote(buffer.readUtf8()));
        }
        curl.append(' ').append(quote(request.url().toString()));
        Log.d(mTag, curl.toString());
        return chain.proceed(request);
    }

    /** Single-quoted for a POSIX shell; a quote inside becomes '\''. */
    private static String quote(String value) {
        // Example: it's becomes 'it'\''s'.
        return "'" + value.replace("'", "'\\''") + "'";
    }
}
