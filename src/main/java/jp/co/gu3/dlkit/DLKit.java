/*
 * Static entry point that hands an app's download requests and status queries to DownloadService.
 * setCurrentActivity must be called before setDstRootPath or start, because both post work to that
 * activity's UI thread.
 */
package jp.co.gu3.dlkit;

import android.app.Activity;

public class DLKit {
	static Activity currentActivity = null;
	static String   dstRootPath = null;

	public static void setCurrentActivity(final Activity activity) {
		currentActivity = activity;
	}

	public static Activity getCurrentActivity() {
		return currentActivity;
	}

	public static void setDstRootPath(final String dstRootPath) {
		DLKit.dstRootPath = dstRootPath;

		currentActivity.runOnUiThread(new DstRootUpdateTask());
	}

	/**
	 * dstRootPath is read when the runnable runs on the UI thread, not when start is called.
	 */
	public static void start(final String serverUrl, final String[] paths) {
		currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DownloadService.enqueueDownload(currentActivity, serverUrl, dstRootPath, paths);
			}
		});
	}

	public static boolean isRunning() {
		return DownloadService.isServiceRunning();
	}

	public static long getReceivedBytes() {
		return DownloadService.getReceivedBytes();
	}

	public static boolean hasNetworkError() {
		return DownloadService.hasNetworkError();
	}

	public static boolean hasDiskIOError() {
		return DownloadService.hasDiskIOError();
	}
}
