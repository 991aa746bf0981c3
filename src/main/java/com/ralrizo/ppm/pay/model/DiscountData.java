/*
 * Pairs a total with a list of DiscountModel records; it has only getters, so both stay null
 * unless something fills them by reflection.
 */
package com.ralrizo.ppm.pay.model;

import java.util.List;

public class DiscountData {

    private Integer total;

    private List<DiscountModel> records;

    public Integer getTotal() {
        return total;
    }

    public List<DiscountModel> getRecords() {
        return records;
    }
}
