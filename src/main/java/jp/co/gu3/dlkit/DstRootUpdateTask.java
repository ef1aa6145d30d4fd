package jp.co.gu3.dlkit;

/**
 * Posted by DLKit.setDstRootPath: files that finish after it runs land under the new root.
 */
final class DstRootUpdateTask implements Runnable {
	@Override
	public void run() {
		if (DownloadService.isServiceRunning())
			DownloadManager.setDstRoot(DLKit.dstRootPath);
	}
}
