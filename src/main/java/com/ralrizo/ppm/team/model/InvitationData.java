/*
 * One page of invitation records plus the full total; getList returns the records field unchanged.
 */
package com.ralrizo.ppm.team.model;

import java.util.List;

public class InvitationData {

    private List<InvitationModel> records;
    private int total;

    public List<InvitationModel> getList() {
        return records;
    }

    public int getTotal() {
        return total;
    }
}
