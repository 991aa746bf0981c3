package com.ralrizo.ppm.pay.model;

/**
 * The order to create or pay: what is bought (bodyType, the charge fkChargeId), its text, the
 * money to pay and the coupon used.
 */
public class ParamPayModel {
    private String body;
    private String bodyType;
    private String fkChargeId;
    private double money;
    private String couponId;

    public void setBody(String body) {
        this.body = body;
    }

    public void setBodyType(String bodyType) {
        this.bodyType = bodyType;
    }

    public void setFkChargeId(String fkChargeId) {
        this.fkChargeId = fkChargeId;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }
}
