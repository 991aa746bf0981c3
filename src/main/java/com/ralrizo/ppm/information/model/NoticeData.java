/*
 * A read-only page of notices: the total count, this page's records and the count of unread
 * notices.
 */
package com.ralrizo.ppm.information.model;

import java.util.List;

public class NoticeData {
    private int total;
    private List<NoticeModel> records;
    private int notReadTotal;

        /**
         * Exposes the records field; NoticeListP passes it to the view together with getTotal.
         */
        public List<NoticeModel> getList() {
        return records;
    }

    public int getTotal() {
        return total;
    }

    public int getNotReadTotal() {
        return notReadTotal;
    }
}
