/*
 * Holds one invoice request with the orders it covers. It has only getters, so its values come
 * from whatever deserializes it. Being Serializable, it can be written to a stream, which also
 * requires every OrderModel in orderList to be serializable.
 */
package com.ralrizo.ppm.pay.model;

import java.io.Serializable;
import java.util.List;

/**
 * An invoice asked for. invoiceStatus "0" is being issued; headerType "0" a company, "1" a
 * person; invoiceType "0" normal VAT, "1" special VAT.
 */
public class InvoiceRecordModel implements Serializable {
    private String invoiceTitle;
    private String invoiceStatus;
    /**
     * The amount is kept as the text it arrives in, not as a number, so no rounding happens here.
     */
    private String invoiceAmount;
    private String invoiceType;
    private String headerType;
    private String payerIndentityNumber;
    private String receiveEmail;
    private String createTime;
    private List<OrderModel> orderList;

    public String getInvoiceTitle() {
        return invoiceTitle;
    }

    public String getInvoiceStatus() {
        return invoiceStatus;
    }

    public String getInvoiceAmount() {
        return invoiceAmount;
    }

    public String getInvoiceType() {
        return invoiceType;
    }

    public String getHeaderType() {
        return headerType;
    }

    public String getPayerIndentityNumber() {
        return payerIndentityNumber;
    }

    public String getReceiveEmail() {
        return receiveEmail;
    }

    public String getCreateTime() {
        return createTime;
    }

    public List<OrderModel> getOrderList() {
        return orderList;
    }
}
