/*
 * Declares one permission-name string constant in a nested permission class.
 */
package jp.co.gu3.gamekit;

public final class Manifest
{
	public static final class permission
	{
		public static final java.lang.String C2D_MESSAGE = "jp.co.gu3.ninjaka.permission.C2D_MESSAGE";
	}
}
