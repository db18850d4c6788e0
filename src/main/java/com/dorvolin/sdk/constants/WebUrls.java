/*
 * Base addresses for the user, payment and partner hosts plus static pages, which
 * Constants.ApiUrls builds on.
 */
package com.dorvolin.sdk.constants;

public class WebUrls {

    public static final String flavor = "ft";
    public static final String userBaseUrl = "https://user.gamesdk.example/";
    public static final String czBaseUrl = "https://pay.gamesdk.example/";
    public static final String partnerBaseUrl = "https://partner.gamesdk.example/";
    public static final String sdkH5IndexUrl = "https://static.gamesdk.example/sdkh5/new/sdk/index.html";

    /**
     * Each base ends in a slash, so appending a path gives a page under that host's root.
     */
    public static final String userAgreementUrl = userBaseUrl + "xy/index.html";
    public static final String privacyPolicyUrl = userBaseUrl + "ys/index.html";
}
