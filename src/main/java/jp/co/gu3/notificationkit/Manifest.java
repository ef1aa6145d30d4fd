/*
 * Holds a permission name as a string constant.
 */
package jp.co.gu3.notificationkit;

public final class Manifest {

	public final static class permission {
		public final static java.lang.String C2D_MESSAGE = "jp.co.gu3.ninjaka.permission.C2D_MESSAGE";
	}



}
