/*
 * Holds one permission name string constant that other code can refer to.
 */
package jp.co.gu3.dlkit;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "jp.co.gu3.ninjaka.permission.C2D_MESSAGE";
    }
}
