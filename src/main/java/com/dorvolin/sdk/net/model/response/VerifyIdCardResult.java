/*
 * Holds the data object of the verifyIdcard response. fastjson fills it through the field names
 * and the JSONField aliases, and the values are read back through plain getters.
 */
package com.dorvolin.sdk.net.model.response;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 实名认证接口（verifyIdcard）返回的 data
 */
public class VerifyIdCardResult extends BaseResult {
    private static final long serialVersionUID = 1L;
    /**
     * Maps the server's snake_case key onto this field; without the alias the value would stay at
     * its default of 0.
     */
    @JSONField(name = "is_verified")
    private int isVerified;
    private int age;
    private int underage;
    /**
     * 未成年人可玩时长（秒），成年人为 0
     */
    @JSONField(name = "limit_total_play_time")
    private int limitTotalPlayTime;

    public int getIsVerified() {
        return isVerified;
    }

    public int getAge() {
        return age;
    }

    public int getUnderage() {
        return underage;
    }

    public int getLimitTotalPlayTime() {
        return limitTotalPlayTime;
    }
}
