/*
 * Checks devicekit's Application, Path, System and ActivityProxy calls under Robolectric against
 * the values its shadows are set to. Each test gets a fresh started activity made current in
 * ActivityManager, and the engine shadow's back-key counter is reset first. Tests that change
 * process-wide state, such as system properties or the default locale, put it back before they
 * end, so later tests are not affected.
 */
package jp.co.gu3.devicekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.WindowManager;

import java.io.File;
import java.util.Locale;
import java.util.UUID;

import engine.ShadowActivityProxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class DeviceKitTest {
    Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityManager.setCurrentActivity(activity);
        // backKeys is a static field, so without this the count from an earlier test would carry
        // into the back-key assertions.
        ShadowActivityProxy.backKeys = 0;
    }

    @Test
    public void appIdentity() throws Exception {
        assertEquals("jp.co.gu3.gamekit", Application.getPackageName());
        assertEquals("1.0", Application.getVersionName());
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789ABCDEF");
        // The client id is a name-based UUID over the package name, Build.MODEL and the Android
        // id. The id is set in upper case above, but the expected value uses lower case, so
        // getClientId must lowercase it first.
        String expected = UUID.nameUUIDFromBytes(("jp.co.gu3.gamekit" + Build.MODEL + "0123456789abcdef").getBytes()).toString();
        assertEquals(expected, Application.getClientId());
        // Only checks that getIdfa returns something, not what it returns.
        assertNotNull(Application.getIdfa());
    }

    @Test
    public void clientIdIsNullForShortOrKnownBadIds() {
        // Fourteen characters is shorter than the sixteen used in appIdentity, and this gives
        // null.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcd");
        assertNull(Application.getClientId());
        // This id has the full sixteen characters and still gives null, so the check also rejects
        // particular values, not only short ones.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774D56D682E549C");
        assertNull(Application.getClientId());
    }

    @Test
    public void autoSleepClearsAndSetsKeepScreenOn() {
        // false must set FLAG_KEEP_SCREEN_ON and true must clear it, and calling them in this
        // order checks both directions.
        Application.setAutoSleep(false);
        assertTrue(keepScreenOn());
        Application.setAutoSleep(true);
        assertFalse(keepScreenOn());
    }

    private boolean keepScreenOn() {
        // Reads the flag from the window's current layout attributes; a nonzero AND result means
        // the flag is set.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void opensUrlMarketAndMailer() throws Exception {
        assertTrue(Application.openUrl("https://example.com/news"));
        // Each open call starts an activity from the current activity, and getNextStartedActivity
        // reads these back in the order they were started.
        assertEquals("https://example.com/news", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(Application.openMarket("jp.co.gu3.game"));
        assertEquals("market://details?id=jp.co.gu3.game", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(Application.launchMailer("support@example.com", "Hello", "Body"));
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@example.com", mail.getDataString());
        assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Body", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void openUrlIsFalseWhenNothingHandlesIt() throws Exception {
        // checkActivities(true) makes Robolectric refuse intents that no activity resolves, so the
        // unknown scheme cannot be opened and openUrl must report false.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertFalse(Application.openUrl("unknown://nothing"));
    }

    @Test
    public void clipboardRoundTripsAndEmptyGivesNull() throws Exception {
        // On an empty clipboard, getClipboard gives null rather than an empty string.
        assertNull(Application.getClipboard());
        Application.setClipboard("friend code 1234");
        assertEquals("friend code 1234", Application.getClipboard());
    }

    @Test
    public void pathsAreMade() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With external storage mounted, the document path ends in /documents, and each call
        // leaves its path existing as a directory.
        assertTrue(Path.documentPath().endsWith("/documents"));
        assertTrue(new File(Path.documentPath()).isDirectory());
        assertTrue(new File(Path.applicationDataPath()).isDirectory());
        assertTrue(new File(Path.cachePath()).isDirectory());
    }

    @Test
    public void pathsFallBackToInternalStorageWhenNotMounted() {
        // With external storage removed, the data path falls back to a "data" folder under the
        // internal files dir, and the cache path to the internal cache dir.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertEquals(new File(activity.getFilesDir(), "data").getAbsolutePath(), Path.applicationDataPath());
        assertEquals(activity.getCacheDir().getAbsolutePath(), Path.cachePath());
    }

    @Test
    public void systemInfo() throws Exception {
        assertNotNull(System.getUserAgent());

        java.lang.System.setProperty("http.proxyHost", "proxy.local");
        java.lang.System.setProperty("http.proxyPort", "8080");
        // The proxy URL is host:port from the two standard http.proxy properties. With the port
        // cleared it is null, and the host is cleared afterwards because properties are
        // process-wide.
        assertEquals("proxy.local:8080", System.getSystemProxyURL());
        java.lang.System.clearProperty("http.proxyPort");
        assertNull(System.getSystemProxyURL());
        java.lang.System.clearProperty("http.proxyHost");

        Locale saved = Locale.getDefault();
        Locale.setDefault(Locale.JAPAN);
        // The format is the language, a dot, then the full locale, so Locale.JAPAN gives "ja" +
        // "." + "ja_JP".
        assertEquals("ja.ja_JP", System.getLanguageLocale());
        Locale.setDefault(saved);

        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 20, 10);
        // The arguments are 100 total, 20 free and 10 available blocks. The expected 10 × 4096
        // shows the count uses available blocks, not free ones, times Robolectric's 4096-byte
        // block size.
        assertEquals(10L * 4096, System.getAvailableStorageBytes());

        android.app.ActivityManager.MemoryInfo memoryInfo = new android.app.ActivityManager.MemoryInfo();
        // 512L << 20 is 512 MiB and 64L << 20 is 64 MiB; both must come back unchanged from the
        // ActivityManager's memory info.
        memoryInfo.availMem = 512L << 20;
        memoryInfo.threshold = 64L << 20;
        shadowOf((android.app.ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memoryInfo);
        assertEquals(512L << 20, System.getAvailableMemoryBytes());
        assertEquals(64L << 20, System.getThresholdMemoryBytes());
    }

    @Test
    public void backKeyGoesToTheEngineAndOtherKeysDoNot() {
        // The back key returns true and raises the shadow's counter to 1. The menu key returns
        // false and leaves it at 1, so only the back key reaches the engine.
        assertTrue(ActivityProxy.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, ShadowActivityProxy.backKeys);
        assertFalse(ActivityProxy.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        assertEquals(1, ShadowActivityProxy.backKeys);
    }
}
