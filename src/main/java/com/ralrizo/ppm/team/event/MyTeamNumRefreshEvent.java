/*
 * Count holder set once by the constructor and read through getNum.
 */
package com.ralrizo.ppm.team.event;

public class MyTeamNumRefreshEvent {
    private int num = 0;
    public MyTeamNumRefreshEvent(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
