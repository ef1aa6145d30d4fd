/*
 * Keeps the static download queue: pending requests, the ids of files not yet finished, up to five
 * running DownloadTasks, a byte counter and error flags. enqueueFile queues a request, and
 * scheduleTasks starts tasks on the AsyncTask thread pool only while DownloadService reports an
 * active transfer. onTaskFinished either counts the task's bytes and lets the service stop up to
 * that id, or puts the request back and records the errors. When no task is left running, the
 * buffers are dropped and the service is stopped. setDstRoot and clearCache need DLKit's current
 * activity to find the cache directory.
 */
package jp.co.gu3.dlkit;

import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;

public final class DownloadManager {
	static URL srcUrl;
	static File dstRoot;
	static File cacheDir;

	static ArrayList<DownloadTask> activeTasks = new ArrayList<DownloadTask>();
	/**
	 * Start ids in the order they were enqueued, removed only on success, so the head is the
	 * earliest unfinished one.
	 */
	static ArrayList<Integer> pendingIds = new ArrayList<Integer>();
	static LinkedList<DownloadRequest> pendingRequests = new LinkedList<DownloadRequest>();

	static long receivedBytes = 0;

	static boolean networkError = false;
	static boolean networkErrorPending = false;
	static boolean diskIOError = false;
	static boolean diskIOErrorPending = false;

	/**
	 * An unparsable URL is ignored and leaves the previous srcUrl in place.
	 */
	public static void setSrcRoot(String srcUrlText) {
		try {
			srcUrl = new URL(srcUrlText);
		} catch (Exception e) {
		}
	}

	public static void setDstRoot(String dstRootPath) {
		dstRoot = new File(dstRootPath);
		if (!dstRoot.exists())
			dstRoot.mkdirs();
		ensureCacheDir();
	}

	private static void ensureCacheDir() {
		if (cacheDir != null)
			return;
		String path = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			path = DLKit.getCurrentActivity().getExternalCacheDir().getAbsolutePath() + "/dlkit";
		} else {
			path = DLKit.getCurrentActivity().getCacheDir().getAbsolutePath() + "/dlkit";
		}
		cacheDir = new File(path);
		if (!cacheDir.exists())
			cacheDir.mkdirs();
	}

	public static void enqueueFile(int id, String path, String tmpName) {
		DownloadRequest request = new DownloadRequest();
		request.id = id;
		request.fileName = path;
		request.tmpName = tmpName;
		pendingRequests.addLast(request);
		pendingIds.add(id);
		scheduleTasks();
	}

	public static void scheduleTasks() {
		if (!DownloadService.hasActiveTransfer())
			return;
		// The cap of five matches the number of buffers BufferPool creates.
		while (activeTasks.size() < 5) {
			DownloadRequest request = pendingRequests.poll();
			if (request == null)
				return;
			DownloadTask task = new DownloadTask(request);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			activeTasks.add(task);
		}
	}

	static void onTaskFinished(Boolean success, DownloadTask task) {
		activeTasks.remove(task);
		if (success) {
			receivedBytes += task.progress;
			// The cast makes remove match by value instead of treating the id as an index.
			pendingIds.remove((Object)task.request.id);
			// Example: with ids 3, 4 and 5 pending, finishing 4 leaves 3 at the head and does not
			// stop the service. Finishing 3 then leaves [5], and 3 < 5 calls stopWithId(3).
			if (pendingIds.size() == 0 || task.request.id < pendingIds.get(0))
				DownloadService.stopWithId(task.request.id);
		} else {
			setNetworkError(task.failed);
			setDiskIOError(task.writeFailed);
			// The failed request goes back to the head, so it is retried before any newer request.
			pendingRequests.addFirst(task.request);
		}

		scheduleTasks();

		// Still zero after rescheduling means nothing could start, either because the queue is
		// empty or because no transfer is allowed.
		if (activeTasks.size() == 0) {
			BufferPool.clearBuffers();
			DownloadService.stopDownloads();
		}
	}

	public static void reset() {
		receivedBytes = 0;
		setDiskIOError(false);
		setNetworkError(false);
		pendingRequests.clear();
		pendingIds.clear();
	}

	/**
	 * Each set marks the value as pending, so the consume method reports a true flag once.
	 */
	private static void setNetworkError(boolean flag) {
		networkErrorPending = true;
		networkError = flag;
	}

	// Reports a set error only once until it is set again.
	public static boolean consumeNetworkError() {
		if (networkError) {
			if (networkErrorPending) {
				networkErrorPending = false;
				return true;
			}
		}
		return false;
	}

	private static void setDiskIOError(boolean flag) {
		diskIOErrorPending = true;
		diskIOError = flag;
	}

	public static boolean consumeDiskIOError() {
		if (diskIOError) {
			if (diskIOErrorPending) {
				diskIOErrorPending = false;
				return true;
			}
		}
		return false;
	}

	/**
	 * Bytes of finished files plus the partial progress of running tasks.
	 */
	public static long totalReceivedBytes() {
		long b = receivedBytes;
		for (DownloadTask task : activeTasks)
			b += task.progress;
		return b;
	}

	public static void cancelActive() {
		for (DownloadTask task : activeTasks) {
			task.cancel(false);
			// Requests are requeued at the head so they restart first. cancelAll drops them
			// instead.
			pendingRequests.addFirst(task.request);
		}
		activeTasks.clear();
	}

	public static void cancelAll() {
		for (DownloadTask task : activeTasks) {
			task.cancel(false);
		}
		activeTasks.clear();
		pendingRequests.clear();
		pendingIds.clear();
	}

	private static void deleteRecursively(File f) {
		if (!f.exists())
			return;

		if (f.isFile()) {
			f.delete();
		} else if (f.isDirectory()) {
			File[] l = f.listFiles();
			for (int i = 0; i < l.length; i++) {
				deleteRecursively(l[i]);
			}
			f.delete();
		}
	}

	/**
	 * The directory is recreated empty so later tasks can write into it.
	 */
	public static void clearCache() {
		ensureCacheDir();
		deleteRecursively(cacheDir);
		cacheDir.mkdirs();
	}
}
