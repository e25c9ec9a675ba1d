/*
 * Reads the signed-in user's state from the private "userCredentials" preferences; both methods
 * read on each call and never write.
 */
package com.belmenix.anyjobs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class UserSession
{
    public static boolean isLoggedIn(Context context)
    {
        SharedPreferences preferences = context.getSharedPreferences("userCredentials",Context.MODE_PRIVATE);
        // Only the stored string "1" counts as logged in; a missing key defaults to "0", meaning
        // logged out.
        String loggedIn = preferences.getString("logged_in","0");

        boolean isLoggedIn = loggedIn.equals("1");

        return isLoggedIn;
    }

    public static HashMap<String,String> getUserDetails(Context context)
    {
        SharedPreferences preferences = context.getSharedPreferences("userCredentials",Context.MODE_PRIVATE);
        HashMap<String,String> userDetailsMap = new HashMap<>();

        // Map keys differ from the stored preference keys, and any missing preference becomes an
        // empty string rather than null.
        userDetailsMap.put("id",preferences.getString("user_id",""));
        userDetailsMap.put("email",preferences.getString("user_email",""));
        userDetailsMap.put("token",preferences.getString("android_token",""));
        userDetailsMap.put("name",preferences.getString("user_name",""));
        userDetailsMap.put("picture",preferences.getString("profile_picture",""));

        return userDetailsMap;
    }
}
