package com.talnemex.utils.log;

/**
 * A log destination. A null listener means the logger takes no events now.
 */
public interface ILogger {
    ILogEventsListener getEventsListener();
}
