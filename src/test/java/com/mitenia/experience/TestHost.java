package com.mitenia.experience;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.mitenia.experience.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** The host's part for the tests: the stand-in server, the network state, and waiting for answers. */
public final class TestHost {

    private static StandInServer server;

    /** Starts the stand-in server once and points the app's settings at it, before AppConfig is read. */
    public static StandInServer server() throws Exception {
        if (server == null) {
            server = StandInServer.start();
            server.pointSettingsHere();
        }
        return server;
    }

    public static void stopServer() {
        server.stop();
    }

    public static void restartServer() throws Exception {
        server = StandInServer.start(server.port());
    }

    /**
     * Stops the stand-in server and answers every request on its port with the given status and
     * body, until the returned server is stopped and the stand-in restarted.
     */
    public static HttpServer answerAll(int status, String type, String body) throws Exception {
        server.stop();
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), server.port()), 0);
        http.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        http.start();
        return http;
    }

    /** Starts the launcher screen, which initialises the SDKs (backend, image loader, OSS) as the app does. */
    public static MainActivity home() throws Exception {
        server();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Runs the main looper, with its clock, until the condition holds; fails after ten seconds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Runs the main looper for the given real time, for answers that change nothing. */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Sets the device's active network: a connection of the given type, or none for null. */
    public static void network(Integer type) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(type == null ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The resource name of the drawable an image view was given. */
    public static String drawableName(android.widget.ImageView view) {
        return view.getResources().getResourceEntryName(shadowOf(view.getDrawable()).getCreatedFromResId());
    }
}
