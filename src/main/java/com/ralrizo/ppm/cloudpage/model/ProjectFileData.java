package com.ralrizo.ppm.cloudpage.model;

import java.util.List;

/**
 * One page of a folder's entries; total counts every entry of the folder.
 */
public class ProjectFileData {
    private int total;
    private List<ProjectFileOrDirModel> records;

    public int getTotal() {
        return total;
    }

    public List<ProjectFileOrDirModel> getRecords() {
        return records;
    }
}
