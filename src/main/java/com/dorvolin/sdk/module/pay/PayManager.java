/*
 * Singleton wrapping two payment calls to the SDK server: creating an order and checking whether
 * an order is paid. Both build a string map from their arguments and post it through BaseRequest,
 * leaving success and failure handling to the caller's callback. PayActivity uses submitPay when
 * it is started without an existing order.
 */
package com.dorvolin.sdk.module.pay;

import android.app.Activity;

import com.dorvolin.sdk.callback.ResultCallback;
import com.dorvolin.sdk.constants.Constants;
import com.dorvolin.sdk.net.model.response.BaseResult;
import com.dorvolin.sdk.net.model.response.PayOrderResult;
import com.dorvolin.sdk.network.request.base.BaseRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付：下单、查询订单
 */
public class PayManager {

    /**
     * volatile for the same double-checked locking used in getInstance.
     */
    private static volatile PayManager instance;

    private PayManager() {
    }

    public static PayManager getInstance() {
        if (instance == null) {
            synchronized (PayManager.class) {
                if (instance == null) {
                    instance = new PayManager();
                }
            }
        }
        return instance;
    }

    /**
     * 下单，成功时回调 PayOrderResult（订单号 order_sn，H5支付地址 o）
     *
     * @param extra 渠道附加参数（调用方都传 null，不发送）
     * @param ext   游戏透传参数
     */
    public void submitPay(Activity activity, String extra, String money, String serverId, String tradeId,
                          String productId, String productName, String productDesc,
                          String roleId, String roleName, String roleLevel, String ext, ResultCallback cb) {
        // The extra argument is never put into this map, so any value passed for it is dropped.
        Map<String, String> params = new HashMap<>();
        params.put(Constants.ParamKeys.money, money);
        params.put(Constants.ParamKeys.server, serverId);
        params.put(Constants.ParamKeys.cpTradeSn, tradeId);
        params.put(Constants.ParamKeys.goodsId, productId);
        params.put(Constants.ParamKeys.goodsName, productName);
        params.put(Constants.ParamKeys.goodsDesc, productDesc);
        params.put(Constants.ParamKeys.gameRoleId, roleId);
        params.put(Constants.ParamKeys.gameRoleName, roleName);
        params.put(Constants.ParamKeys.gameRoleLevel, roleLevel);
        // The game's pass-through value is sent unchanged under the extInfo key.
        params.put(Constants.ParamKeys.extInfo, ext);
        BaseRequest.post(activity, Constants.ApiUrls.payOrderUrl, params, PayOrderResult.class, cb);
    }

    /**
     * 查询订单，已支付回调 onSuccess，未支付回调 onFail（服务端的提示）
     */
    public void queryOrder(Activity activity, String orderSn, ResultCallback cb) {
        Map<String, String> params = new HashMap<>();
        params.put(Constants.ParamKeys.orderSn, orderSn);
        // Parsed as a plain BaseResult. Paid versus unpaid is signalled only by which callback the
        // request layer calls.
        BaseRequest.post(activity, Constants.ApiUrls.queryUrl, params, BaseResult.class, cb);
    }
}
