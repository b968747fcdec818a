package com.talnemex.libtvcrashlytics;

public final class R {

    private R() {
    }
}
