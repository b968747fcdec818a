package com.talnemex.utils.log;

public final class R {
    private R() {
    }
}
