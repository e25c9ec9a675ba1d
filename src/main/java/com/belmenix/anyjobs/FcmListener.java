/*
 * Receives Firebase messages and turns those carrying CleverTap data into notifications. The data
 * payload is copied into a Bundle, CleverTap checks whether it came from its service, and only
 * then builds the notification; other messages are ignored.
 */
package com.belmenix.anyjobs;

import android.os.Bundle;
import android.util.Log;

import com.clevertap.android.sdk.CleverTapAPI;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class FcmListener extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            if (remoteMessage.getData().size() > 0) {
                Bundle extras = new Bundle();
                for ( Map.Entry<String, String> entry : remoteMessage.getData().entrySet() ) {
                    extras.putString(entry.getKey(), entry.getValue());
                }
                CleverTapAPI.NotificationInfo info = CleverTapAPI.getNotificationInfo(extras);
                if (info.fromCleverTap) {
                    CleverTapAPI.createNotification(getApplicationContext(), extras);
                }
            }
        } catch (Throwable t) {
            Log.d("MYFCMLIST", "Error parsing FCM message", t);
        }
    }
}
