package jp.co.gu3.dlkit;

/**
 * Called by ConnectionWatcher after the network or the app's foreground state has changed.
 */
interface ServiceCallbacks {
	void onStateChanged();
}
