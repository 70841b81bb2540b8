/*
 * Declares one compile-time constant that names the app's C2D_MESSAGE permission.
 */
package com.landaRen.bh3oversea;

public final class Manifest {
    public static final class permission {

        public static final String C2D_MESSAGE = "com.landaRen.bh3oversea.permission.C2D_MESSAGE";
    }
}
