package jp.co.gu3.dlkit;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

/**
 * Follows the active network and whether the app is in front, and tells the service of each change.
 * The app is in front while any of its activities is started; a switch between its own activities
 * changes nothing. The service is started from the engine's activity, so a new watcher counts it as
 * started.
 */
final class ConnectionWatcher extends BroadcastReceiver implements Application.ActivityLifecycleCallbacks {
	Context				context;
	Application			application;
	ServiceCallbacks	callbacks;
	boolean				connected = false;
	boolean				foreground = true;
	int					startedActivities = 1;
	int					networkType = -1;

	static ConnectionWatcher create(Context context, ServiceCallbacks callbacks) {
		ConnectionWatcher watcher = new ConnectionWatcher();
		watcher.context = context;
		watcher.application = (Application) context.getApplicationContext();
		watcher.callbacks = callbacks;
		watcher.readNetwork();
		context.registerReceiver(watcher, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		watcher.application.registerActivityLifecycleCallbacks(watcher);
		return watcher;
	}

	/**
	 * networkType is ConnectivityManager's type of the active network (TYPE_WIFI is 1), -1 when
	 * nothing is connected.
	 */
	private void readNetwork() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		connected = info != null && info.isConnected();
		networkType = connected ? info.getType() : -1;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		readNetwork();
		callbacks.onStateChanged();
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
		if (startedActivities++ == 0) {
			foreground = true;
			callbacks.onStateChanged();
		}
	}

	@Override
	public void onActivityStopped(Activity activity) {
		if (--startedActivities == 0) {
			foreground = false;
			callbacks.onStateChanged();
		}
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}
}
