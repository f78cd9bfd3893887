/*
 * Holds one payment request that the game fills through setters and passes to TwAPI.payV2.
 * TwConnectSDK.sdkPay then creates the order at the server and hands these params, with that
 * order, to the pay screen. The class is Serializable. Of its fields, only the extension, the
 * order ID and the voucher can be read back through getters.
 */
package com.eltator.game.sdk;

import com.eltator.gamesdk.net.model.TWOrder;

import java.io.Serializable;

/**
 * A payment the game asks for.
 */
public class TWPayParams implements Serializable {
    private String userId;
    private int buyNum;
    private int coinNum;
    private String extension;
    /**
     * A float, so a price of 6 is held as 6.0f; nothing here rounds it or attaches a currency.
     */
    private float price;
    private String productId;
    private String productName;
    private String productDesc;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;
    /**
     * PluginResultListener.deleteDatabaseOrder removes the local order row by this value, so it
     * must be set before that call, or the lookup uses null.
     */
    private String orderID;
    private String vip;
    /**
     * The voucher for this payment, in the order model's VoucherBean form; it stays null when no
     * voucher is set.
     */
    private TWOrder.VoucherBean voucher;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public TWOrder.VoucherBean getVoucher() {
        return voucher;
    }

    public void setVoucher(TWOrder.VoucherBean voucher) {
        this.voucher = voucher;
    }
}
