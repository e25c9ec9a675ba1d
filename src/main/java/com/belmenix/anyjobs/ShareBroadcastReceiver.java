/*
 * Handles the broadcast sent by the Custom Tab share button: it shortens the page URL carried as
 * intent data and opens a share chooser with a fixed message around the link. If shortening yields
 * null, the original link is shared instead; with no data string, nothing happens.
 */
package com.belmenix.anyjobs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.urlshortener.URLShortener;

public class ShareBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        final String linkShared = intent.getDataString();
        if(linkShared != null) {
            // The callbacks run after the shortening request, so the toast appears first and the
            // chooser opens once finishedLoading runs.
            URLShortener.shortUrl(linkShared, new URLShortener.LoadingCallback() {
                @Override
                public void startedLoading() {
                    Toast.makeText(context,"Generating share content.", Toast.LENGTH_LONG).show();
                }

                @Override
                public void finishedLoading(@Nullable String url) {
                    if(url != null){
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, "Apply for this job at :\n" + url + "\n\nFor more such Jobs Download the AnyJob app at\nhttps://download.example/app");
                        Intent shareIntent = Intent.createChooser(sendIntent, "Share Job");
                        // NEW_TASK is required because context here is the receiver's context, not
                        // an activity.
                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(shareIntent);
                    }else{
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, "Apply for this job at :\n" + linkShared + "\n\nFor more such Jobs Download the AnyJob app at\nhttps://download.example/app");
                        Intent shareIntent = Intent.createChooser(sendIntent, "Share Job");
                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(shareIntent);
                    }
                }
            });
        }
    }
}
