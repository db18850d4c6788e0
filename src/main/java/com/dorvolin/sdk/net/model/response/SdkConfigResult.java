/*
 * SDK configuration response. It carries the user's uid, position and session token; switches for
 * one-key login, login verification and the user-info prompt; SDK version, patch, H5 and
 * customer-service addresses; and the cutout flag. Booleans read false and strings null unless
 * filled from the response. uid and position match the arguments of UserCenter.saveUserInfo, and
 * the session token matches UserCenter.setSessionId.
 */
package com.dorvolin.sdk.net.model.response;

public class SdkConfigResult extends BaseResult {
    private String uid;
    private String position;
    private String sessionToken;
    private boolean oneKeyLoginEnabled;
    private String sdkVersion;
    private String patchUrl;
    private String patchMd5;
    private boolean loginNeedVerified;
    private boolean loginForceVerified;
    private boolean popPerfectUserinfo;
    private String sdkH5Url;
    private String onlineCsUrl;
    private boolean cutout;

    public String getUid() {
        return uid;
    }

    public String getPosition() {
        return position;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public boolean isOneKeyLoginEnabled() {
        return oneKeyLoginEnabled;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getPatchUrl() {
        return patchUrl;
    }

    public String getPatchMd5() {
        return patchMd5;
    }

    public boolean isLoginNeedVerified() {
        return loginNeedVerified;
    }

    public boolean isLoginForceVerified() {
        return loginForceVerified;
    }

    public boolean isPopPerfectUserinfo() {
        return popPerfectUserinfo;
    }

    public String getSdkH5Url() {
        return sdkH5Url;
    }

    public String getOnlineCsUrl() {
        return onlineCsUrl;
    }

    public boolean isCutout() {
        return cutout;
    }
}
