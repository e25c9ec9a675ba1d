// Stand-in for Google Play services sign-in: an API that a client may be built with.
package com.google.android.gms.common.api;

public class Api {
}
