package com.dorvivik;

/* Permission names declared by the application
 *
 */
public final class Manifest {
    public static final class permission
    {
        /**
         * Name of the app's own C2D_MESSAGE permission, kept as a string constant.
         */
        public static final String C2D_MESSAGE = "com.dorvivik.permission.C2D_MESSAGE";
    }
}
