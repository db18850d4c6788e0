// Stand-in for the one-tap phone sign-in SDK (com.mobile.auth.gatewayauth): clicks on the sign-in page.
package com.mobile.auth.gatewayauth;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

public interface AuthUIControlClickListener {
    void onClick(String code, Context context, JSONObject obj);
}
