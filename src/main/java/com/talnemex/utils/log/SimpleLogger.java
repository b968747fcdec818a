/*
 * Base logger that returns itself as its event listener only while LogTv reports logging as
 * enabled, and null otherwise.
 */
package com.talnemex.utils.log;

import com.talnemex.utils.LogTv;

public abstract class SimpleLogger implements ILogger, ILogEventsListener {
    @Override
    public ILogEventsListener getEventsListener() {
        return isLogEnabled() ? this : null;
    }

    protected boolean isLogEnabled() {
        return LogTv.isLogEnabled();
    }
}
