/*
 * Stand-in for com.tanwan.game.sdk.TWPayParams: the host's pay request (price in yuan).
 */
package com.tanwan.game.sdk;

public class TWPayParams {

    private double price;
    private int buyNum = 1;
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String productId;
    private String productName;
    private String productDesc;
    private String orderID;

    public String getPayInfo() {
        return "orderID=" + orderID + ", productId=" + productId + ", price=" + price + ", buyNum=" + buyNum
                + ", serverId=" + serverId + ", roleId=" + roleId;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getBuyNum() {
        return buyNum;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }
}
