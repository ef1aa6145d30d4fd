/*
 * Drives each of the four kits once from a Robolectric test, in the order the engine would, and
 * prints each answer. The one Activity built at the start goes to every kit's setCurrentActivity
 * before any other kit call. The download step fetches from a local HttpServer and uses
 * AndroidHost to run the download service. The notification step reads what show() posted back
 * through Robolectric's NotificationManager shadow.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.KeyEvent;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import host.AndroidHost;
import jp.co.gu3.devicekit.ActivityManager;
import jp.co.gu3.devicekit.ActivityProxy;
import jp.co.gu3.devicekit.Application;
import jp.co.gu3.dlkit.DLKit;
import jp.co.gu3.notificationkit.LocalNotification;
import jp.co.gu3.purchasekit.PurchaseKit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays the game engine under Robolectric: it hands its Activity to the four kits, calls one call
 * of each and prints what comes back. The engine's native side (stubs/engine) prints what reaches
 * it, marked "engine <-".
 */
@RunWith(RobolectricTestRunner.class)
public class EngineExample {
    @Test
    public void run() throws Exception {
        // setup() runs create, start and resume, so the activity is already in the front when the
        // kits receive it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityManager.setCurrentActivity(activity);
        DLKit.setCurrentActivity(activity);
        LocalNotification.setCurrentActivity(activity);
        PurchaseKit.setCurrentActivity(activity);

        // The key event argument is null here, so only the key code is given, and the line prints
        // whether onKeyDown reports the back key as taken.
        System.out.println("devicekit: " + Application.getPackageName() + " " + Application.getVersionName()
                + ", back key taken: " + ActivityProxy.onKeyDown(KeyEvent.KEYCODE_BACK, null));

        // Port 0 lets the system pick a free port, which getAddress() reads back for the base URL.
        // Each request answers "contents of" plus its path, so data/hello.txt holds "contents of
        // /data/hello.txt".
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = ("contents of " + exchange.getRequestURI().getPath()).getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        File dst = new File(activity.getFilesDir(), "assets");
        DLKit.setDstRootPath(dst.getPath());
        DLKit.start("http://127.0.0.1:" + server.getAddress().getPort() + "/", new String[] {"data/hello.txt"});
        // DLKit.start only queues the work, and Robolectric does not run started services by
        // itself. runUntil therefore pumps the service until isRunning turns false, and throws
        // after ten seconds.
        AndroidHost.runUntil(() -> !DLKit.isRunning());
        // The server is closed only after the download has ended, since the service fetched from
        // it until then.
        server.stop(0);
        System.out.println("dlkit: " + DLKit.getReceivedBytes() + " bytes, data/hello.txt says \""
                + new String(Files.readAllBytes(new File(dst, "data/hello.txt").toPath())) + "\"");

        LocalNotification.createNotification("Your stamina is full.", "Stamina", "stamina").show();
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) takes the first posted notification, so it fails if show() posted nothing.
        Notification posted = shadowOf(nm).getAllNotifications().get(0);
        System.out.println("notificationkit: posted \"" + shadowOf(posted).getContentTitle() + ": "
                + shadowOf(posted).getContentText() + "\"");

        // Robolectric's device has no Play Store, so the default store reports 2.
        shadowOf(activity.getApplication()).declareActionUnbindable("com.android.vending.billing.InAppBillingService.BIND");
        System.out.println("purchasekit: init");
        // It runs after the billing bind is declared unbindable, so init finds no store on this
        // device.
        PurchaseKit.init(new String[] {"gem_pack"});
    }
}
