/*
 * Mutable description of one purchase that the game fills through setters: price and count, server
 * and role, product details, the game's order id and a free extend string. Nothing is validated;
 * count starts at 1 and every other field starts at 0 or null until it is set.
 */
package com.dorvolin.template.bean;

/**
 * 游戏的支付参数。price 为单价，单位分；count 为数量
 */
public class PayParam {

    /**
     * An int number of cents, so fractions of a cent cannot be expressed; for example, 32.80 per
     * item is stored as 3280.
     */
    private int price;
    /**
     * Defaults to 1, so a caller that never calls setCount buys one item; setCount stores zero or
     * negative values unchanged.
     */
    private int count = 1;
    private String serverID;
    private String serverName;
    private String roleID;
    private String roleName;
    private String productId;
    private String productName;
    private String productDesc;
    private String cpOrderId;
    private String extend;

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    /**
     * serverName has no getter; within this class it is read only by toString.
     */
    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    /**
     * Prints every field, including the role name and the game's order id, so logging a PayParam
     * writes out the whole purchase.
     */
    @Override
    public String toString() {
        return "PayParam{price=" + price + ", count=" + count + ", serverID='" + serverID + "', serverName='" + serverName
                + "', roleID='" + roleID + "', roleName='" + roleName + "', productId='" + productId
                + "', productName='" + productName + "', productDesc='" + productDesc + "', cpOrderId='" + cpOrderId
                + "', extend='" + extend + "'}";
    }
}
