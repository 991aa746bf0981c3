/*
 * A paged team result where getList returns the records field and total has no setter.
 */
package com.ralrizo.ppm.cloudpage.model;

import java.util.List;

public class MyProjectTeamData {
    private int total;
    private List<ProjectTeamModel> records;

    public List<ProjectTeamModel> getList() {
        return records;
    }

    public int getTotal() {
        return total;
    }
}
