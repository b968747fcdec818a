package com.peldavik.kanape;

/**
 * Holds permission name strings declared under this application's package.
 */
public final class Manifest {
    public static final class permission {
        /**
         * Permission necessary to register and receive GCM
         * messages.
         */
        public static final String C2D_MESSAGE =
                "com.peldavik.kanape.permission.C2D_MESSAGE";
    }
}
