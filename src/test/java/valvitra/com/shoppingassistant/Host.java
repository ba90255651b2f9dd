/*
 * Shared helpers for the Robolectric tests and ShowScreens. They run ProductApiServer, redirect
 * the "api.url" system property that RetroRestClient reads in getClient, drop the active network,
 * and pump the main looper. A property change made between requests applies to the next client
 * built. Answers on the main looper are delivered only while waitFor runs.
 */
package valvitra.com.shoppingassistant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import productapi.ProductApiServer;

/**
 * The host's part around the app, for the tests and the start command: runs the API stand-in,
 * controls the network and lets the main looper deliver the answers.
 */
final class Host {
    private Host() {
    }

    /** Starts the API stand-in and points the app's "api.url" setting at it. */
    static ProductApiServer startApi() throws IOException {
        ProductApiServer api = ProductApiServer.start();
        System.setProperty("api.url", api.apiUrl());
        return api;
    }

    /** Runs the API stand-in around each test. */
    static ExternalResource apiStandIn() {
        // Each test gets a fresh server, and JUnit calls after() even when the test fails. The
        // property is not reset; the next before() overwrites it.
        return new ExternalResource() {
            ProductApiServer api;

            @Override
            protected void before() throws IOException {
                api = startApi();
            }

            @Override
            protected void after() {
                api.stop();
            }
        };
    }

    /** Points the app at a loopback port that nothing listens on. */
    static void pointApiAtClosedPort() throws IOException {
        // Port 0 lets the system pick a free port. The try block closes the socket at once, so
        // connections to that port are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("api.url", "http://127.0.0.1:" + closed.getLocalPort() + "/v1/");
        }
    }

    static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Idles the main looper until done holds, for at most ten seconds. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // The test itself runs on the main thread, so posted answers run only here. The 10 ms
            // sleep gives the network threads time: an answer ready after 35 ms is seen in about
            // the fourth round.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer within ten seconds");
            }
            Thread.sleep(10);
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits until the latest request's progress dialog is dismissed. */
    static void waitForAnswer() throws InterruptedException {
        // Call this only after the request has shown its dialog. The latest dialog is taken now,
        // and if none was shown it is null and the check throws.
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitFor(() -> !dialog.isShowing());
    }
}
