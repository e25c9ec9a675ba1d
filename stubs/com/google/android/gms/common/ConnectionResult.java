// Stand-in for Google Play services sign-in: why a connection failed.
package com.google.android.gms.common;

public class ConnectionResult {
}
