/*
 * Immutable identity verification result; the verification, underage and allowed play time values
 * are plain ints stored without range checks.
 */
package com.dorvolin.sdk.api.model;

/**
 * 实名认证结果
 */
public class VerifyResult {
    /**
     * isVerified is an int flag, not a boolean, and its getter returns it unchanged.
     */
    private int isVerified;
    private int age;
    private int underage;
    private int allowedPlayTime;

    public VerifyResult(int isVerified, int age, int underage, int allowedPlayTime) {
        this.isVerified = isVerified;
        this.age = age;
        this.underage = underage;
        this.allowedPlayTime = allowedPlayTime;
    }

    public int getIsVerified() {
        return isVerified;
    }

    public int getAge() {
        return age;
    }

    public int getUnderage() {
        return underage;
    }

    public int getAllowedPlayTime() {
        return allowedPlayTime;
    }
}
