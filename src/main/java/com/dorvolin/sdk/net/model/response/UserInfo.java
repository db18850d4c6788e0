/*
 * Response model that adds only the verification status to the common BaseResult fields.
 */
package com.dorvolin.sdk.net.model.response;

public class UserInfo extends BaseResult {
    private int verifyStatus;

    public int getVerifyStatus() {
        return verifyStatus;
    }
}
