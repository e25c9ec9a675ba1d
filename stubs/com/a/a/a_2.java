// Stand-in for the crash reporting SDK: a reported throwable is logged with android.util.Log.
package com.a.a;

import android.util.Log;

public class a_2 {
    public static void a(Throwable throwable) {
        Log.e("CrashReport", "reported", throwable);
    }
}
