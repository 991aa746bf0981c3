/*
 * Carries a joined-team total, posted on RxBus after each joined-team page load.
 */
package com.ralrizo.ppm.team.event;

public class MyJoinTeamNumRefreshEvent {
    private int num = 0;
    public MyJoinTeamNumRefreshEvent(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
