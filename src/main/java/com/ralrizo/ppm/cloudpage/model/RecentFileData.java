/*
 * Holds a total count plus the recent file records, with package-private fields and getters only.
 */
package com.ralrizo.ppm.cloudpage.model;

import java.util.List;

public class RecentFileData {
    int total;
    List<RecentFileModel> records;

    public int getTotal() {
        return total;
    }

    public List<RecentFileModel> getRecords() {
        return records;
    }
}
