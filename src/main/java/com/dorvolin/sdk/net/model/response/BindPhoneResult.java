/*
 * Phone-binding response that adds only an integer notice type, which stays 0 unless filled from
 * the response.
 */
package com.dorvolin.sdk.net.model.response;

public class BindPhoneResult extends BaseResult {
    private int noticeType;

    public int getNoticeType() {
        return noticeType;
    }
}
