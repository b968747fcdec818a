package com.talnemex.textdrawable;

public final class R {
    private R() { }
}
