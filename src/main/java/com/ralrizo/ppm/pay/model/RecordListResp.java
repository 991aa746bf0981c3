/*
 * Generic page of records with a total; the fields are package-private, so code in the same
 * package can set them directly.
 */
package com.ralrizo.ppm.pay.model;

import java.util.List;

public class RecordListResp<T> {

    int total;
    List<T> records;

    public int getTotal() {
        return total;
    }

    public List<T> getRecords() {
        return records;
    }
}
