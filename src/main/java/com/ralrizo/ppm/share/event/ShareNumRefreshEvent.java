/*
 * Event carrying the share total that ShareListP posts after list queries.
 */
package com.ralrizo.ppm.share.event;

public class ShareNumRefreshEvent {
    public ShareNumRefreshEvent(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    private int num;

}
