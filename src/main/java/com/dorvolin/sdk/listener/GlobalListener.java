/*
 * A single public static slot; setting it again replaces the earlier callback.
 */
package com.dorvolin.sdk.listener;

import com.dorvolin.sdk.api.callback.GlobalCallback;

/**
 * SdkEntry.init 设置的全局回调，登录、支付页面通过它把结果交给游戏
 */
public class GlobalListener {
    public static GlobalCallback callback;
}
