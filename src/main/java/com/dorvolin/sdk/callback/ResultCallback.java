/*
 * Outcome of a network request: the parsed result, or an error code with message.
 */
package com.dorvolin.sdk.callback;

import com.dorvolin.sdk.net.model.response.BaseResult;

/**
 * 网络请求结果回调
 */
public interface ResultCallback {
    void onSuccess(BaseResult result);

    void onFail(int code, String msg);
}
