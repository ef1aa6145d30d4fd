/*
 * Exercises DLKit end to end against a local HttpServer, with AndroidHost running DownloadService
 * under Robolectric. The server serves bytes from files, counts requests per path in hits, and
 * holds the first request to any path starting with gatedPath until gate opens, so tests can catch
 * a download in flight. setUp clears the static state of DownloadService, DownloadManager and
 * BufferPool so each test starts empty, and tearDown opens the gate so no server thread stays
 * blocked. The last tests call DownloadManager.onTaskFinished on hand-built tasks to check stop
 * ids, byte counts and error reporting without a network.
 */
package jp.co.gu3.dlkit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import host.AndroidHost;
import jp.co.gu3.purchasekit.PurchaseKit;
import jp.co.gu3.purchasekit.services.googleplay.GooglePlayService;
import jp.co.gu3.purchasekit.services.googleplay.InAppBillingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowService;

@RunWith(RobolectricTestRunner.class)
public class DLKitTest {
    /**
     * These are concurrent maps because the server handler runs on pool threads while the test
     * thread reads and writes them.
     */
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
    /**
     * With a count of one, once the gate is opened every later request passes straight through.
     */
    final CountDownLatch gate = new CountDownLatch(1);
    String gatedPath;
    HttpServer server;
    String serverUrl;
    ActivityController<Activity> controller;
    Activity activity;
    File dst;

    @Before
    public void setUp() throws Exception {
        // These fields are static and outlive a test; left alone, a test would inherit the
        // previous test's queue, tasks or cache dir.
        DownloadService.instance = null;
        DownloadManager.cancelAll();
        DownloadManager.reset();
        DownloadManager.cacheDir = null;
        BufferPool.clearBuffers();
        AndroidHost.reset();

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath().substring(1);
            int hit = hits.computeIfAbsent(path, p -> new AtomicInteger()).incrementAndGet();
            // Only a path's first hit waits, so a retry of the same path, its second hit, is
            // answered at once.
            if (gatedPath != null && path.startsWith(gatedPath) && hit == 1) {
                try {
                    gate.await();
                } catch (InterruptedException e) {
                }
            }
            byte[] body = files.get(path);
            // An unknown path gets 404, and a length of -1 tells HttpServer there is no body.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null)
                exchange.getResponseBody().write(body);
            exchange.close();
        });
        // HttpServer's default executor handles requests on its single dispatcher thread, so one
        // held request would stall all the others; the cached pool lets several wait at the gate
        // together.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        serverUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";

        // The network is mobile data from the start; tests that need wifi switch it later and
        // broadcast the change.
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        DLKit.setCurrentActivity(activity);
        dst = new File(activity.getFilesDir(), "dst");
        DLKit.setDstRootPath(dst.getPath());
    }

    @After
    public void tearDown() {
        gate.countDown();
        server.stop(0);
    }

    private void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private byte[] serve(String path, int size) {
        byte[] body = new byte[size];
        // Seeding Random with the size makes a body repeatable for a given size.
        new Random(size).nextBytes(body);
        files.put(path, body);
        return body;
    }

    private int hits(String path) {
        AtomicInteger count = hits.get(path);
        return count == null ? 0 : count.get();
    }

    private byte[] landed(File root, String path) throws Exception {
        return Files.readAllBytes(new File(root, path).toPath());
    }

    @Test
    public void filesLandUnderTheDestinationRoot() throws Exception {
        byte[] a = serve("a.bin", 200000);
        byte[] b = serve("sub/b.bin", 1000);

        DLKit.start(serverUrl, new String[] {"a.bin", "sub/b.bin"});
        AndroidHost.runUntil(() -> !DLKit.isRunning());

        assertArrayEquals(a, landed(dst, "a.bin"));
        assertArrayEquals(b, landed(dst, "sub/b.bin"));
        // Each temp file in the cache has been moved to its destination, so the cache dir is left
        // empty.
        assertEquals(0, DownloadManager.cacheDir.listFiles().length);
        // 200000 + 1000 bytes from the two files.
        assertEquals(201000, DLKit.getReceivedBytes());
    }

    @Test
    public void missingFileReportsNetworkErrorOnceAndIsTriedAgain() throws Exception {
        DLKit.start(serverUrl, new String[] {"late.bin"});
        // hasNetworkError is true once and then clears, so the next call is false, while the queue
        // keeps running and retries the missing file.
        AndroidHost.runUntil(DLKit::hasNetworkError);
        assertFalse(DLKit.hasNetworkError());
        assertFalse(DLKit.hasDiskIOError());
        assertTrue(DLKit.isRunning());

        byte[] late = serve("late.bin", 10);
        AndroidHost.runUntil(() -> !DLKit.isRunning());
        assertArrayEquals(late, landed(dst, "late.bin"));
        // At least the 404 hit plus the hit that succeeded.
        assertTrue(hits("late.bin") >= 2);
    }

    @Test
    public void fileThatCannotBeMovedReportsDiskErrorOnceAndIsTriedAgain() throws Exception {
        byte[] blocked = serve("blocked/x.bin", 3000);
        byte[] ok = serve("ok.bin", 500);
        // A plain file named "blocked" sits where a directory is needed, so moving into
        // blocked/x.bin fails until it is deleted below.
        File blocker = new File(dst, "blocked");
        dst.mkdirs();
        assertTrue(blocker.createNewFile());

        DLKit.start(serverUrl, new String[] {"blocked/x.bin", "ok.bin"});
        AndroidHost.runUntil(DLKit::hasDiskIOError);
        assertFalse(DLKit.hasDiskIOError());
        assertFalse(DLKit.hasNetworkError());
        assertTrue(DLKit.isRunning());

        assertTrue(blocker.delete());
        AndroidHost.runUntil(() -> !DLKit.isRunning());
        assertArrayEquals(blocked, landed(dst, "blocked/x.bin"));
        assertArrayEquals(ok, landed(dst, "ok.bin"));
        // 3000 + 500 even though blocked/x.bin was fetched at least twice, so the bytes of a
        // failed attempt are not counted.
        assertEquals(3500, DLKit.getReceivedBytes());
        assertTrue(hits("blocked/x.bin") >= 2);
    }

    /** Starts a download that the server holds, then sends the app to the background on mobile data. */
    private void holdDownloadAndGoToBackground(String path) throws Exception {
        gatedPath = path;
        serve(path, 5000);
        DLKit.start(serverUrl, new String[] {path});
        // The server now has the request and holds it at the gate.
        AndroidHost.runUntil(() -> hits(path) == 1);

        // Stopping the only started activity sends the app to the background. On mobile data, the
        // active task is cancelled and its request goes back to the head of the queue.
        controller.pause().stop();
        assertTrue(DownloadManager.activeTasks.isEmpty());
        assertEquals(path, DownloadManager.pendingRequests.getFirst().fileName);
        gate.countDown();
        AndroidHost.runServices();
        // Once released, the cancelled request's response must neither land a file nor cause
        // another hit while in the background; the sleep gives any stray work time to show up.
        Thread.sleep(200);
        AndroidHost.runServices();
        assertEquals(1, hits(path));
        assertFalse(new File(dst, path).exists());
    }

    @Test
    public void backgroundOnMobileRequeuesAndComingToTheFrontResumes() throws Exception {
        holdDownloadAndGoToBackground("held.bin");
        controller.restart().resume();
        AndroidHost.runUntil(() -> !DLKit.isRunning());
        // The held hit that was cancelled, plus the one made after the app returned to the front.
        assertEquals(2, hits("held.bin"));
        assertArrayEquals(files.get("held.bin"), landed(dst, "held.bin"));
    }

    @Test
    public void switchingToTheBuyActivityAndBackCancelsNothing() throws Exception {
        // This is a prefix, so the first request to each of the five paths is held.
        gatedPath = "held";
        String[] paths = {"held0.bin", "held1.bin", "held2.bin", "held3.bin", "held4.bin"};
        for (String path : paths)
            serve(path, 5000);
        DLKit.start(serverUrl, paths);
        AndroidHost.runUntil(() -> Arrays.stream(paths).allMatch(path -> hits(path) == 1));
        List<DownloadTask> active = new ArrayList<>(DownloadManager.activeTasks);
        assertEquals(5, active.size());

        PurchaseKit.setCurrentActivity(activity);
        PurchaseKit.setService(new GooglePlayService(activity));
        Intent buy = new Intent(activity, InAppBillingActivity.class).putExtra("pendingIntent",
                PendingIntent.getActivity(activity, 0, new Intent("buy"), PendingIntent.FLAG_IMMUTABLE));
        // The order follows Android's switch: the game pauses, the buy activity starts, and only
        // then does the game stop. The started-activity count therefore stays above zero.
        controller.pause();
        ActivityController<InAppBillingActivity> flow = Robolectric.buildActivity(InAppBillingActivity.class, buy).setup();
        controller.stop();
        AndroidHost.runServices();
        flow.pause();
        // On the way back, the buy activity pauses and the game restarts and resumes before the
        // buy activity stops, so again the count never reaches zero.
        controller.restart().resume();
        flow.stop().destroy();
        AndroidHost.runServices();
        // The same tasks are still active and none was cancelled.
        assertEquals(active, DownloadManager.activeTasks);
        assertTrue(active.stream().noneMatch(DownloadTask::isCancelled));

        gate.countDown();
        AndroidHost.runUntil(() -> !DLKit.isRunning());
        assertFalse(DLKit.hasNetworkError());
        for (String path : paths) {
            // One hit per path shows that no file was requested again.
            assertEquals(1, hits(path));
            assertArrayEquals(files.get(path), landed(dst, path));
        }
    }

    @Test
    public void wifiResumesInTheBackground() throws Exception {
        holdDownloadAndGoToBackground("held.bin");
        // Switching to wifi and sending the connectivity broadcast lets the held transfer finish
        // while the app stays in the background.
        setNetwork(ConnectivityManager.TYPE_WIFI);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AndroidHost.runUntil(() -> !DLKit.isRunning());
        assertArrayEquals(files.get("held.bin"), landed(dst, "held.bin"));
    }

    @Test
    public void newDestinationRootTakesLaterFiles() throws Exception {
        gatedPath = "next.bin";
        byte[] next = serve("next.bin", 100);
        DLKit.start(serverUrl, new String[] {"next.bin"});
        // next.bin is held in flight while the root changes.
        AndroidHost.runUntil(() -> hits("next.bin") == 1);

        File other = new File(activity.getFilesDir(), "other");
        // The file is still in flight, so it finishes after the root update runs and lands under
        // other instead of dst.
        DLKit.setDstRootPath(other.getPath());
        gate.countDown();
        AndroidHost.runUntil(() -> !DLKit.isRunning());
        assertArrayEquals(next, landed(other, "next.bin"));
        assertFalse(new File(dst, "next.bin").exists());
    }

    /**
     * Puts a task straight into activeTasks, skipping the queue, so onTaskFinished can be driven
     * by hand.
     */
    private DownloadTask activeTask(int id) {
        DownloadRequest request = new DownloadRequest();
        request.id = id;
        request.fileName = "f" + id;
        DownloadTask task = new DownloadTask(request);
        DownloadManager.activeTasks.add(task);
        return task;
    }

    @Test
    public void finishedIdStopsTheServiceOnlyWhenNoLowerIdIsPending() {
        // The service is created but never started, so getStopSelfId stays 0 until onTaskFinished
        // stops it.
        ShadowService service = shadowOf(Robolectric.buildService(DownloadService.class).create().get());
        DownloadManager.pendingIds.add(2);
        DownloadManager.pendingIds.add(3);
        DownloadManager.pendingIds.add(4);
        DownloadTask task2 = activeTask(2);
        DownloadTask task3 = activeTask(3);
        DownloadTask task4 = activeTask(4);
        task3.progress = 30;
        // Id 3 finishes while the lower id 2 is still pending, so the service is not stopped.
        DownloadManager.onTaskFinished(true, task3);
        assertEquals(0, service.getStopSelfId());

        task2.progress = 20;
        DownloadManager.onTaskFinished(true, task2);
        // Once 2 finishes, no lower id is pending, so the service is stopped with id 2.
        assertEquals(2, service.getStopSelfId());

        task4.progress = 40;
        DownloadManager.onTaskFinished(true, task4);
        assertEquals(4, service.getStopSelfId());
        // 30 + 20 + 40 from the three finished tasks.
        assertEquals(90, DLKit.getReceivedBytes());
    }

    @Test
    public void failedTaskReportsEachErrorOnceAndGoesFirst() {
        // A queued request is needed first, so the test can check that the failed one is put ahead
        // of it.
        DownloadManager.enqueueFile(5, "queued.bin", "tmp5");
        DownloadTask task = activeTask(6);
        task.failed = true;
        DownloadManager.onTaskFinished(false, task);
        assertTrue(DLKit.hasNetworkError());
        assertFalse(DLKit.hasNetworkError());
        assertFalse(DLKit.hasDiskIOError());
        // The failed request goes back before queued.bin.
        assertSame(task.request, DownloadManager.pendingRequests.getFirst());

        task.failed = false;
        // writeFailed, not failed, is reported as a disk error instead of a network error.
        task.writeFailed = true;
        DownloadManager.onTaskFinished(false, task);
        assertTrue(DLKit.hasDiskIOError());
        assertFalse(DLKit.hasDiskIOError());
        assertFalse(DLKit.hasNetworkError());
    }
}
