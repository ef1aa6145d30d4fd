// Stand-in for the game engine's native side of jp.co.gu3.devicekit.ActivityProxy, as a
// Robolectric shadow: the engine takes the back key, and each one is counted and printed. Only the
// example and the tests use it.
package engine;

import jp.co.gu3.devicekit.ActivityProxy;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ActivityProxy.class)
public class ShadowActivityProxy {
    public static int backKeys = 0;

    @Implementation
    protected static boolean onBackKey() {
        backKeys++;
        System.out.println("engine <- onBackKey");
        return true;
    }
}
