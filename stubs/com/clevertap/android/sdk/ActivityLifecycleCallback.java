// Stand-in for the analytics SDK's session tracking: nothing is tracked here.
package com.clevertap.android.sdk;

import android.app.Application;

public class ActivityLifecycleCallback {
    /**
     * Registers no activity lifecycle callbacks, unlike the SDK, which registers them on the
     * application.
     */
    public static void register(Application application) {
    }
}
