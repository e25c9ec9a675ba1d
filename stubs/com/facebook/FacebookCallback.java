// Stand-in for the Facebook SDK (sign-in): what a sign-in ends with.
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
