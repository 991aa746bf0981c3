/*
 * Event carrying the record count that ShareRecordListP posts after each query.
 */
package com.ralrizo.ppm.share.event;

public class ShareRecordNumRefreshEvent {
    public ShareRecordNumRefreshEvent(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    private int num;

}
