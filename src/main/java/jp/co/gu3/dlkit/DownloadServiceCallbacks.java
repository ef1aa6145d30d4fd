package jp.co.gu3.dlkit;

/**
 * Starts queued files once a transfer is allowed again, and cancels and requeues the active ones
 * when it is not.
 */
final class DownloadServiceCallbacks implements ServiceCallbacks {
	final DownloadService service;

	DownloadServiceCallbacks(DownloadService service) {
		this.service = service;
	}

	@Override
	public void onStateChanged() {
		if (DownloadService.hasActiveTransfer())
			DownloadManager.scheduleTasks();
		else
			DownloadManager.cancelActive();
	}
}
