/*
 * Shared static OAID state; while OAID is empty, BaseRequest.getDeviceId falls back to ANDROID_ID.
 */
package com.dorvolin.sdk.net.protocol.request;

public class RequestData {
    public static String OAID = "";
    public static boolean OAID_SUPPORT = false;
}
