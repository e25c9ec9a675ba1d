// Stand-in for Google Play services sign-in: the scope names.
package com.google.android.gms.common;

public class Scopes {
    public static final String PROFILE = "profile";
}
