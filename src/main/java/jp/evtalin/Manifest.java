/*
 * Declares the custom cloud-to-device messaging permission name as a string constant.
 */
package jp.evtalin;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "jp.evtalin.permission.C2D_MESSAGE";
    }
}
