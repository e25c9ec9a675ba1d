// Stand-in for Google Play services sign-in: the signed-in account: its name, e-mail and photo.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {
    private final String name;
    private final String email;
    private final Uri photo;

    GoogleSignInAccount(String name, String email, Uri photo) {
        this.name = name;
        this.email = email;
        this.photo = photo;
    }

    public String getDisplayName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public Uri getPhotoUrl() {
        return photo;
    }
}
