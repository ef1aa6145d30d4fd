/*
 * Holds a single permission name as a string constant.
 */
package jp.co.gu3.purchasekit.services.amazon;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "jp.co.gu3.ninjaka.permission.C2D_MESSAGE";
    }
}
