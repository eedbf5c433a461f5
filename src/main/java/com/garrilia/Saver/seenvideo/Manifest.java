/*
 * Holds one permission name constant, C2D_MESSAGE, in a nested permission class.
 */
package com.garrilia.Saver.seenvideo;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String C2D_MESSAGE="com.aldarix.status.saver.permission.C2D_MESSAGE";
    }
}
