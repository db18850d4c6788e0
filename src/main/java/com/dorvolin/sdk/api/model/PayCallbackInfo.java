/*
 * Result of a finished pay screen: whether the order must still be queried on the server, and its
 * order number.
 */
package com.dorvolin.sdk.api.model;

/**
 * 支付页面结束后的结果，needQueryResult 为 true 时需向服务器查询订单
 */
public class PayCallbackInfo {
    private boolean needQueryResult;
    private String orderSn;

    public PayCallbackInfo(boolean needQueryResult, String orderSn) {
        this.needQueryResult = needQueryResult;
        this.orderSn = orderSn;
    }

    public boolean isNeedQueryResult() {
        return needQueryResult;
    }

    public String getOrderSn() {
        return orderSn;
    }

    @Override
    public String toString() {
        // Formats both fields for logs, with the order number in single quotes.
        return "PayCallbackInfo{needQueryResult=" + needQueryResult + ", orderSn='" + orderSn + "'}";
    }
}
