/*
 * Order-creation response with the order number and the payment page address in o. PayActivity
 * loads that address, or reports a failure when it is empty.
 */
package com.dorvolin.sdk.net.model.response;

public class PayOrderResult extends BaseResult {
    private String orderSn;
    private String o;

    public String getOrderSn() {
        return orderSn;
    }

    public String getO() {
        return o;
    }
}
