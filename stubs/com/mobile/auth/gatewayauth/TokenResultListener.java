// Stand-in for the one-tap phone sign-in SDK (com.mobile.auth.gatewayauth, Aliyun number auth): token callbacks.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    /** ret: JSON {"code","msg","token","vendorName","requestCode"}; code 600001 = page shown, 600000 = token. */
    void onTokenSuccess(String ret);

    /** ret: JSON {"code","msg"}; 700000 = user cancelled, 700001 = user chose another way to sign in. */
    void onTokenFailed(String ret);
}
