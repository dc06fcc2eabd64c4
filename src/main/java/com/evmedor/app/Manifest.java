/*
 * Holds the app's custom permission name as one compile-time string constant.
 */
package com.evmedor.app;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.evmedor.app.permission.JPUSH_MESSAGE";
    }
}
