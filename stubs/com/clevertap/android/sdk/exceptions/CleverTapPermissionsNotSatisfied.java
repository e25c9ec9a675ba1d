// Stand-in for the analytics SDK: one of the two exceptions that CleverTapAPI.getInstance declares.
package com.clevertap.android.sdk.exceptions;

public class CleverTapPermissionsNotSatisfied extends Exception {
}
