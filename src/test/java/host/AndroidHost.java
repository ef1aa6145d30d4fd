package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.os.Looper;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowService;

/**
 * Does the part of Android that Robolectric leaves out: it starts a service from the intents sent
 * to it, with the start ids Android gives, and destroys it when it stops itself as Android would.
 */
public final class AndroidHost {
    private static ServiceController<? extends Service> controller;
    private static int lastStartId;

    /** Clears what an earlier test left. */
    public static void reset() {
        controller = null;
    }

    /** Runs the main looper and the started service until nothing more is pending. */
    public static void runServices() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (controller != null && HostShadowService.stops(controller.get(), lastStartId)) {
                controller.destroy();
                controller = null;
            }
            android.content.Intent intent = shadowOf(app).getNextStartedService();
            if (intent == null)
                return;
            // Robolectric lists bound services here too; the Play Store's binding has no component.
            if (intent.getComponent() == null)
                continue;
            if (controller == null) {
                Class<?> serviceClass = Class.forName(intent.getComponent().getClassName());
                controller = Robolectric.buildService(serviceClass.asSubclass(Service.class), intent).create();
                lastStartId = 0;
            }
            controller.withIntent(intent).startCommand(0, ++lastStartId);
        }
    }

    /** Runs the services and waits for background work until done is true, for 10 s at most. */
    public static void runUntil(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            runServices();
            if (done.call())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("timed out");
            Thread.sleep(10);
        }
    }

    /**
     * Tells stopSelf() from stopSelf(startId), which Robolectric records alike: only the first, or
     * the second with the last start id, stops a service.
     */
    @Implements(Service.class)
    public static class HostShadowService extends ShadowService {
        private boolean stopped;
        private int stopId = -1;

        static boolean stops(Service service, int lastStartId) {
            HostShadowService shadow = (HostShadowService) shadowOf(service);
            boolean stops = shadow.stopped || shadow.stopId == lastStartId;
            shadow.stopped = false;
            shadow.stopId = -1;
            return stops;
        }

        @Implementation
        @Override
        protected void stopSelf() {
            super.stopSelf();
            stopped = true;
        }

        @Implementation
        @Override
        protected void stopSelf(int startId) {
            super.stopSelf(startId);
            stopId = startId;
        }
    }
}
