/*
 * Mutable, serializable set of invoice request values: type, title, payer identity number,
 * receiving email, header type, the order IDs it covers and the amount. Each setter stores its
 * argument unchanged and each getter returns it, with no checks on format or totals.
 */
package com.ralrizo.ppm.pay.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ParamInvoiceSave implements Serializable {
    //发票类型
    private String invoiceType;
    //发票抬头
    private String invoiceTitle;
    //纳税人识别号
    private String payerIndentityNumber;
    //收票人邮箱
    private String receiveEmail;
    //发票主体
    private String headerType;

    /**
     * The setter keeps the caller's list itself, and the getter returns that same list, so later
     * changes to it show up here too; it is null until set.
     */
    private ArrayList<String> fkOrderIds;
    //发票金额
    private float invoiceAmount;

    public float getInvoiceAmount() {
        return invoiceAmount;
    }

    /**
     * The amount is a float and is never compared with the orders listed in fkOrderIds.
     */
    public void setInvoiceAmount(float invoiceAmount) {
        this.invoiceAmount = invoiceAmount;
    }

    public String getHeaderType() {
        return headerType;
    }

    public void setHeaderType(String headerType) {
        this.headerType = headerType;
    }

    public String getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(String invoiceType) {
        this.invoiceType = invoiceType;
    }

    public String getInvoiceTitle() {
        return invoiceTitle;
    }

    public void setInvoiceTitle(String invoiceTitle) {
        this.invoiceTitle = invoiceTitle;
    }

    public String getPayerIndentityNumber() {
        return payerIndentityNumber;
    }

    public void setPayerIndentityNumber(String payerIndentityNumber) {
        this.payerIndentityNumber = payerIndentityNumber;
    }

    public String getReceiveEmail() {
        return receiveEmail;
    }

    public void setReceiveEmail(String receiveEmail) {
        this.receiveEmail = receiveEmail;
    }

    public ArrayList<String> getFkOrderIds() {
        return fkOrderIds;
    }

    public void setFkOrderIds(ArrayList<String> fkOrderIds) {
        this.fkOrderIds = fkOrderIds;
    }
}
