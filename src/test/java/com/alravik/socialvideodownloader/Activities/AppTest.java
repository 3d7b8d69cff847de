/*
 * Each test gets a fresh HTTP server on a free local port, a started MainActivity with storage
 * granted, and helpers that copy a link and tap a button. waitFor and waitForPollingEnd drive the
 * main looper by hand, so tasks posted by background threads run on the test thread.
 */
package com.alravik.socialvideodownloader.Activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/**
 * Starts the app as a user does (MainActivity, storage permission granted) beside a web server on
 * 127.0.0.1 that also stands for the Twitter service.
 */
@Config(shadows = AppTest.DeviceDownloadManager.class)
abstract class AppTest {
    /**
     * Robolectric's DownloadManager, answering a query in about a millisecond as a device's does:
     * sendID polls it without pause.
     */
    @Implements(DownloadManager.class)
    public static class DeviceDownloadManager extends ShadowDownloadManager {
        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query query) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return super.query(query);
        }
    }

    HttpServer server;
    String base;
    /**
     * Body of the latest request to any served path; each request overwrites it.
     */
    String posted;
    MainActivity activity;
    DownloadManager downloadManager;

    @Before
    public void startApp() throws Exception {
        // Port 0 lets the system pick a free port; base is built from the one actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Set before the activity starts, pointing at the /service path that a test may serve.
        System.setProperty("twitter.service", base + "/service");
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        // Granted before setupActivity, so the permissions are already held when the activity is
        // created.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // setupActivity takes the activity through create, start and resume; idle then runs what
        // those steps posted.
        activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        downloadManager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    @After
    public void stopServer() {
        // Zero delay; contexts vanish with the server, so each test registers its paths anew.
        server.stop(0);
    }

    void serve(String path, String reply) {
        // HttpServer rejects a second context on the same path, so a test serves each path once.
        server.createContext(path, exchange -> {
            // The body is read fully before the reply is sent.
            posted = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    void copyAndTap(int button, String link) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("link", link));
        // performClick runs the click handler on the test thread before returning.
        activity.findViewById(button).performClick();
    }

    // runs the main looper's tasks one at a time until done: idle() would chase sendID's polling
    void waitFor(Callable<Boolean> done) throws Exception {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Gives up after 20 seconds; the final assert then fails with the condition still false.
        long deadline = System.currentTimeMillis() + 20000;
        while (!done.call() && System.currentTimeMillis() < deadline) {
            // Sleeping while idle gives background threads time to post.
            if (looper.isIdle()) {
                Thread.sleep(1);
            } else {
                looper.runOneTask();
            }
        }
        assertTrue(done.call());
    }

    // waits until sendID's polling thread (an anonymous Thread of DownloadFrag) has stopped by
    // itself, then runs what it posted
    void waitForPollingEnd() throws Exception {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Anonymous classes are named DownloadFrag$1 and so on, so the prefix finds them,
            // along with any other thread class nested in DownloadFrag.
            if (thread.getClass().getName().startsWith(DownloadFrag.class.getName())) {
                thread.join(20000);
                assertFalse(thread.isAlive());
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
