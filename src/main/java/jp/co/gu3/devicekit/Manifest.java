/*
 * Holds one permission name string as a constant.
 */
package jp.co.gu3.devicekit;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "jp.co.gu3.ninjaka.permission.C2D_MESSAGE";
    }
}
