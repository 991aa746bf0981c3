package com.ralrizo.ppm.pay.model;

/**
 * A coupon of the user. status 0 is unused; discountScenario "unlimit" applies to every charge,
 * otherwise only to fkChargeInfoId. expireTime is "yyyy-MM-dd HH:mm:ss", empty for no expiry.
 */
public class CouponModel {
    private String id;
    private String couponName;
    private double couponQuota;
    private String discountScenario;
    private String expireTime;
    private String fkChargeInfoId;
    private int status;
    private boolean highestDiscount;

    public String getId() {
        return id;
    }

    public String getCouponName() {
        return couponName;
    }

    public double getCouponQuota() {
        return couponQuota;
    }

    public String getDiscountScenario() {
        return discountScenario;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public String getFkChargeInfoId() {
        return fkChargeInfoId;
    }

    public int getStatus() {
        return status;
    }

    public boolean isHighestDiscount() {
        return highestDiscount;
    }

    public void setHighestDiscount(boolean highestDiscount) {
        this.highestDiscount = highestDiscount;
    }
}
