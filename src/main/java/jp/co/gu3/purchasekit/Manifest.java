/*
 * Holds one permission name string as a constant inside a nested permission class.
 */
package jp.co.gu3.purchasekit;

public final class Manifest
{
   public static final class permission
   {
      public static final String C2D_MESSAGE="jp.co.gu3.ninjaka.permission.C2D_MESSAGE";
   }
}
