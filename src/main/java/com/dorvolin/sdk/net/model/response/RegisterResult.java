/*
 * Registration response exposing the registered user name, phone, password and ID card number as
 * strings, each null unless filled from the response.
 */
package com.dorvolin.sdk.net.model.response;

public class RegisterResult extends BaseResult {
    private String userNameReg;
    private String phoneReg;
    private String pwdReg;
    private String idCardReg;

    public String getUserNameReg() {
        return userNameReg;
    }

    public String getPhoneReg() {
        return phoneReg;
    }

    public String getPwdReg() {
        return pwdReg;
    }

    public String getIdCardReg() {
        return idCardReg;
    }
}
