/*
 * Holds the process-wide login token as a mutable static, which SdkModuleManager.verifyLogin
 * overwrites after each successful channel login check.
 */
package com.dorvolin.sdk.net.model.request;

public class BaseSdkConfig {
    /**
     * 当前登录账号的token，请求其他接口时携带
     */
    public static String TOKEN = "";
}
