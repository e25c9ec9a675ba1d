/*
 * Robolectric tests start MainActivity from the package's launcher intent and check its sign-in
 * gate. With no stored session it starts LandingActivity and finishes; with a session created
 * through TestSupport.signIn it stays open and shows the keyword field.
 */
package com.belmenix.anyjobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher entry opens MainActivity, which sends a signed-out user to LandingActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Resolves the activity that the manifest marks as the launcher entry.
     */
    static Intent launcher(Context context) {
        return context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    }

    @Test
    public void signedOutGoesToLanding() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof MainApplication);
        Activity main = Robolectric.buildActivity(MainActivity.class, launcher(context)).setup().get();
        assertEquals(LandingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void signedInStaysOnMain() throws Exception {
        // The server has to be running first, because signIn creates the user there.
        TestSupport.startServer();
        Context context = RuntimeEnvironment.getApplication();
        TestSupport.signIn(context, "start@example.com");
        Activity main = Robolectric.buildActivity(MainActivity.class, launcher(context)).setup().get();
        assertFalse(main.isFinishing());
        assertTrue(main.findViewById(R.id.keywordsView).isShown());
    }
}
