/*
 * Lazily created singleton that sends the partner-server requests used in dual-channel mode
 * through BaseRequest.post, each with its own endpoint and response type. Results go to the
 * caller's optional ResultCallback. Only verifyLogin acts on the result itself: it stores the
 * returned token in the global BaseSdkConfig.TOKEN and persists the user id before passing the
 * result on. Order reporting and the not-found notice share one status endpoint and are told apart
 * by the "status" parameter.
 */
package com.dorvolin.sdk.module.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.dorvolin.sdk.callback.ResultCallback;
import com.dorvolin.sdk.constants.Constants;
import com.dorvolin.sdk.net.model.request.BaseSdkConfig;
import com.dorvolin.sdk.net.model.response.BaseResult;
import com.dorvolin.sdk.net.model.response.ChannelDataResult;
import com.dorvolin.sdk.net.model.response.ItemResult;
import com.dorvolin.sdk.net.model.response.LoginData;
import com.dorvolin.sdk.net.model.response.PayOrderResult;
import com.dorvolin.sdk.network.request.base.BaseRequest;
import com.dorvolin.sdk.utils.Logger;
import com.dorvolin.sdk.utils.PrefsUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 双渠道模式下与合作方服务端（partner）的请求：渠道数据、渠道登录校验、下单、订单查询与上报
 */
public class SdkModuleManager {

    /**
     * volatile so that double-checked locking in getInstance never hands another thread a partly
     * constructed instance.
     */
    private static volatile SdkModuleManager instance;

    private SdkModuleManager() {
    }

    public static SdkModuleManager getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (SdkModuleManager.class) {
                if (instance == null) {
                    instance = new SdkModuleManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取渠道数据（第二渠道开关）
     */
    public void requestChannelData(Activity activity, ResultCallback callback) {
        // Sends no parameters. On success the callback receives a ChannelDataResult.
        BaseRequest.post(activity, Constants.ApiUrls.getOnlineUrl, null, ChannelDataResult.class, callback);
    }

    /**
     * 渠道登录参数交服务端校验，成功后以服务端返回的 token 和用户 id 作为当前登录
     */
    public void verifyLogin(final Activity activity, TreeMap<String, String> params, final ResultCallback callback) {
        // Wraps the caller's callback so the token and user id are saved before the caller sees
        // success.
        BaseRequest.post(activity, Constants.ApiUrls.authAndLoginUrl, params, LoginData.class, new ResultCallback() {
            @Override
            public void onSuccess(BaseResult result) {
                LoginData loginData = (LoginData) result;
                // Replaces the global token used by later requests with whatever value this
                // response holds.
                BaseSdkConfig.TOKEN = loginData.getToken();
                // A null or empty user id leaves the previously saved id in preferences untouched.
                if (!TextUtils.isEmpty(loginData.getUserId())) {
                    PrefsUtils.saveUserId(activity, loginData.getUserId());
                }
                // The callback may be null, in which case the result is only stored.
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // Logged before forwarding, so a failure is recorded even when no callback was
                // given.
                Logger.e("渠道登录校验失败：" + code + " " + msg);
                if (callback != null) {
                    callback.onFail(code, msg);
                }
            }
        });
    }

    /**
     * 渠道登录返回 404（账号不存在）时通知服务端
     */
    public void handleLoginNotFound(Activity activity, ResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        // Uses the same endpoint as reportOrder, but sends no order number; only the status value
        // tells the server which event this is.
        params.put("status", "404");
        BaseRequest.post(activity, Constants.ApiUrls.notifyAppStatusUrl, params, ItemResult.class, callback);
    }

    /**
     * 向服务端核对订单是否已支付
     */
    public void queryOrder(Activity activity, String orderSn, ResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        // ItemResult adds no fields, so the caller learns the answer only from which callback
        // method fires.
        params.put(Constants.ParamKeys.orderSn, orderSn);
        BaseRequest.post(activity, Constants.ApiUrls.zfhdUrl, params, ItemResult.class, callback);
    }

    /**
     * 上报渠道已支付的订单
     */
    public void reportOrder(Activity activity, String orderSn, ResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put(Constants.ParamKeys.orderSn, orderSn);
        // "paid" distinguishes this report from the "404" notice sent by handleLoginNotFound on
        // the same endpoint.
        params.put("status", "paid");
        BaseRequest.post(activity, Constants.ApiUrls.notifyAppStatusUrl, params, ItemResult.class, callback);
    }

    /**
     * 在服务端下单，返回订单号和 H5 支付地址（o，空时由渠道支付）
     */
    public void createOrder(Activity activity, String extraParam, String money, String serverId, String cpTradeSn,
                            String goodsId, String goodsDesc, String goodsName, String roleId, String roleName,
                            String roleLevel, String extInfo, ResultCallback callback) {
        // Every argument is put as given, including nulls, which HashMap accepts. How they are
        // encoded is left to BaseRequest.
        Map<String, String> params = new HashMap<>();
        // Unlike PayManager.submitPay, this request does send the extra argument, under the key
        // "extra_param".
        params.put("extra_param", extraParam);
        params.put(Constants.ParamKeys.money, money);
        params.put(Constants.ParamKeys.server, serverId);
        params.put(Constants.ParamKeys.cpTradeSn, cpTradeSn);
        params.put(Constants.ParamKeys.goodsId, goodsId);
        params.put(Constants.ParamKeys.goodsDesc, goodsDesc);
        params.put(Constants.ParamKeys.goodsName, goodsName);
        params.put(Constants.ParamKeys.gameRoleId, roleId);
        params.put(Constants.ParamKeys.gameRoleName, roleName);
        params.put(Constants.ParamKeys.gameRoleLevel, roleLevel);
        params.put(Constants.ParamKeys.extInfo, extInfo);
        BaseRequest.post(activity, Constants.ApiUrls.poUrl, params, PayOrderResult.class, callback);
    }
}
