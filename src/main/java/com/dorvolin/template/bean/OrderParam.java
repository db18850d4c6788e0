/*
 * Pairs a PayParam with the channel's extraParam, both fixed at construction, while sswlOrderId
 * and extraResult stay null until their setters are called.
 */
package com.dorvolin.template.bean;

/**
 * 渠道由 PayParam 生成的下单参数：extraParam 为渠道自己的下单数据；双渠道模式下单后再填入服务端订单号和返回数据
 */
public class OrderParam {

    private PayParam payParam;
    private String extraParam;
    private String sswlOrderId;
    private String extraResult;

    /**
     * Has no null checks: a null payParam is stored as given and later returned by getPayParam.
     */
    public OrderParam(PayParam payParam, String extraParam) {
        this.payParam = payParam;
        this.extraParam = extraParam;
    }

    public PayParam getPayParam() {
        return payParam;
    }

    public String getExtraParam() {
        return extraParam;
    }

    public String getSswlOrderId() {
        return sswlOrderId;
    }

    public void setSswlOrderId(String sswlOrderId) {
        this.sswlOrderId = sswlOrderId;
    }

    public String getExtraResult() {
        return extraResult;
    }

    public void setExtraResult(String extraResult) {
        this.extraResult = extraResult;
    }
}
