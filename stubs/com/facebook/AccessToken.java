// Stand-in for the Facebook SDK (sign-in): the token of a signed-in user, which here holds the profile that the sign-in activity returned.
package com.facebook;

import org.json.JSONObject;

public class AccessToken {
    final JSONObject profile;

    public AccessToken(JSONObject profile) {
        this.profile = profile;
    }
}
