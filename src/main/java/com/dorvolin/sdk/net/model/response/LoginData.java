/*
 * Login response. SdkModuleManager.verifyLogin reads its token and user id, and
 * SaveGuestAccountFragment reads its guest user name and password. Flags and counts are ints, so
 * any not filled from the response read as 0. Only getters exist, so values can only come from how
 * the response is parsed.
 */
package com.dorvolin.sdk.net.model.response;

public class LoginData extends BaseResult {
    /**
     * Explicit serial version for the serialized form used when LoginData is put into a fragment's
     * Bundle.
     */
    private static final long serialVersionUID = 1L;
    private String userName;
    /**
     * Shown on the guest account screen, then passed back into handleLoginResponse together with
     * the user name.
     */
    private String password;
    private String token;
    private int bindPhone;
    private int age;
    private int underage;
    private int isVerified;
    private int verifyFlag;
    private String userId;
    private String loginType;
    private int isRegister;
    private int status;
    private String extraData;
    private String code;
    private String gameUrl;
    private int limitTotalPlayTime;

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getToken() {
        return token;
    }

    public int getBindPhone() {
        return bindPhone;
    }

    public int getAge() {
        return age;
    }

    public int getUnderage() {
        return underage;
    }

    public int getIsVerified() {
        return isVerified;
    }

    public int getVerifyFlag() {
        return verifyFlag;
    }

    public String getUserId() {
        return userId;
    }

    public String getLoginType() {
        return loginType;
    }

    public int getIsRegister() {
        return isRegister;
    }

    public int getStatus() {
        return status;
    }

    public String getExtraData() {
        return extraData;
    }

    public String getCode() {
        return code;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public int getLimitTotalPlayTime() {
        return limitTotalPlayTime;
    }
}
