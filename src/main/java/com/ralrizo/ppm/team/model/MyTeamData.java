/*
 * One page of team records plus the full total; getList returns the records field unchanged.
 */
package com.ralrizo.ppm.team.model;

import java.util.List;

public class MyTeamData {
    private List<RecordsModel> records;
    private int total;

    public List<RecordsModel> getList() {
        return records;
    }

    public int getTotal() {
        return total;
    }
}
