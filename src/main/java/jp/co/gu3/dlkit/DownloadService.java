/*
 * Android service that owns a download session. enqueueDownload stops any running instance and
 * clears the cache. It then sends one mode-0 start carrying both roots, and one mode-1 start per
 * path with a random temp name. onStartCommand saves the roots to preferences and reloads them
 * into DownloadManager, or queues a file under its start id. The static instance lets other
 * classes check connectivity and stop the service.
 */
package jp.co.gu3.dlkit;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import java.util.UUID;

public class DownloadService extends Service {
	SharedPreferences prefs = null;
	ConnectionWatcher watcher = null;

	ServiceCallbacks callbacks = new DownloadServiceCallbacks(this);

	static DownloadService instance = null;

	/**
	 * The system stops the service only if id is its latest start id, so later queued files keep
	 * it alive.
	 */
	public static void stopWithId(int id) {
		if (instance != null) {
			instance.stopSelf(id);
		}
	}

	public static void enqueueDownload(Activity currentActivity, String srcRootUrl, String dstRootPath, String[] paths) {
		stopDownloads();
		DownloadManager.clearCache();

		Intent intent = null;

		intent = new Intent(currentActivity.getApplication(), DownloadService.class);
		intent.putExtra("mode", 0);
		intent.putExtra("srcroot", srcRootUrl);
		intent.putExtra("dstroot", dstRootPath);
		currentActivity.startService(intent);

		for (int i = 0; i < paths.length; i++) {
			intent = new Intent(currentActivity.getApplication(), DownloadService.class);
			intent.putExtra("mode", 1);
			intent.putExtra("filename", paths[i]);
			intent.putExtra("tmpname", UUID.randomUUID().toString());
			currentActivity.startService(intent);
		}
	}

	/**
	 * Resetting first clears counters, errors and queues before the saved roots are applied.
	 */
	private static void restoreSettings(SharedPreferences prefs) {
		DownloadManager.reset();

		String srcRoot = prefs.getString("srcroot", null);
		if (srcRoot != null)
			DownloadManager.setSrcRoot(srcRoot);
		String dstRoot = prefs.getString("dstroot", null);
		if (dstRoot != null)
			DownloadManager.setDstRoot(dstRoot);
	}

	public static boolean hasActiveTransfer() {
		if (instance == null || !instance.watcher.connected)
			return false;
		ConnectionWatcher watcher = instance.watcher;
		// A transfer is allowed only while connected, and then either in the foreground or on
		// networkType 1.
		return watcher.foreground || (watcher.connected && watcher.networkType == 1);
	}
	
	public static boolean isServiceRunning() {
		return (instance != null);
	}

	public static long getReceivedBytes() {
		return DownloadManager.totalReceivedBytes();
	}

	public static boolean hasNetworkError() {
		return DownloadManager.consumeNetworkError();
	}

	public static boolean hasDiskIOError() {
		return DownloadManager.consumeDiskIOError();
	}

	public static void stopDownloads() {
		if (instance != null) {
			instance.stopSelf();
		}
	}

	@Override
	public void onCreate() {
		instance = this;
		watcher = ConnectionWatcher.create(this, callbacks);
		prefs = getSharedPreferences("dlsrv", MODE_PRIVATE);
		// Restoring here lets a restarted service reuse roots saved by an earlier mode-0 start.
		restoreSettings(prefs);
	}

	@Override
	public void onDestroy() {
		watcher.context.unregisterReceiver(watcher);
		watcher.application.unregisterActivityLifecycleCallbacks(watcher);
		instance = null;
		DownloadManager.cancelAll();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		switch (intent.getIntExtra("mode", -1)) {
		case 0: {
			String srcRoot = intent.getStringExtra("srcroot");
			String dstRoot = intent.getStringExtra("dstroot");

			SharedPreferences.Editor edit = prefs.edit();
			edit.putString("srcroot", srcRoot);
			edit.putString("dstroot", dstRoot);
			// If the roots cannot be saved, the service stops instead of downloading with old
			// settings.
			if (!edit.commit()) {
				stopSelf();
				return START_REDELIVER_INTENT;
			}
			restoreSettings(prefs);
			break;
		}
		case 1: {
			DownloadManager.enqueueFile(startId, intent.getStringExtra("filename"), intent.getStringExtra("tmpname"));
			break;
		}
		default:
		}

		// The system redelivers unfinished intents if the process is killed.
		return START_REDELIVER_INTENT;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
