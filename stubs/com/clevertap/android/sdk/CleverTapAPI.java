// Stand-in for the analytics and push service SDK: the profile, events and location that the app hands
// it are kept (and logged) so that a run can read them; a push that carries a "message" is its own and
// is posted as a notification.
package com.clevertap.android.sdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException;
import com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied;
import com.google.android.gms.plus.model.people.Person;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CleverTapAPI {
    private static CleverTapAPI instance;
    private final Context context;
    public final Profile profile = new Profile();
    public final Events event = new Events();
    public Location location;

    private CleverTapAPI(Context context) {
        this.context = context;
    }

    /**
     * Never throws the declared exceptions, unlike the SDK, which throws them when the manifest
     * lacks its metadata or permissions. A new instance also replaces the old one whenever the
     * application context differs, so each Robolectric test's application starts with empty
     * profile and event records.
     */
    public static synchronized CleverTapAPI getInstance(Context context) throws CleverTapMetaDataNotFoundException, CleverTapPermissionsNotSatisfied {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new CleverTapAPI(context.getApplicationContext());
        }
        return instance;
    }

    public void setLocation(Location location) {
        this.location = location;
        Log.i("Analytics", "location " + location);
    }

    public static class Profile {
        public final Map<String, Object> values = new HashMap<>();

        public void push(Map<String, Object> profile) {
            values.putAll(profile);
            Log.i("Analytics", "profile " + values);
        }

        public void pushFacebookUser(JSONObject profile) {
            for (Iterator<String> keys = profile.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, profile.opt(key));
            }
            Log.i("Analytics", "profile " + values);
        }

        public void pushGooglePlusPerson(Person person) {
            values.put("Gender", person.getGender());
        }
    }

    public static class Events {
        public final List<String> recorded = new ArrayList<>();

        public void push(String name, Map<String, Object> details) {
            recorded.add(name + " " + details);
            Log.i("Analytics", "event " + name + " " + details);
        }
    }

    public static class NotificationInfo {
        public boolean fromCleverTap;
    }

    public static NotificationInfo getNotificationInfo(Bundle extras) {
        NotificationInfo info = new NotificationInfo();
        info.fromCleverTap = extras != null && extras.getString("message") != null;
        return info;
    }

    public static void createNotification(Context context, Bundle extras) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel("push", "Push", NotificationManager.IMPORTANCE_DEFAULT));
        PendingIntent open = PendingIntent.getActivity(context, 0,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()), PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new Notification.Builder(context, "push")
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(extras.getString("title"))
                .setContentText(extras.getString("message"))
                .setContentIntent(open)
                .setAutoCancel(true)
                .build();
        manager.notify((int) (System.currentTimeMillis() % Integer.MAX_VALUE), notification);
    }
}
