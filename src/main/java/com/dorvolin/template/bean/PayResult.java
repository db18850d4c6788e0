/*
 * Immutable result a channel passes to onPaySuccess: an order number and two independent flags, so
 * both flags may be set at once. onPaySuccess may also receive null instead of a PayResult.
 */
package com.dorvolin.template.bean;

/**
 * 渠道的支付结果：needNotifyResult 要把订单上报服务端，needQueryResult 要向服务端查询订单
 */
public class PayResult {

    private String orderSn;
    private boolean needNotifyResult;
    private boolean needQueryResult;

    public PayResult(String orderSn, boolean needNotifyResult, boolean needQueryResult) {
        this.orderSn = orderSn;
        this.needNotifyResult = needNotifyResult;
        this.needQueryResult = needQueryResult;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public boolean isNeedNotifyResult() {
        return needNotifyResult;
    }

    public boolean isNeedQueryResult() {
        return needQueryResult;
    }
}
