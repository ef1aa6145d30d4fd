/*
 * Holds one permission-name string constant in a nested static class.
 */
package jp.co.gu3.purchasekit.services.googleplay;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE="jp.co.gu3.ninjaka.permission.C2D_MESSAGE";
    }
}
