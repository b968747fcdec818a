// Stand-in for the AdTrace analytics SDK io.adtrace.sdk (not served by any registry): AdTraceEvent.
package io.adtrace.sdk;

public class AdTraceEvent {
    final String eventToken;

    public AdTraceEvent(String eventToken) {
        this.eventToken = eventToken;
    }
}
