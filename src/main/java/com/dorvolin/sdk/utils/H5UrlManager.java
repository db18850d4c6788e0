/*
 * Builds the addresses of the SDK's web pages from values stored in shared preferences plus
 * request values inherited from the base request. The customer-service address fills a stored
 * template, while the other four pages share one base address, an index parameter and the common
 * parameters. Every public method calls setContext first because the base address and the
 * inherited getters read through that context.
 */
package com.dorvolin.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dorvolin.sdk.network.request.base.BaseRequest;

public class H5UrlManager extends BaseRequest {

    private static volatile H5UrlManager instance = null;

    private H5UrlManager() {
        // No context exists at construction, so any method that reads preferences or request
        // values must set one first.
        super(null);
    }

    public static H5UrlManager getInstance() {
        if (instance == null) {
            synchronized (H5UrlManager.class) {
                if (instance == null) {
                    instance = new H5UrlManager();
                }
            }
        }
        return instance;
    }



    public String getServiceUrl(Context context){
        setContext(context);
        // 客服地址模板按 "&" 拆分，依次拼接各参数值
        SharedPreferences preferences = PrefsUtils.getPrefs(context);
        String onlineUrl = preferences.getString("online_cs_url","");
        // Example: the template "a=&b=&c=&d=&e=&f=" splits into six pieces, and the result is "a="
        // + user id + "&b=" + app id, and so on, ending with "f=" + timestamp.
        String[] params = onlineUrl.split("&");
        StringBuffer buffer = new StringBuffer();
        try {
            buffer.append(params[0])
                    .append(getUserId()).append("&")
                    .append(params[1])
                    .append(getAppId()).append("&")
                    .append(params[2])
                    .append(getDeviceId()).append("&")
                    .append(params[3])
                    .append(getAppChannel()).append("&")
                    .append(params[4])
                    .append(getToken()).append("&")
                    .append(params[5])
                    .append(getTimestamp());
        } catch (Exception e) {
            // With fewer than six pieces the index error lands here and the partial text is still
            // returned. An empty template gives the single piece "", so the result is just the
            // user id followed by "&".
            e.printStackTrace();
        }
        Logger.i("H5url----------> getServiceUrl : "+buffer.toString());
        return buffer.toString();
    }


    public String getLoginBeforeNoticeUrl(Context context){
        setContext(context);
        // The result is the base address with cm=ft, then "&index=login_before_notice&", then the
        // common parameters. The other three page methods differ only in the index value.
        return new StringBuffer().append(getRequestUrl()).append("&index=login_before_notice&").append(getCommonParams()).toString();
    }

    public String getLandscapeUserCenterUrl(Context context){
        setContext(context);
        return new StringBuffer().append(getRequestUrl()).append("&index=landscape_usercenter&").append(getCommonParams()).toString();
    }

    public String getPortraitUserCenterUrl(Context context){
        setContext(context);
        return new StringBuffer().append(getRequestUrl()).append("&index=portrait_usercenter&").append(getCommonParams()).toString();
    }

    public String getLoginAfterNoticeUrl(Context context){
        setContext(context);
        return new StringBuffer().append(getRequestUrl()).append("&index=login_after_notice&").append(getCommonParams()).toString();
    }

    @Override
    public String getRequestUrl() {
        // context is the inherited field that setContext fills in. Without a stored address, a
        // built-in default is used.
        String url = PrefsUtils.getPrefs(context).getString("sdk_h5_url", "");
        if (TextUtils.isEmpty(url)) {
            url = "https://static.h5sdk.example/sdkh5/new/sdk/index.html";
        }
        // Adds cm=ft with "&" when the address already has a query and with "?" when it has none,
        // so "x/index.html" becomes "x/index.html?cm=ft" and "x?a=1" becomes "x?a=1&cm=ft".
        return !TextUtils.isEmpty(url) && url.contains("?") ? url + "&cm=ft" : url + "?cm=ft";
    }

}
