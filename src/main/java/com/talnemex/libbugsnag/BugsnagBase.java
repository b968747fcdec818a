package com.talnemex.libbugsnag;

/**
 * Shared types of the error reporter.
 */
public class BugsnagBase {

    public enum Severity {
        ERROR, WARNING, INFO
    }

    /**
     * Adds key = getValue() to every report; the value is read when the report is made.
     */
    public abstract static class BeforeNotifyInfoProvider {
        private final String mKey;

        public BeforeNotifyInfoProvider(String key) {
            mKey = key;
        }

        public String getKey() {
            return mKey;
        }

        public abstract Object getValue();
    }
}
