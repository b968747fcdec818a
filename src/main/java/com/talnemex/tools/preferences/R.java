package com.talnemex.tools.preferences;

public final class R {
    private R() {
    }
}
