/*
 * Routes key-down events to native code: the back key asks onBackKey whether it was handled, and
 * every other key reports false.
 */
package jp.co.gu3.devicekit;

import android.view.KeyEvent;

public class ActivityProxy {
    public static boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean done = false;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                done = onBackKey();
                break;

            default:
                done = false;
                break;
        }

        return done;
    }

    static native boolean onBackKey();
}
