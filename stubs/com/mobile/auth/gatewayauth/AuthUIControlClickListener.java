// Stand-in for the one-tap phone sign-in SDK (com.mobile.auth.gatewayauth): clicks on the sign-in page.
package com.mobile.auth.gatewayauth;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

public interface AuthUIControlClickListener {
    /** code: 700000 back, 700001 switch, 700002 sign-in button, 700003 privacy box; obj carries "isChecked". */
    void onClick(String code, Context context, JSONObject obj);
}
