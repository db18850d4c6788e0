/*
 * Base response type holding the server message and the raw data text; subclasses add typed fields
 * named after keys in data. It is Serializable, so results such as LoginData can travel in a
 * Bundle.
 */
package com.dorvolin.sdk.net.model.response;

import java.io.Serializable;

/**
 * 接口返回数据的基类，子类字段与服务端 data 中的字段同名
 */
public class BaseResult implements Serializable {
    private String msg = "";
    private String data = "";

    public void setResponse(String msg, String data) {
        this.msg = msg;
        // Null data is stored as "", so getData never returns null. msg is stored as given and may
        // be null.
        this.data = data == null ? "" : data;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * 服务端返回的 data 原文
     */
    public String getData() {
        return data;
    }
}
