package com.talnemex.curllog;

/**
 * Empty placeholder resource class.
 */
public final class R {

    private R() {
    }
}
