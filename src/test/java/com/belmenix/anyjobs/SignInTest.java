package com.belmenix.anyjobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.DexterActivity;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Signing in through LandingActivity, the sign-in stand-ins and the job-board server. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    Application application;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        application = RuntimeEnvironment.getApplication();
        // Dexter keeps its instance (with the first test's context) in a static field
        Field instance = Dexter.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Setting the field to null before each test stops LandingActivity from reaching an
        // earlier test's context through the Dexter instance that test left behind.
        instance.set(null, null);
    }

    /** Starts LandingActivity, taps the button and answers the sign-in activity it starts. */
    LandingActivity signIn(int button, int resultCode, Intent result) {
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        // Runs two seconds of delayed main-thread work from start-up before the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        landing.findViewById(button).performClick();
        // The tap must start an activity for result; the answer is matched to that activity's
        // intent.
        ShadowActivity.IntentForResult signIn = shadowOf(landing).getNextStartedActivityForResult();
        // Delivers the result to onActivityResult as if the sign-in screen had finished.
        shadowOf(landing).receiveResult(signIn.intent, resultCode, result);
        return landing;
    }

    static Intent profile(String name, String email) {
        // The id and gender are fixed; passing an empty email gives a profile that has no usable
        // address.
        return new Intent().putExtra("id", "77").putExtra("name", name).putExtra("email", email).putExtra("gender", "female");
    }

    String session(String key) {
        // Reads the preferences that hold the session; gives null for a key that was never
        // written.
        return application.getSharedPreferences("userCredentials", Context.MODE_PRIVATE).getString(key, null);
    }

    void assertSignedIn(LandingActivity landing, String email, String source) throws Exception {
        // Sign-in completes only after the server call returns, and LandingActivity finishes at
        // that point, so its finishing marks the end.
        TestSupport.waitUntil(landing::isFinishing);
        assertEquals("1", session("logged_in"));
        assertEquals(email, session("user_email"));
        assertEquals(MainActivity.class.getName(), shadowOf(landing).getNextStartedActivity().getComponent().getClassName());
        MainApplication app = (MainApplication) application;
        assertEquals(email, app.getCleverTapApi().profile.values.get("Email"));
        // The stub records each event as its name, a space and the details map, which prints as
        // {Source=...}.
        assertTrue(app.getCleverTapApi().event.recorded.contains("Logged In {Source=" + source + "}"));
    }

    @Test
    public void facebookSignIn() throws Exception {
        LandingActivity landing = signIn(R.id.fbLogin, Activity.RESULT_OK, profile("Asha Rao", "asha@example.com"));
        assertSignedIn(landing, "asha@example.com", "facebook");
    }

    @Test
    public void googleSignIn() throws Exception {
        Intent account = new Intent().putExtra("name", "Ravi Kumar").putExtra("email", "ravi@example.com")
                .putExtra("photo", "http://photos.example/ravi.png");
        LandingActivity landing = signIn(R.id.googleLogin, Activity.RESULT_OK, account);
        assertSignedIn(landing, "ravi@example.com", "google");
        // Only the Google path stores the photo URL in the session.
        assertEquals("http://photos.example/ravi.png", session("profile_picture"));
    }

    @Test
    public void signInErrors() throws Exception {
        signIn(R.id.fbLogin, Activity.RESULT_CANCELED, null);
        assertEquals("Cancelled logging in", ShadowToast.getTextOfLatestToast());

        // A result whose email is empty is rejected with a toast, and the progress dialog does not
        // stay open.
        signIn(R.id.fbLogin, Activity.RESULT_OK, profile("Asha Rao", ""));
        assertEquals("Could not get your info from facebook. Please try other login method.", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        signIn(R.id.googleLogin, Activity.RESULT_CANCELED, null);
        // A cancelled Google result gives a generic error toast, unlike the Facebook message
        // above.
        assertEquals("Error logging in!", ShadowToast.getTextOfLatestToast());

        int closedPort;
        // Binding port 0 and then closing the socket gives a port that nothing listens on.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Only the HTTPS proxy is pointed at the dead port, so the sign-in request cannot connect;
        // no session is written and LandingActivity stays open.
        System.setProperty("https.proxyPort", String.valueOf(closedPort));
        try {
            LandingActivity landing = signIn(R.id.fbLogin, Activity.RESULT_OK, profile("Asha Rao", "asha@example.com"));
            TestSupport.waitUntil(() -> "Error connecting to server!".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(null, session("logged_in"));
            assertTrue(!landing.isFinishing());
        } finally {
            // Restores the proxy settings so that later tests reach the server again.
            TestSupport.startServer();
        }
    }

    @Test
    public void serverRefusesWrongCheck() throws Exception {
        // The check value here is the hash of the name alone, not the nested name-and-email hash
        // that TestSupport.signIn sends, so the server answers with the status "failure".
        assertEquals("failure", new retrofit2.Retrofit.Builder().baseUrl("https://jobboard.example")
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create()).build()
                .create(com.belmenix.anyjobs.interfaces.UserAPI.class)
                .createUser("Asha Rao", "asha@example.com", "", "", "", Md5Util.md5("Asha Rao"))
                .execute().body().getRequestStatus());
    }

    @Test
    public void permissionsSendEmailAndLocation() throws Exception {
        // Granting these permissions lets Dexter's check pass, so LandingActivity goes on to read
        // the Google account and the location.
        shadowOf(application).grantPermissions(Manifest.permission.GET_ACCOUNTS, Manifest.permission.READ_CONTACTS,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(AccountManager.get(application)).addAccount(new Account("asha.rao@gmail.com", "com.google"));
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class).setup().get();
        Intent dexter = shadowOf(landing).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), dexter.getComponent().getClassName());
        // The permission request runs inside DexterActivity, which the test has to build itself
        // before Dexter's callbacks can run.
        Robolectric.buildActivity(DexterActivity.class, dexter).setup();
        shadowOf(Looper.getMainLooper()).idle();

        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(12.97);
        location.setLongitude(77.59);
        shadowOf((LocationManager) application.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();

        MainApplication app = (MainApplication) application;
        Map<String, Object> profile = app.getCleverTapApi().profile.values;
        assertEquals("asha.rao@gmail.com", profile.get("Email"));
        assertEquals(12.97, app.getCleverTapApi().location.getLatitude(), 0.001);
    }

    @Test
    public void md5KeepsLeadingZeros() {
        // The hash of "a" begins with a zero digit, and the 32-character hex string must keep it.
        assertEquals("0cc175b9c0f1b6a831c399e269772661", Md5Util.md5("a"));
    }
}
