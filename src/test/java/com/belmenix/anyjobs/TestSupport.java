/*
 * Test helpers shared by the Robolectric tests. startServer creates one job-board server for the
 * JVM and sends all HTTP and HTTPS traffic to it through the proxy system properties; tests must
 * call it before any request is made. waitUntil polls a condition while draining the main looper,
 * shows searches a view tree for a text, and signIn writes the same session preferences that
 * LandingActivity writes.
 */
package com.belmenix.anyjobs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belmenix.anyjobs.interfaces.UserAPI;
import com.belmenix.anyjobs.models.User;

import java.util.function.BooleanSupplier;

import jobboard.JobBoardServer;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Starts the job-board server once, points the app's hosts at it (trusting its certificate), and waits on the main looper. */
class TestSupport {
    /**
     * Static, so one server instance serves every test in the JVM.
     */
    static JobBoardServer server;

    static void startServer() throws Exception {
        if (server == null) {
            server = new JobBoardServer(0);
        }
        // These properties are set again on every call, because a test may point a proxy port
        // elsewhere and later tests need them restored.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.getTlsProxyPort()));
        // Makes the JVM accept the certificate the server presents for the app's HTTPS hosts.
        System.setProperty("javax.net.ssl.trustStore", JobBoardServer.KEY_STORE);
        System.setProperty("javax.net.ssl.trustStorePassword", JobBoardServer.KEY_STORE_PASSWORD);
    }

    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Allows ten seconds. Each pass runs pending main-thread work and then sleeps 5 ms, so
        // background threads can make progress.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // A final idle delivers work posted at the moment the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a TextView under root shows text (a Snackbar's, say). */
    static boolean shows(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) {
            return true;
        }
        // Searches depth-first; a view that is not a ViewGroup ends the loop at once.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (shows(((ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Signs a new user in at the server and keeps the session as LandingActivity does. */
    static User signIn(Context context, String email) throws Exception {
        String name = "Test User";
        User user = new Retrofit.Builder().baseUrl("https://jobboard.example")
                .addConverterFactory(GsonConverterFactory.create()).build().create(UserAPI.class)
                .createUser(name, email, "", "", "", Md5Util.md5(name + email + Md5Util.md5(email + "||" + name)))
                .execute().body();
        context.getSharedPreferences("userCredentials", Context.MODE_PRIVATE).edit()
                .putString("logged_in", "1")
                .putString("user_id", "" + user.getId())
                .putString("android_token", user.getAndroidToken())
                .putString("user_email", user.getEmail())
                .putString("user_name", user.getName())
                .apply();
        return user;
    }
}
