/*
 * Outcome of identity-card verification: a VerifyResult on success, otherwise an error text.
 */
package com.dorvolin.sdk.api.callback;

import com.dorvolin.sdk.api.model.VerifyResult;

public interface VerifyIdCardCallback {
    void onVerified(VerifyResult result);

    void onFail(String error);
}
