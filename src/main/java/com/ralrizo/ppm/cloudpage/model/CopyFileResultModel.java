package com.ralrizo.ppm.cloudpage.model;

/**
 * The file that copyFile made in the cloud.
 */
public class CopyFileResultModel {
    private String id;
    private String fileName;

    public String getId() {
        return id;
    }

    public String getFileName() {
        return fileName;
    }
}
