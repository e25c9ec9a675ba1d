// Stand-in for Google Play services sign-in: the sign-in activity is started for result, as with the real service; the account
// comes back as the result Intent's extras "name", "email" and "photo". A result without an e-mail
// (a cancelled one has no data) is a failed sign-in.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleSignInApi {
    /**
     * The client is ignored here; Play services builds this intent from the sign-in options the
     * client was built with.
     */
    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || !data.hasExtra("email")) {
            return new GoogleSignInResult(null);
        }
        String photo = data.getStringExtra("photo");
        return new GoogleSignInResult(new GoogleSignInAccount(data.getStringExtra("name"),
                data.getStringExtra("email"), photo == null ? null : Uri.parse(photo)));
    }
}
