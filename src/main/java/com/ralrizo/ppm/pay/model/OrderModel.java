/*
 * Read-only, serializable order summary with number, price, member name, channel, capacity, expiry
 * date and member state. It has no setters, so its fields change only through reflection or
 * deserialization. Price and capacity are kept as text and are never parsed here.
 */
package com.ralrizo.ppm.pay.model;

import java.io.Serializable;

public class OrderModel implements Serializable {
    //订单ID
    private String orderNo;
    //价格
    private String price;
    //会员名称
    private String memberName;
    //缴费渠道
    private String channel;
    //容量
    private String capacitySize;
    //过期时间
    private String expirationDate;
    //会员状态
    private int memberState;

    public String getOrderNo() {
        return orderNo;
    }

    public String getPrice() {
        return price;
    }

    public String getMemberName() {
        return memberName;
    }

    public String getChannel() {
        return channel;
    }

    public String getCapacitySize() {
        return capacitySize;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public int getMemberState() {
        return memberState;
    }
}
