/*
 * Holds the JPush message permission name as a compile-time constant.
 */
package com.veltavel.microPos;

public final class Manifest {
    public static final class permission
    {
        public static final String JPUSH_MESSAGE = "com.example.shopapp.permission.JPUSH_MESSAGE";
    }
}
