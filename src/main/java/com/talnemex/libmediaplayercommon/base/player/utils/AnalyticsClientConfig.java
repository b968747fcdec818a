package com.talnemex.libmediaplayercommon.base.player.utils;

import java.io.Serializable;

/** Settings of the player analytics client (NPAW): its account code, null when none is configured. */
public class AnalyticsClientConfig implements Serializable {
    public final String accountCode;

    public AnalyticsClientConfig(String accountCode) {
        this.accountCode = accountCode;
    }
}
