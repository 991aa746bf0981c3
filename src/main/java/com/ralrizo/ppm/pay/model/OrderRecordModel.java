package com.ralrizo.ppm.pay.model;

/**
 * An order of the user; status 0 is unpaid (and can be cancelled).
 */
public class OrderRecordModel {
    private String id;
    private String orderNo;
    private String body;
    private String money;
    private String payTime;
    private int status;

    public String getId() {
        return id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getBody() {
        return body;
    }

    public String getMoney() {
        return money;
    }

    public String getPayTime() {
        return payTime;
    }

    public int getStatus() {
        return status;
    }
}
