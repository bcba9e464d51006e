/*
 * Declares the app's read-data and write-data permission names as shared string constants.
 */
package com.wellato.cashflowtracker;

public final class Manifest {

    public static final class permission {
        public static final String READ_DATA = "com.wellato.permission.READ_DATA";
        public static final String WRITE_DATA = "com.wellato.permission.WRITE_DATA";
    }
}
