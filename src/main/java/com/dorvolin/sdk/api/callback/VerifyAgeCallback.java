/*
 * Outcome of an age check: the underage flag as an int, or an error text.
 */
package com.dorvolin.sdk.api.callback;

public interface VerifyAgeCallback {
    void onSuccess(int underage);

    void onFail(String error);
}
