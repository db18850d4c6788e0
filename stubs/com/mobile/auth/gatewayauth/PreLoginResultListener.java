// Stand-in for the one-tap phone sign-in SDK (com.mobile.auth.gatewayauth): pre-fetch callbacks.
package com.mobile.auth.gatewayauth;

public interface PreLoginResultListener {
    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String ret);
}
