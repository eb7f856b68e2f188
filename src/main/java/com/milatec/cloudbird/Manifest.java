/*
 * Holds the name of the custom JPush message permission as a constant.
 */
package com.milatec.cloudbird;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.milatec.cloudbird.permission.JPUSH_MESSAGE";
    }
}
