/*
 * Declares the app-scoped C2D_MESSAGE permission name as a constant.
 */
package com.zenvirex.www.eatandearn_r;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.zenvirex.www.eatandearn_r.permission.C2D_MESSAGE";
    }
}
