/*
 * An event that carries a single int type, which is fixed at construction and has no setter.
 */
package com.ralrizo.ppm.cloudpage.event;

public class RecentRefreshEvent {
    private int type;

    public RecentRefreshEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
