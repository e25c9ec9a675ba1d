// Stand-in for the crash reporting SDK: a reported throwable is logged with android.util.Log.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    public static void logException(Throwable throwable) {
        // Crashlytics itself stores the throwable as a non-fatal issue for upload; nothing is sent
        // here.
        Log.e("CrashReport", "reported", throwable);
    }
}
