/*
 * Application object that owns the shared CleverTap instance and offers helpers that push profile
 * data, location and events to it, plus static flags that activities set in onResume and clear in
 * onPause to track foreground state. onCreate registers CleverTap lifecycle tracking and creates
 * the instance, then pushes the device's Gmail address and starts network location updates.
 * LandingActivity repeats those last two calls once permissions are answered. Every helper
 * tolerates a missing instance, either through a null check or by swallowing the exception.
 */
package com.belmenix.anyjobs;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.clevertap.android.sdk.ActivityLifecycleCallback;
import com.clevertap.android.sdk.CleverTapAPI;

import java.util.ArrayList;
import java.util.HashMap;

public class MainApplication extends MultiDexApplication{

    /**
     * Stays null if getInstance throws; LandingActivity reads this field directly, so its uses sit
     * inside try blocks.
     */
    CleverTapAPI cleverTapApi;
    private static boolean backgrounded = false;
    private static boolean resumed = false; //for foreground/background detection

    @Override
    public void onCreate() {
        ActivityLifecycleCallback.register(this);

        getCleverTapApi();

        sendAccountEmail();

        requestLocationUpdates();

        MultiDex.install(this);
        super.onCreate();
    }

    public CleverTapAPI getCleverTapApi(){
        // Created lazily on the first call; a failed attempt leaves it null and is retried on the
        // next call.
        if (cleverTapApi == null) {
            try {
                cleverTapApi = CleverTapAPI.getInstance(getApplicationContext());
            }
            catch (com.clevertap.android.sdk.exceptions.CleverTapMetaDataNotFoundException e)
            {
            }
            catch (com.clevertap.android.sdk.exceptions.CleverTapPermissionsNotSatisfied e)
            {
            }
        }
        return cleverTapApi;
    }
    public void requestLocationUpdates() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            // A minimum time and distance of 0 ask for every network fix, and each fix is
            // forwarded to CleverTap. A null instance is absorbed by the inner catch. Without
            // location permission the SecurityException is swallowed and no listener is
            // registered.
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, new LocationListener() {

                @Override
                public void onLocationChanged(final Location location) {

                    try{
                        cleverTapApi.setLocation(location);
                    }catch (Exception ignored){}
                }

                @Override
                public void onStatusChanged(final String provider, final int status, final Bundle extras) {}

                @Override
                public void onProviderEnabled(final String provider) {}

                @Override
                public void onProviderDisabled(final String provider) {}
            });

        } catch (SecurityException ignored) {}
        catch (Exception ignored){}
    }

    public void sendAccountEmail() {
        try {
            String email;
            ArrayList<String> names = new ArrayList<>();
            // Keeps accounts of type com.google whose name contains "gmail". With no match,
            // names.get(0) throws and the outer catch ends the method without a push; otherwise
            // only the first match is pushed as Email.
            Account[] list = AccountManager.get(this).getAccounts();
            if (list != null && list.length > 0) {
                for (Account account : list) {
                    String name = account.name;
                    if (account.type.equals("com.google") && name.contains("gmail")) {
                        names.add(name);
                    }
                }
            }
            email = names.get(0);
            if (email.length() > 0)
            {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("Email", email);
                cleverTapApi.profile.push(map);
            }
        } catch (SecurityException ignored) {}
        catch (Exception ignored){}
    }

    public void pushIdentity(int userID, String email){
        HashMap<String, Object> map = new HashMap<String, Object>();
        // Identity is the backend's numeric user id, sent with the email so CleverTap can attach
        // this device to that profile.
        map.put("Identity", userID);
        map.put("Email",email);
        if (cleverTapApi != null)
            cleverTapApi.profile.push(map);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public void recordEvent(String eventName, HashMap hashMap){
        if (cleverTapApi != null)
            cleverTapApi.event.push(eventName,hashMap);
    }

    /**
     * Static so that any activity can set or read the flags without holding the Application
     * instance.
     */
    public static void setBackgrounded() {
        backgrounded = true;
    }

    public static void clearBackgrounded() {
        backgrounded = false;
    }

    public static boolean isBackgrounded() {
        return backgrounded;
    }

    public static void setResumed() {
        resumed = true;
    }

    public static void clearResumed() {
        resumed = false;
    }

    public static boolean isResumed() {
        return resumed;
    }


}
