/*
 * Single no-argument callback signalling that focus has been cleared.
 */
package com.talnemex.epg;

public interface OnFocusClearedListener {
    void onFocusCleared();
}
