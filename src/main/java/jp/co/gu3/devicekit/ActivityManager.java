/*
 * Holds one shared reference to the current Activity, which the host must set before any helper
 * here runs, and runs work on its UI thread, either posted or blocking until done.
 */
package jp.co.gu3.devicekit;

import android.app.Activity;

import java.util.concurrent.Semaphore;

public class ActivityManager {
    static Activity currentActivity = null;

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    static void runOnUiThread(Runnable action) {
        currentActivity.runOnUiThread(action);
    }

    /**
     * The permit is taken before posting, so the second acquire waits until the task releases it;
     * on the UI thread itself the action runs inline and nothing waits.
     */
    static void runOnUiThreadAndJoin(final Runnable action) throws InterruptedException {
        final Semaphore mutex = new Semaphore(1);

        mutex.acquire();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                action.run();
                mutex.release();
            }
        });
        mutex.acquire();
        mutex.release();
    }
}
