package com.talnemex.utils;

import com.talnemex.smartphone.BR;

/**
 * The bindable property ids the code names, taken from the generated BR.
 */
public final class BRJava {
    public static final int MODEL = BR.model;
    public static final int MAXIMIZED = BR.maximized;
    public static final int PLAYER_NAME = BR.playerName;

    private BRJava() {
    }
}
