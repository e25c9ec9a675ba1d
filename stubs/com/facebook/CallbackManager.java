// Stand-in for the Facebook SDK (sign-in): hands the sign-in activity's result to the registered callback. The profile comes back as the
// result Intent's extras; a cancelled result (or none) is onCancel.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.login.LoginResult;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class CallbackManager {
    public static final int REQUEST_CODE = 64206;
    private FacebookCallback<LoginResult> callback;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void register(FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || callback == null) {
            return false;
        }
        Bundle extras = data == null ? null : data.getExtras();
        // A failed sign-in also ends in onCancel, since onError is never called here, unlike the
        // Facebook SDK, which passes errors to it.
        if (resultCode != Activity.RESULT_OK || extras == null) {
            callback.onCancel();
            return true;
        }
        Map<String, String> profile = new HashMap<>();
        for (String key : extras.keySet()) {
            profile.put(key, extras.getString(key));
        }
        callback.onSuccess(new LoginResult(new AccessToken(new JSONObject(profile))));
        return true;
    }
}
