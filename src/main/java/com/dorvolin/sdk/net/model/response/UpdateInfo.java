/*
 * App update response with a download address, version name and code, description text and an MD5
 * string. versionCode is 0 and the strings are null unless filled from the response.
 */
package com.dorvolin.sdk.net.model.response;

public class UpdateInfo extends BaseResult {
    private String apkUrl;
    private String versionName;
    private String content;
    private int versionCode;
    private String md5;

    public String getApkUrl() {
        return apkUrl;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getContent() {
        return content;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getMd5() {
        return md5;
    }
}
