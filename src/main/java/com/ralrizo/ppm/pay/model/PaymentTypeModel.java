package com.ralrizo.ppm.pay.model;

import java.util.List;

/**
 * A kind of charge (type: member, parsing, expansion, ...) with the offers it holds.
 */
public class PaymentTypeModel {
    private String name;
    private String type;
    private List<PaymentContentModel> contentList;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public List<PaymentContentModel> getContentList() {
        return contentList;
    }
}
